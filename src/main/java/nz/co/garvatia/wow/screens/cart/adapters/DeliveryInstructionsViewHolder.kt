/*
 * Shows a section's delivery instructions text and, when the row is tapped, reports that text to
 * onDeliveryInstructionsClicked.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import android.widget.TextView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection

class DeliveryInstructionsViewHolder(v: View, iCartEventListener: ICartEventListener)
    : CartSectionViewHolder(v, iCartEventListener) {

    private val deliveryInstructions: TextView

    init {
        deliveryInstructions = v.findViewById(R.id.delivery_instructions)

        // The listener is set once, so it reads the text from the view tag that bind refreshes. A
        // recycled holder therefore reports the section it currently shows, and a missing or
        // non-String tag gives null.
        v.setOnClickListener { v -> iCartEventListener.onDeliveryInstructionsClicked(v.tag as? String) }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        itemView.tag = cartSection.getDeliveryInstructions()

        deliveryInstructions.text = cartSection.getDeliveryInstructions()
    }
}
