/*
 * A single callback with no arguments, for the select event it names.
 */
package com.drateza.coreui.screens.band.callbacks

interface NowForLessListener {
    fun onNowForLessSelect()
}
