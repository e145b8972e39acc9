/*
 * One parent in the expandable order list: an order with its detail rows, or a progress footer
 * when isProgressBar is true.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import com.bignerdranch.expandablerecyclerview.model.Parent
import com.drateza.middleware.models.domain.Order

class OrderParent(val children: ArrayList<OrderChild> = ArrayList(),
                  @JvmField var order: Order? = null, initiallyExpanded: Boolean = false,
                  val isProgressBar: Boolean = false) : Parent<OrderChild> {

    override fun getChildList(): List<OrderChild> {
        return children
    }

    override fun isInitiallyExpanded(): Boolean {
        return initiallyExpanded
    }

    fun setInitiallyExpanded(initiallyExpanded: Boolean) {
        this.initiallyExpanded = initiallyExpanded
    }

    @JvmField
    var isProgressBarVisible: Boolean = true

    /**
     * Declared before the init block, so its false default is applied first and the constructor
     * argument then overwrites it.
     */
    private var initiallyExpanded = false

    init {
        this.initiallyExpanded = initiallyExpanded
    }
}
