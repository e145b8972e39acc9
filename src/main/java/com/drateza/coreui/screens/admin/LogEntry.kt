/*
 * Holds one log line's text; open, so subclasses can extend it.
 */
package com.drateza.coreui.screens.admin

open class LogEntry(val data: String)
