/*
 * Single callback that gets every carousel action, which the receiver tells apart by type.
 */
package com.drateza.coreui.screens.band.callbacks

interface GiveItListener {
    fun onGiveItCarouselAction(action: GiveItAction)
}
