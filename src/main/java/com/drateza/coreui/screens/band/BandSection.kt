package com.drateza.coreui.screens.band

/**
 * One item of a band screen; its type picks the view that shows it.
 */
abstract class BandSection(val type: BandSectionType)
