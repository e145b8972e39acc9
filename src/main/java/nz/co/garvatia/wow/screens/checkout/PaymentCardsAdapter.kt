/*
 * Shows the checkout's payment options as a RecyclerView list of radio rows and reports the user's
 * choice to an ICartEventListener. The caller sets the listener, then passes PaymentCard items to
 * setPaymentCards. Each item's contents decide its row type, and that type picks one of three
 * PaymentCardViewHolder subclasses or the base holder. Binding stores the PaymentCard in the radio
 * button's tag, so the check and info-icon listeners can send that card back. PaymentCard also
 * turns its payment method or saved card into analytics label strings.
 */
package nz.co.garvatia.wow.screens.checkout

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.drateza.middleware.models.domain.Card
import com.drateza.savedcardmanagement.util.CardUtil
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener

class PaymentCardsAdapter : RecyclerView.Adapter<PaymentCardsAdapter.PaymentCardViewHolder>() {

    /**
     * The adapter owns this list. setPaymentCards replaces its contents rather than keeping the
     * caller's list.
     */
    private val paymentCards: MutableList<PaymentCard>
    /**
     * Each view holder captures this value when it is created, so it must be set before the first
     * rows are inflated.
     */
    private var iCartEventListener: ICartEventListener? = null

    init {
        paymentCards = ArrayList()
    }

    /**
     * Clears, then copies all items and redraws every row. A list with no items leaves an empty
     * list.
     */
    fun setPaymentCards(paymentCards: List<PaymentCard>) {
        this.paymentCards.clear()
        this.paymentCards.addAll(paymentCards)
        notifyDataSetChanged()
    }

    /**
     * Any view type other than the three constants, such as the -1 from getItemViewType, gets the
     * plain base holder with the payment-card row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentCardViewHolder {
        when (viewType) {
            TYPE_PAYMENT_CARD_TYPE -> return PaymentCardTypeViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.row_paymnet_card, parent, false),
                    iCartEventListener)
            TYPE_USER_CARD -> return UserCardViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_user_card, parent, false), iCartEventListener)
            TYPE_USE_NEW_CARD -> return UseNewCardViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_paymnet_card, parent, false), iCartEventListener)
            else -> return PaymentCardViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_paymnet_card, parent, false), iCartEventListener)
        }
    }

    override fun onBindViewHolder(holder: PaymentCardViewHolder, position: Int) {
        holder.bind(paymentCards[position])
    }

    override fun getItemCount(): Int {
        return paymentCards.size
    }

    fun setICartEventListener(iCartEventListener: ICartEventListener) {
        this.iCartEventListener = iCartEventListener
    }

    /**
     * Checks are made in priority order: a saved card wins even if a payment method is also set.
     * An item with none of the three yields -1.
     */
    override fun getItemViewType(pos: Int): Int {
        return if (paymentCards[pos].card != null) {
            TYPE_USER_CARD
        } else if (paymentCards[pos].isUseNewCard) {
            TYPE_USE_NEW_CARD
        } else if (paymentCards[pos].paymentMethod != null) {
            TYPE_PAYMENT_CARD_TYPE
        } else -1
    }

    /**
     * Holds the radio button and optional info icon shared by every row type. The listeners are
     * wired once here and read the bound PaymentCard from the view tags.
     */
    open class PaymentCardViewHolder(itemView: View, iCartEventListener: ICartEventListener?) : RecyclerView.ViewHolder(itemView) {

        val radioCard: RadioButton
        val iconInfo: ImageView?

