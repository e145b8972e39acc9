package com.drateza.coreui.screens.band.model

/**
 * Common type of the carousel items.
 */
sealed interface UiGiveItItem
