/*
 * Base holder for cart sections. It keeps the optional event listener for subclasses, gives no
 * shakable container, and does nothing on bind or payloads unless a subclass overrides them.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View
import nz.co.garvatia.wow.screens.cart.models.CartSection
import nz.co.garvatia.wow.screens.common.SectionViewHolder

open class CartSectionViewHolder(itemView: View,
                                 protected val iCartEventListener: ICartEventListener?)
    : SectionViewHolder(itemView) {

    override fun getShakableContainer(): View? = null

    open fun bind(cartSection: CartSection) = Unit

    open fun setPayloads(payloads: List<Any>) = Unit
}