        init {

            radioCard = itemView.findViewById<View>(R.id.radio_card) as RadioButton
            // Only a change to checked reports a selection, and only once bind has put a
            // PaymentCard in the tag. Unchecking is ignored.
            radioCard.setOnCheckedChangeListener { buttonView, isChecked ->
                if (buttonView.tag != null) {
                    val paymentCard = radioCard.tag as PaymentCard
                    if (isChecked) {
                        iCartEventListener?.onPaymentCardSelected(paymentCard)
                    }
                }
            }
            // Tapping anywhere on the row checks the radio, which fires the listener above.
            itemView.setOnClickListener { radioCard.isChecked = true }

            iconInfo = itemView.findViewById<View>(R.id.icon_info) as ImageView?
            iconInfo?.setOnClickListener { v ->
                if (v.tag != null && v.tag is PaymentCard) {
                    val paymentCard: PaymentCard = radioCard.tag as PaymentCard
                    iCartEventListener!!.onInfoClicked(paymentCard)
                }
            }
        }

        /**
         * The tag is set before isChecked so that, if binding a selected item checks the radio,
         * the listener reports the new card, not a recycled one.
         */
        open fun bind(paymentCard: PaymentCard) {
            radioCard.tag = paymentCard
            radioCard.isChecked = paymentCard.isSelected
            if (iconInfo != null) {
                iconInfo.tag = paymentCard
            }
        }
    }

    class UseNewCardViewHolder(itemView: View, iCartEventListener: ICartEventListener?) : PaymentCardViewHolder(itemView, iCartEventListener) {
        override fun bind(paymentCard: PaymentCard) {
            super.bind(paymentCard)
            // A new-card row hides the info icon. Because rows are recycled, each subclass sets
            // visibility and text on every bind.
            iconInfo?.visibility = View.GONE
            radioCard.text = "Use a new credit card"
        }
    }

    class PaymentCardTypeViewHolder(itemView: View, iCartEventListener: ICartEventListener?) : PaymentCardViewHolder(itemView, iCartEventListener) {
        override fun bind(paymentCard: PaymentCard) {
            super.bind(paymentCard)
            iconInfo?.visibility = View.VISIBLE
            radioCard.text = paymentCard.text
        }
    }

    /**
     * Adds the card brand icon, the masked number and the expiry date to the shared radio row. The
     * radio text is blanked because these views carry the label.
     */
    class UserCardViewHolder(itemView: View, iCartEventListener: ICartEventListener?) : PaymentCardViewHolder(itemView, iCartEventListener) {

        private val cardIcon: SimpleDraweeView
        private val cardNumber: TextView
        private val cardExpires: TextView

        init {
            cardIcon = itemView.findViewById<View>(R.id.card_icon) as SimpleDraweeView
            cardNumber = itemView.findViewById<View>(R.id.card_number) as TextView
            cardExpires = itemView.findViewById<View>(R.id.card_expires) as TextView

            itemView.setOnClickListener { radioCard.isChecked = true }
        }

        override fun bind(paymentCard: PaymentCard) {
            super.bind(paymentCard)

            radioCard.text = ""

            val card = paymentCard.card
            if (card != null) {
                // The icon is changed only when a drawable is found. Otherwise the image from an
                // earlier binding of this row is kept.
                val resId = CardUtil.getCardTypeIconDrawable(card)
                if (resId != null) {
                    cardIcon.setActualImageResource(resId.toInt())
                }

                if (card.maskedNumber != null) {
                    var cardNum: String?
                    val maskedNumberLength = card.maskedNumber?.length ?: 0
                    // Shows at most the last LAST_DIGITS characters. A 16-character masked number
                    // gives substring(8, 16), its last 8 characters. A 4-character one is shown
                    // whole.
                    if (maskedNumberLength > LAST_DIGITS) {
                        cardNum = card.maskedNumber?.substring(maskedNumberLength - LAST_DIGITS, maskedNumberLength)
                    } else {
                        cardNum = card.maskedNumber
                    }
                    cardNumber.text = cardNum
                }
                // Month and year are joined as they are, giving for example "Exp 3/27" when the
                // month is 3 and the year is 27.
                cardExpires.text = "Exp " + card.expirationMonth + "/" + card.expirationYear
            }
        }
    }

