/*
 * Memberless marker type that the carousel action classes implement and GiveItListener receives.
 */
package com.drateza.coreui.screens.band.callbacks

interface GiveItAction
