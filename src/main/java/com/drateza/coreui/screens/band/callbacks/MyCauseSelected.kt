/*
 * A GiveItAction carrying a single url string, set at construction.
 */
package com.drateza.coreui.screens.band.callbacks

class MyCauseSelected(val url: String) : GiveItAction
