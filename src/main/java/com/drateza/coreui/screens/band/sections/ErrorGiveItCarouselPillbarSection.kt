/*
 * Loyalty carousel section that keeps a caller-supplied retry action privately.
 */
package com.drateza.coreui.screens.band.sections

class ErrorGiveItCarouselPillbarSection(
    private val retryAction: () -> Unit
) : GiveItCarouselPillbarSection()