    /**
     * One list entry. It is either a payment method with a label, built by the first constructor,
     * or a saved card, built by the second.
     */
    class PaymentCard {
        var text: String? = null
            private set
        var paymentMethod: PaymentMethod? = null
            private set
        /**
         * The adapter reads this only at bind time, to set the radio state. A change needs
         * setPaymentCards or a notify call to appear.
         */
        var isSelected: Boolean = false
        private var isSelectedPaymentCardType: Boolean = false

        var isUseNewCard: Boolean = false
            private set
        var card: Card? = null
            private set

        constructor(text: String?, paymentMethod: PaymentMethod?) {
            this.text = text
            this.paymentMethod = paymentMethod
        }

        constructor(card: Card?) {
            this.card = card
        }

        /**
         * Copies only text and paymentMethod. The card and the selection flag are not carried
         * over.
         */
        constructor(source: PaymentCard) : this(source.text, source.paymentMethod)

        /**
         * The payment method takes precedence. With no matching method, the saved card's
         * paymentMethodId is compared case-insensitively, so "credit_card" gives "Credit". Any
         * other case returns null.
         */
        fun getGaLabelMethod(): String? {

            if (paymentMethod != null) {
                when (paymentMethod) {
                    PaymentMethod.CreditCard -> return "Credit"
                    PaymentMethod.PartPay -> return "PartPay"
                    PaymentMethod.DiscountCard -> return "Warehouse Money"
                    else -> {
                    }
                }
            }
            if (card != null) {
                if (!TextUtils.isEmpty(card!!.paymentMethodId)) {
                    if (card!!.paymentMethodId.equals("CREDIT_CARD", ignoreCase = true)) {
                        return "Credit"
                    } else if (card!!.paymentMethodId.equals("FS_CARD", ignoreCase = true)) {
                        return "Warehouse Money"
                    }
                }
            }

            return null
        }

        /**
         * Unlike getGaLabelMethod, this checks the saved card first. A card with a non-empty
         * cardType gives "Saved-" followed by that type, and only then is the payment method
         * mapped.
         */
        fun getGaLabelType(): String? {
            if (card != null) {
                if (!TextUtils.isEmpty(card!!.cardType)) {
                    return "Saved-" + card!!.cardType
                }
            }
            if (paymentMethod != null) {
                when (paymentMethod) {
                    PaymentMethod.CreditCard -> return "Credit"
                    PaymentMethod.PartPay -> return "PartPay"
                    PaymentMethod.DiscountCard -> return "Warehouse Money"
                    else -> {
                    }
                }
            }
            return null
        }

        /**
         * Equality ignores text and selection. Two entries with the same payment method are equal
         * whatever their labels. Without a payment method, the saved cards are compared, and two
         * entries with neither are equal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || javaClass != o.javaClass) return false

            val that = o as PaymentCard

            if (paymentMethod != null && that!!.paymentMethod == null) return false
            if (paymentMethod == null && that!!.paymentMethod != null) return false
            return if (paymentMethod != null) paymentMethod == that.paymentMethod else if (card != null) card == that.card else that.card == null

        }

        /**
         * Combines every field with the usual 31 multiplier, with null or false counting as 0.
         */
        override fun hashCode(): Int {
            var result = if (text != null) text!!.hashCode() else 0
            result = 31 * result + if (isSelected) 1 else 0
            result = 31 * result + if (paymentMethod != null) paymentMethod!!.hashCode() else 0
            result = 31 * result + if (card != null) card!!.hashCode() else 0
            result = 31 * result + if (isUseNewCard) 1 else 0
            result = 31 * result + if (isSelectedPaymentCardType) 1 else 0
            return result
        }
    }

    companion object {

        /**
         * View type ids used by getItemViewType and onCreateViewHolder. LAST_DIGITS caps how many
         * trailing characters of a masked card number are shown.
         */
        private val TYPE_PAYMENT_CARD_TYPE = 0
        private val TYPE_USE_NEW_CARD = 1
        private val TYPE_USER_CARD = 3
        private val LAST_DIGITS = 8
    }
}
