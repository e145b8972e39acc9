/*
 * Action with no constructor arguments; its url is readable but has a private setter.
 */
package com.drateza.coreui.screens.band.callbacks

class PillbarMyCoinsSelected : GiveItAction {
    var url: String? = null
        private set
}
