/*
 * Carousel action that carries one offer for GiveItListener to handle.
 */
package com.drateza.coreui.screens.band.callbacks

import com.drateza.coreui.screens.band.model.UiGiveItOffer

class AddOffer(val offer: UiGiveItOffer) : GiveItAction
