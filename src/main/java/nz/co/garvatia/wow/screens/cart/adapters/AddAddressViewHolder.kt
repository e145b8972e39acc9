/*
 * Shows a row with an add button that reports onAddAddressClicked to the cart listener, plus an
 * error label driven by payloads. A full bind always hides the label, and a later payload pass
 * that contains a ValidationPayload shows it again.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import android.widget.TextView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection

class AddAddressViewHolder(v: View, iCartEventListener: ICartEventListener) :
    CartSectionViewHolder(v, iCartEventListener) {

    private val addDeliveryError: TextView

    init {
        addDeliveryError = v.findViewById(R.id.add_delivery_error)

        val btnAdd = v.findViewById<View>(R.id.btn_add)
        btnAdd.setOnClickListener { iCartEventListener.onAddAddressClicked() }
    }

    override fun getShakableContainer(): View {
        return itemView
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        // Reset on every full bind so that a recycled holder does not keep a stale error. The
        // payload pass that follows can turn it back on.
        addDeliveryError.visibility = View.GONE
    }

    override fun setPayloads(payloads: List<Any>) {
        super.setPayloads(payloads)
        for (payload in payloads) {
            if (payload is ValidationPayload) {
                addDeliveryError.visibility = View.VISIBLE
            }
        }
    }
}
