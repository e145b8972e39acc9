/*
 * Loyalty carousel section with both fields null, equal only to its own class.
 */
package com.drateza.coreui.screens.band.sections

class LoadingGiveItCarouselPillbarSection : GiveItCarouselPillbarSection()
