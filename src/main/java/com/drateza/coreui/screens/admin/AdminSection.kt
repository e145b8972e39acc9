/*
 * Base for admin list rows, each tagged with the AdminSectionType it shows.
 */
package com.drateza.coreui.screens.admin

abstract class AdminSection(val type: AdminSectionType)
