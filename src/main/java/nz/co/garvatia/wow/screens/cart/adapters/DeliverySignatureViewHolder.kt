/*
 * Shows a switch for whether delivery needs a signature, and passes the user's toggles to the cart
 * event listener. The switch tag holds the last value the holder knows about. The change listener
 * set up in init reports only when the new checked state differs from that tag.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import android.widget.Switch
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection

class DeliverySignatureViewHolder(
        v: View, iCartEventListener: ICartEventListener?
) : CartSectionViewHolder(v, iCartEventListener) {

    private val signatureSwitch = v.findViewById<Switch>(R.id.delivery_req_signature)

    init {
        signatureSwitch.setOnCheckedChangeListener { _, isChecked ->
            // The tag holds the last known value, so changes made by bind() are not reported
            val oldValue = signatureSwitch.tag as? Boolean
            if (oldValue == isChecked) {
                return@setOnCheckedChangeListener
            }

            signatureSwitch.tag = isChecked
            iCartEventListener?.signatureRequired(isChecked)
        }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        val isRequired = cartSection.isSignatureRequired
        // This must come before the isChecked assignment. In the other order, the listener would
        // compare against the previous row's tag and report the bound value as if the user had
        // changed it.
        signatureSwitch.tag = isRequired
        signatureSwitch.isChecked = isRequired ?: false
    }

}
