/*
 * Holds the part-payment display values for a product screen: a View visibility constant (GONE by
 * default), whether the amount is within limits, and optional minimum and maximum limits. It also
 * keeps the installment count and amount, plus a private network Status and amount. The
 * installment fields and the private ones are mutable and feed equals and hashCode. Changing them
 * after an instance is stored in a hash set or map can therefore make it impossible to find there.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import android.view.View
import nz.co.garvatia.wow.screens.common.Status

class PartPayState(
    val visibility: Int = View.GONE,
    val inLimit: Boolean = true,
    val minLimit: Int? = null,
    val maxLimit: Int? = null,
    var installmentNumber: Int? = null,
    var installmentAmount: Float? = null,
    private var networkStatus: Status = Status.SUCCESS,
    private var amount: Float? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartPayState) return false

        if (visibility != other.visibility) return false
        if (inLimit != other.inLimit) return false
        if (minLimit != other.minLimit) return false
        if (maxLimit != other.maxLimit) return false
        if (installmentNumber != other.installmentNumber) return false
        // The cast to Any? makes this compare boxed Floats with equals instead of by IEEE rules,
        // so NaN equals NaN and 0.0f is unequal to -0.0f.
        if ((installmentAmount as Any?) != other.installmentAmount) return false
        if (networkStatus != other.networkStatus) return false
        if ((amount as Any?) != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the visibility Int itself, which is the same as its hashCode.
        var result = visibility
        result = 31 * result + (if (inLimit) 1 else 0)
        result = 31 * result + (minLimit?.hashCode() ?: 0)
        result = 31 * result + (maxLimit?.hashCode() ?: 0)
        result = 31 * result + (installmentNumber?.hashCode() ?: 0)
        result = 31 * result + (installmentAmount?.hashCode() ?: 0)
        result = 31 * result + networkStatus.hashCode()
        result = 31 * result + (amount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PartPayState(visibility=$visibility, inLimit=$inLimit, minLimit=$minLimit, maxLimit=$maxLimit, installmentNumber=$installmentNumber, installmentAmount=$installmentAmount, networkStatus=$networkStatus, amount=$amount)"
    }


}
