/*
 * Binds the add button of the delivery instructions row to onDeliveryInstructionsClicked with null
 * rather than existing text, because a section gets this row only when its
 * getDeliveryInstructions() is null.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener

class AddDeliveryInstructionsViewHolder(v: View, iCartEventListener: ICartEventListener) : CartSectionViewHolder(v, iCartEventListener) {

    init {
        val btnAdd = v.findViewById<View>(R.id.btn_add)
        btnAdd.setOnClickListener { iCartEventListener.onDeliveryInstructionsClicked(null) }
    }
}
