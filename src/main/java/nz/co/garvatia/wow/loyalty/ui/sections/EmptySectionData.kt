/*
 * Link data for empty sections; private actionUrl still counts in equality.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

data class EmptySectionData(val findOutMoreUrl: String, private val actionUrl: String)
