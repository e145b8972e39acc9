/*
 * Declares a cart row holder that adds nothing to its base holder.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View

class EmptyCartViewHolder(
    v: View, iCartEventListener: ICartEventListener?
) : CartSectionViewHolder(v, iCartEventListener)
