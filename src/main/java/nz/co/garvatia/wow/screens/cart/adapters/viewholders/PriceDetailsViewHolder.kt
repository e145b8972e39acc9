/*
 * Fills the cart's price-summary row from one CartSection. bind stops unless both cartPriceInfo
 * and cartInfo are set, then calls six helpers that each write only their own views, so their
 * order does not change the result. Item discount, order discount and loyalty reward rows are
 * Groups that are shown or hidden per bind. The delivery heading and value, subtotal and total are
 * rewritten whenever their data is present.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.drateza.coreui.utils.TextFormatHelper
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.SpanHelper
import nz.co.garvatia.wow.screens.cart.models.CartSection

/**
 * Every view is looked up once, when the holder is created, and reused on each bind.
 */
class PriceDetailsViewHolder(itemView: View, iCartEventListener: ICartEventListener): CartSectionViewHolder(itemView, iCartEventListener) {

    private val tvSubtotal: TextView = itemView.findViewById(R.id.tv_subtotal)
    private val tvTotal: TextView = itemView.findViewById(R.id.tv_total)

    private val itemDiscounts: Group = itemView.findViewById(R.id.group_item_discounts)
    private val itemDiscountsValue: TextView = itemView.findViewById(R.id.tv_item_discounts)

    private val orderDiscounts: Group = itemView.findViewById(R.id.group_order_discount)
    private val orderDiscountsValue: TextView = itemView.findViewById(R.id.tv_order_discount)
    private val orderDiscountsViewDiscounts: TextView = itemView.findViewById(R.id.tv_view_discount)

    private val loyaltyReward: Group = itemView.findViewById(R.id.group_loyalty_reward)
    private val loyaltyRewardValue: TextView = itemView.findViewById(R.id.tv_loyalty_reward)

    private val deliveryHandlingFee: Group = itemView.findViewById(R.id.group_delivery_handling_fee)
    private val deliveryHandlingFeeHeading: TextView = itemView.findViewById(R.id.tv_delivery_fee_header)
    private val deliveryHandlingFeeValue: TextView = itemView.findViewById(R.id.tv_delivery_fee)

    companion object

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        // Returning here leaves every row with whatever text and visibility it last had, because
        // none of the helpers run.
        if (cartSection.cartPriceInfo == null || cartSection.cartInfo == null) {
            return
        }

        showItemDiscounts(cartSection)
        showOrderDiscount(cartSection)
        showLoyaltyReward(cartSection)
        showDeliveryFee(cartSection)
        showSubtotal(cartSection)
        showTotal(cartSection)
    }

    private fun showItemDiscounts(cartSection: CartSection) {
        // Comparing with false hides the row only when cartInfo exists and reports no discounts; a
        // null cartInfo falls through to the elvis return below.
        if (cartSection.cartInfo?.hasItemDiscounts() == false) {
            itemDiscounts.visibility = View.GONE
            return
        }

        // If discounts are reported but the amount is null, the group keeps its previous
        // visibility.
        val discounts = cartSection.cartInfo?.itemDiscounts ?: return

        itemDiscounts.visibility = View.VISIBLE
        itemDiscountsValue.text = SpanHelper.getCurrencySpan(discounts)
    }

    private fun showOrderDiscount(cartSection: CartSection) {
        if (cartSection.cartInfo?.hasOrderDiscount() == false) {
            orderDiscounts.visibility = View.GONE
            return
        }

        val discount = cartSection.cartInfo?.orderDiscount?.toDouble() ?: return

        orderDiscounts.visibility = View.VISIBLE
        orderDiscountsValue.text = SpanHelper.getCurrencySpan(discount)
        // The listener is set again on every bind in which the discount is shown, replacing the
        // previous one.
        orderDiscountsViewDiscounts.setOnClickListener { iCartEventListener?.showOrderDiscountDetails() }
    }

    private fun showLoyaltyReward(cartSection: CartSection) {
        // A missing reward amount is treated as no reward
        val rewardAmount: Double = cartSection.cartInfo?.loyaltyRewardAmount?.toDouble() ?: 0.0

        // Exact comparison: only a zero or missing amount hides the row, so any non-zero amount,
        // including a negative one, is shown.
        if (rewardAmount == 0.0) {
            loyaltyReward.visibility = View.GONE
            return
        }

        loyaltyReward.visibility = View.VISIBLE
        loyaltyRewardValue.text = itemView.context.getString(R.string.loyalty_cart_reward_amount,
            SpanHelper.getCurrencySpan(rewardAmount))
    }

    private fun showDeliveryFee(cartSection: CartSection) {
        // Exactly 0f shows "FREE". Otherwise the currency span is turned into a plain String, so
        // any styling in the span is dropped.
        cartSection.cartInfo?.let { cartInfo ->

            val totalDeliveryCost = cartInfo.totalDeliveryCost

            if (totalDeliveryCost == 0f) {
                deliveryHandlingFeeValue.text = "FREE"
            } else {
                deliveryHandlingFeeValue.text = SpanHelper.getCurrencySpan(totalDeliveryCost.toDouble()).toString()
            }
        }

        val description = cartSection.cartInfo?.deliveryMethodDescription
        // A null or empty description falls back to the default heading; a description "Courier"
        // becomes "Courier:".
        val descriptionWithColon = if (TextUtils.isEmpty(description)) "Delivery/Handling Fee:" else "$description:"
        deliveryHandlingFeeHeading.text = descriptionWithColon
    }

    private fun showSubtotal(cartSection: CartSection) {
        // This is null only when cartPriceInfo is null, which would clear the text, but bind has
        // already returned in that case.
        val resourceText = cartSection.cartPriceInfo?.let { priceInfo ->
            TextFormatHelper.getInstance().getSubtotalSpanForCart(priceInfo)
        }
        tvSubtotal.text = resourceText
    }

    private fun showTotal(cartSection: CartSection) {
        // The total is built from cartInfo.priceInfo, not from cartPriceInfo as the subtotal is,
        // and that value is passed on even if it is null.
        val resourceText = TextFormatHelper.getInstance().getTotalSpanForCart(cartSection.cartInfo?.priceInfo)
        tvTotal.text = resourceText
    }
}
