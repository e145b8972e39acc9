/*
 * Carousel action that carries the selected reward as a UiGiveItReward.
 */
package com.drateza.coreui.screens.band.callbacks

import com.drateza.coreui.screens.band.model.UiGiveItReward

class RewardSelected(val reward: UiGiveItReward) : GiveItAction
