/*
 * Action carrying a tile name; its url stays private, so only the name is visible outside.
 */
package com.drateza.coreui.screens.band.callbacks

class OnboardSelected(val selectedTileName: String, private val url: String) : GiveItAction
