/*
 * Matches a whole string in 8-4-4-4-12 hex UUID form, in either letter case.
 */
package com.drateza.middleware

object GroupByConstants {
    val UUID_REGEX_PATTERN = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
}
