/*
 * Mutable part-payment state: every property is a var with a default, so a caller can build it
 * with no arguments and set fields later.
 */
package nz.co.garvatia.wow.screens.products.viewdata.productdetail

import android.view.View
import com.drateza.coreui.network.Status

data class PartPayState(
    var visibility: Int = View.GONE,
    var show: Boolean = false,
    var unsupportedProduct: Boolean = false,
    var appliesForProduct: Boolean = false,
    var inLimit: Boolean = true,
    var minLimit: Int? = null,
    var maxLimit: Int? = null,
    var installmentNumber: Int? = null,
    var networkStatus: Status =  Status.SUCCESS,
    var amount: Float? = null,
    var maxInstallmentAmount: Float = 0f,
    var minInstallmentAmount: Float = 0f,
    var hasLargerFirstInstallment: Boolean = false
)
