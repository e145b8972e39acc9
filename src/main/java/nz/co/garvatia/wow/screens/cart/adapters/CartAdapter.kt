/*
 * Turns a list of CartSection objects into RecyclerView rows, choosing each row's view type from
 * which field of the section is set and creating the matching holder with the shared
 * ICartEventListener. Callers supply the list through setCartItems and query it through lookup
 * methods. Each lookup scans for the first row of a given view type, then reads the delivery
 * address, instructions, signature flag or payment cards from that row. The shake methods find a
 * row the same way and send it a shake payload followed by a ValidationPayload, which reaches the
 * holder's setPayloads after a full bind.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.AddCouponViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CheckoutRewardsSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CouponViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.DeliveryDetailsViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.EmptyCartViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.PaymentOptionsViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.PriceDetailsViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.SectionHeadingViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.SeparatorDarkViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.SeparatorLightViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.VerticalSpaceViewHolder
import nz.co.garvatia.wow.screens.cart.models.CartSection
import nz.co.garvatia.wow.screens.checkout.PaymentCardsAdapter

class CartAdapter(private val iCartEventListener: ICartEventListener, private val configManager: ConfigManager) : RecyclerView.Adapter<CartSectionViewHolder>() {
    /**
     * Replaced only through setCartItems. It starts empty, so getItemCount returns 0 until the
     * first call.
     */
    var cartSections: List<CartSection>
        private set

    init {
        cartSections = ArrayList()
    }

    /**
     * Maps each view type from getItemViewType to a layout and a holder. Both vertical spacing
     * types share VerticalSpaceViewHolder with different layouts, and ClickAndCollectViewHolder is
     * the only holder that also gets configManager. Any unmatched type, TYPE_EMPTY included, falls
     * through to the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartSectionViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_CART_PRICE_DETAIL -> {
                val v = layoutInflater.inflate(R.layout.row_price_details, parent, false)
                PriceDetailsViewHolder(v, iCartEventListener)
            }
            TYPE_COUPON -> {
                val v = layoutInflater.inflate(R.layout.row_cart_coupon, parent, false)
                CouponViewHolder(v, iCartEventListener)
            }
            TYPE_ADD_COUPON -> {
                val v = layoutInflater.inflate(R.layout.row_cart_add_coupon, parent, false)
                AddCouponViewHolder(v, iCartEventListener)
            }
            TYPE_PAYMENT -> {
                val v = layoutInflater.inflate(R.layout.row_payment_options, parent, false)
                PaymentOptionsViewHolder(v, iCartEventListener)
            }
            TYPE_SECTION_HEADING -> {
                val v = layoutInflater.inflate(R.layout.row_section_heading, parent, false)
                SectionHeadingViewHolder(v, iCartEventListener)
            }
            TYPE_DELIVERY_DETAILS -> {
                val v = layoutInflater.inflate(R.layout.row_delivery_details, parent, false)
                DeliveryDetailsViewHolder(v, iCartEventListener)
            }
            TYPE_SEPARATOR_DARK -> {
                val v = layoutInflater.inflate(R.layout.row_seperator_dark, parent, false)
                SeparatorDarkViewHolder(v, iCartEventListener)
            }
            TYPE_SEPARATOR_LIGHT -> {
                val v = layoutInflater.inflate(R.layout.row_seperator_light, parent, false)
                SeparatorLightViewHolder(v, iCartEventListener)
            }
            TYPE_VERTICAL_SPACING_16DP -> {
                val v = layoutInflater.inflate(R.layout.row_vertical_space_16dp, parent, false)
                VerticalSpaceViewHolder(v, iCartEventListener)
            }
            TYPE_VERTICAL_SPACING_8DP -> {
                val v = layoutInflater.inflate(R.layout.row_vertical_space_8dp, parent, false)
                VerticalSpaceViewHolder(v, iCartEventListener)
            }
            TYPE_ADD_ADDRESS -> {
                val v = layoutInflater.inflate(R.layout.row_add_address_checkout, parent, false)
                AddAddressViewHolder(v, iCartEventListener)
            }
            TYPE_SIGNATURE_REQUIRED -> {
                val v = layoutInflater.inflate(R.layout.row_delivery_signature, parent, false)
                DeliverySignatureViewHolder(v, iCartEventListener)
            }
            TYPE_DELIVERY_INSTRUCTIONS -> {
                val v = layoutInflater.inflate(R.layout.row_delivery_instructions, parent, false)
                DeliveryInstructionsViewHolder(v, iCartEventListener)
            }
            TYPE_DELIVERY_INSTRUCTIONS_ADD -> {
                val v = layoutInflater.inflate(R.layout.row_add_delivery_instruction, parent, false)
                AddDeliveryInstructionsViewHolder(v, iCartEventListener)
            }
            TYPE_CLICK_AND_COLLECT_ADD -> {
                val v = layoutInflater.inflate(R.layout.row_click_and_collect, parent, false)
                ClickAndCollectViewHolder(v, iCartEventListener, configManager)
            }
            TYPE_LOYALTY_REWARDS -> {
                val v = layoutInflater.inflate(R.layout.row_loyalty_rewards, parent, false)
                CheckoutRewardsSectionViewHolder(v, iCartEventListener)
            }
            TYPE_SMS_NOTIFICATION_OPT_IN -> {
                val v = layoutInflater.inflate(R.layout.row_sms_order_updates, parent, false)
                SmsNotificationOptInViewHolder(v, iCartEventListener)
            }
            TYPE_PAYMENT_CARDS -> {
                val v = layoutInflater.inflate(R.layout.row_payment_cards, parent, false)
                PaymentCardsViewHolder(v, iCartEventListener)
            }
            else -> {
                run {
                    val v = layoutInflater.inflate(R.layout.list_item_empty_row, parent, false)
                    EmptyCartViewHolder(v, iCartEventListener)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: CartSectionViewHolder, pos: Int) {
        holder.bind(cartSections[pos])
    }

    /**
     * The super call runs the no-payload onBindViewHolder, so holder.bind always runs before
     * setPayloads, and payload-driven state such as a shake or an error label is applied on top of
     * a fresh bind. Payloads from several notifyItemChanged calls made before the next layout may
     * arrive together in one list.
     */
    override fun onBindViewHolder(holder: CartSectionViewHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)

        holder.setPayloads(payloads)
    }

    override fun getItemCount(): Int {
        return cartSections.size
    }

    /**
     * Classifies a section by the first of these checks that matches, so a section with several
     * fields set takes the earliest branch. For example, a section with both a coupon and
     * isAddCoupon true is TYPE_COUPON. The position finders below depend on this, so reordering
     * branches changes which row they find.
     */
    override fun getItemViewType(pos: Int): Int {
        val cartSection = cartSections[pos]

        when {
            cartSection.cartPriceInfo != null -> {
                return TYPE_CART_PRICE_DETAIL
            }
            cartSection.coupon != null -> {
                return TYPE_COUPON
            }
            cartSection.isAddCoupon -> {
                return TYPE_ADD_COUPON
            }
            cartSection.paymentCards != null -> {
                return TYPE_PAYMENT_CARDS
            }
            cartSection.isSeparatorDark -> {
                return TYPE_SEPARATOR_DARK
            }
            cartSection.isSeparatorLight -> {
                return TYPE_SEPARATOR_LIGHT
            }
            cartSection.isVerticalSpacing16DP -> {
                return TYPE_VERTICAL_SPACING_16DP
            }
            cartSection.isVerticalSpacing8DP -> {
                return TYPE_VERTICAL_SPACING_8DP
            }
            cartSection.sectionHeading != null -> {
                return TYPE_SECTION_HEADING
            }
            cartSection.getAddressDetailsModel() != null -> {
                return TYPE_DELIVERY_DETAILS
            }
            cartSection.isAddAddress -> {
                return TYPE_ADD_ADDRESS
            }
            cartSection.isSignatureRequired != null -> {
                return TYPE_SIGNATURE_REQUIRED
            }
            cartSection.isLoyaltyRewards -> {
                return TYPE_LOYALTY_REWARDS
            }

            cartSection.getDeliveryInstructions() != null -> {
                return TYPE_DELIVERY_INSTRUCTIONS
            }

            cartSection.isAddDeliveryInstructions -> {
                return TYPE_DELIVERY_INSTRUCTIONS_ADD
            }

            cartSection.isClickAndCollect -> {
                return TYPE_CLICK_AND_COLLECT_ADD
            }
            cartSection.isSmsNotificationOptIn != null -> {
                return TYPE_SMS_NOTIFICATION_OPT_IN
            }
            else -> {
                return TYPE_EMPTY
            }
        }
    }

    /**
     * Linear scan for the first delivery instructions row. It returns -1 when there is none, which
     * getOrNull in the caller turns into a null result.
     */
    private fun getDeliveryInstructionsPosition(): Int {
        val size = cartSections.size
        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_DELIVERY_INSTRUCTIONS) {
                return i
            }
        }

        return -1
    }

    fun getDeliveryInstructions(): String? {
        return cartSections.getOrNull(getDeliveryInstructionsPosition())?.getDeliveryInstructions()
    }

    /**
     * Sends two separate payloads to the click and collect row: the shake marker, then a
     * ValidationPayload with no message. Does nothing when the row is absent.
     */
    fun shakeErrorClickAndCollect() {
        val clickAndCollectPosition = getClickAndCollectPosition()

        if (clickAndCollectPosition >= 0) {
            notifyItemChanged(clickAndCollectPosition, PAYLOAD_SHAKE)
            notifyItemChanged(clickAndCollectPosition, ValidationPayload())
        }
    }

    /**
     * Only the first out-of-stock item is looked up, and its id is compared case-insensitively, so
     * an id of Ab12 matches a section whose cart item id is AB12. Returns -1 for a null or empty
     * list, a null first element, a null id or no match.
     */
    fun findFirstCartItemPosition(outOfStockItems: List<CartItem>?): Int {
        if (outOfStockItems.isNullOrEmpty() || outOfStockItems[0] == null) {
            return -1
        }

        val outOfStockItemID = outOfStockItems[0]!!.cartItemId ?: return -1

        cartSections.forEachIndexed { index, cartSection ->
            if (cartSection.cartItem != null && cartSection.cartItem?.cartItemId != null
                    && cartSection.cartItem?.cartItemId.equals(outOfStockItemID, true)) {
                return index
            }
        }
        return -1
    }

    /**
     * Same rules as the cart item search, applied to the first invalid coupon's couponItemId
     * against each coupon section. Only the first matching index is returned.
     */
    fun findFirstCouponItemPosition(invalidCoupons: List<Coupon>?): Int {
        if (invalidCoupons.isNullOrEmpty() || invalidCoupons[0] == null) {
            return -1
        }

        val invalidCouponItemId = invalidCoupons[0].couponItemId ?: return -1

        cartSections.forEachIndexed { index, cartSection ->
            if (cartSection.coupon != null && cartSection.coupon?.couponItemId != null
                    && cartSection.coupon?.couponItemId.equals(invalidCouponItemId, true)) {
                return index
            }
        }
        return -1
    }

    private fun getSignatureRequiredPosition(): Int {
        val size = cartSections.size
        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_SIGNATURE_REQUIRED) {
                return i
            }
        }

        return -1
    }

    /**
     * Reads the nullable isSignatureRequired of the signature row, giving false when no such row
     * exists. A section counts as that row only when no earlier branch of getItemViewType matched
     * it.
     */
    fun isSignatureRequired(): Boolean {
        val returnVal = cartSections.getOrNull(getSignatureRequiredPosition())
                ?.isSignatureRequired ?: false
        return returnVal
    }

    fun getDeliveryAddress(): AddressDetailsModel? {
        return cartSections.getOrNull(getDeliveryAddressPosition())?.getAddressDetailsModel()
    }

    private fun getDeliveryAddressPosition(): Int {
        val size = cartSections.size

        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_DELIVERY_DETAILS) {
                return i
            }
        }

        return -1
    }

    fun getPaymentCardsPosition(): Int {
        val size = cartSections.size

        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_PAYMENT_CARDS) {
                return i
            }
        }

        return -1
    }

    /**
     * Null when no section is classified as the payment cards row.
     */
    fun getPaymentCards(): List<PaymentCardsAdapter.PaymentCard>? {
        return cartSections.getOrNull(getPaymentCardsPosition())?.paymentCards
    }

    /**
     * Triggers a full rebind of the payment cards row with no payload. Does nothing when the row
     * is missing.
     */
    fun notifyPaymentCardChanged() {
        val position = getPaymentCardsPosition()

        if (position == -1) {
            return
        }

        notifyItemChanged(position)
    }

    fun notifyClickAndCollectChanged() {
        val position = getClickAndCollectPosition()

        if (position == -1) {
            return
        }

        notifyItemChanged(position)
    }

    fun getClickAndCollectPosition(): Int {
        val size = cartSections.size
        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_CLICK_AND_COLLECT_ADD) {
                return i
            }
        }

        return -1
    }

    /**
     * The message travels inside the ValidationPayload so the holder can receive it. Nothing is
     * sent when there is no payment cards row.
     */
    fun shakePaymentCardError(message: String?) {
        val paymentCardsPosition = getPaymentCardsPosition()

        if (paymentCardsPosition >= 0) {
            notifyItemChanged(paymentCardsPosition, PAYLOAD_SHAKE)
            notifyItemChanged(paymentCardsPosition, ValidationPayload(message))
        }
    }

    private fun getAddDeliveryPosition(): Int {
        val size = cartSections.size
        for (i in 0 until size) {
            val viewType = getItemViewType(i)
            if (viewType == TYPE_ADD_ADDRESS) {
                return i
            }
        }

        return -1
    }

    /**
     * Uses the same shake-then-ValidationPayload pairing as the other shake methods, aimed at the
     * add address row, whose holder shows its error label when it receives the ValidationPayload.
     */
    fun shakeErrorDelivery() {
        if (getAddDeliveryPosition() >= 0) {
            notifyItemChanged(getAddDeliveryPosition(), PAYLOAD_SHAKE)
            notifyItemChanged(getAddDeliveryPosition(), ValidationPayload())
        }
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row. Later changes to that
     * list are not announced to the RecyclerView until this method is called again.
     */
    fun setCartItems(cartSections: List<CartSection>) {
        this.cartSections = cartSections
        notifyDataSetChanged()
    }

    companion object {
        /**
         * Payload marker sent with notifyItemChanged to ask a holder to shake its container.
         */
        private const val PAYLOAD_SHAKE = "SHAKE"

        /**
         * View type ids only need to be distinct from one another. Their numeric order does not
         * match the order of checks in getItemViewType.
         */
        private const val TYPE_CART_PRICE_DETAIL = 3
        // Fallback type; it has no dedicated layout and is shown as an empty row
        private const val TYPE_EMPTY = 4
        private const val TYPE_COUPON = 5
        private const val TYPE_ADD_COUPON = 6
        private const val TYPE_PAYMENT = 8
        private const val TYPE_PAYMENT_CARDS = 18
        private const val TYPE_SECTION_HEADING = 9
        private const val TYPE_DELIVERY_DETAILS = 10
        private const val TYPE_SEPARATOR_DARK = 11
        private const val TYPE_SEPARATOR_LIGHT = 12
        private const val TYPE_VERTICAL_SPACING_16DP = 13
        private const val TYPE_VERTICAL_SPACING_8DP = 14
        private const val TYPE_ADD_ADDRESS = 15
        private const val TYPE_SIGNATURE_REQUIRED = 17
        private const val TYPE_DELIVERY_INSTRUCTIONS = 16
        private const val TYPE_DELIVERY_INSTRUCTIONS_ADD = 19
        private const val TYPE_CLICK_AND_COLLECT_ADD = 20
        private const val TYPE_LOYALTY_REWARDS = 21
        private const val TYPE_SMS_NOTIFICATION_OPT_IN = 23
    }
}
