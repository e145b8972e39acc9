/*
 * Pairs an admin section with its selectable values, and reads its enabled state and current value
 * from AdminConfig on every access. Only ENVIRONMENT has these states; every other type reports
 * disabled and null.
 */
package com.drateza.coreui.screens.admin

class AdminSectionWithOptions(
    type: AdminSectionType,
    val values: List<String>?
) : AdminSection(type) {

    val isEnabled: Boolean
        get() {
            return when (type) {
                AdminSectionType.ENVIRONMENT -> AdminConfig.environmentEnabled
                else -> false
            }
        }

    val currentValue: String?
        get() {
            return when (type) {
                AdminSectionType.ENVIRONMENT -> AdminConfig.environment?.first
                else -> null
            }
        }
}
