/*
 * Pairs an admin section type with fixed heading and data strings.
 */
package com.drateza.coreui.screens.admin

class AdminSectionWithInformation(type: AdminSectionType, val heading: String, val data: String) : AdminSection(type)
