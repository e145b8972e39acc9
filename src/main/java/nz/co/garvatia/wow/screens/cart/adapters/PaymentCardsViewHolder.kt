/*
 * Shows the user's payment cards in a nested vertical list, with an error line for payment
 * validation. bind() gives the nested adapter a copy of the section's cards and hides the error.
 * setPayloads() then shows the error when a ValidationPayload arrives, using a generic prompt if
 * the payload has no message. The nested list is the container the base section holder gets from
 * getShakableContainer().
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection
import nz.co.garvatia.wow.screens.checkout.PaymentCardsAdapter

class PaymentCardsViewHolder(
        v: View, iCartEventListener: ICartEventListener?
) : CartSectionViewHolder(v, iCartEventListener) {

    private val paymentCardsAdapter = PaymentCardsAdapter()
    private val recyclerView: RecyclerView
    private val errorMessage: TextView
    private val genericPaymentError: String

    init {
        // With a null listener, the nested adapter is never given one.
        iCartEventListener?.let { paymentCardsAdapter.setICartEventListener(it) }


        recyclerView = v.findViewById(R.id.rv_payment_cards) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(v.context)
        recyclerView.adapter = paymentCardsAdapter

        errorMessage = v.findViewById<TextView>(R.id.error_message)

        genericPaymentError = itemView.context.getString(R.string.please_select_a_payment_method)
    }

    override fun getShakableContainer(): RecyclerView {
        return recyclerView
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)
        // A null card list leaves the adapter's earlier cards in place. toList() passes a copy, so
        // later changes to the section's collection do not reach the adapter.
        cartSection.paymentCards?.let { paymentCardsAdapter.setPaymentCards(it.toList()) }
        // A rebind clears any error left from an earlier validation.
        errorMessage.visibility = View.GONE
    }

    override fun setPayloads(payloads: List<Any>) {
        super.setPayloads(payloads)
        // Each ValidationPayload rewrites the text, so the last one in the list is the one shown.
        for (payload in payloads) {
            if (payload is ValidationPayload) {
                // A null or empty message falls back to the generic string. For example, a message
                // of "" shows the please-select text.
                val message = payload.message.takeIf { it?.isNotEmpty() == true }
                        ?: genericPaymentError

                errorMessage.text = message
                errorMessage.visibility = View.VISIBLE
            }
        }
    }
}
