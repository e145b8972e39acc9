/*
 * Renders one cart coupon row: the formatted coupon code, an invalid-coupon warning, a combined
 * description, the products the coupon applies to and a status line. bind drives the work, and
 * each private helper matches the section's cart items, shipments or cart-level price adjustments
 * against the coupon code and returns formatted text or null. The remove button carries the bound
 * Coupon in its tag, so the single listener set in init forwards whichever coupon was bound last
 * to removeCouponFromCart.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.getPriceAdjustmentsForCouponCode
import com.drateza.middleware.models.domain.isCouponCodeApplied

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.models.CartSection

class CouponViewHolder(itemView: View, iCartEventListener: ICartEventListener) :
    CartSectionViewHolder(itemView, iCartEventListener) {

    private val couponCode: TextView = itemView.findViewById(R.id.coupon_code)
    private val productCouponCodeApplied: TextView = itemView.findViewById(R.id.products_coupon_code_applied)
    private val discountLabel: TextView = itemView.findViewById(R.id.discount_label)
    private val couponHeading: TextView = itemView.findViewById(R.id.coupon_code_heading)
    private val couponApplied: TextView = itemView.findViewById(R.id.coupon_code_applied)
    private val remove: View = itemView.findViewById(R.id.remove)
    private val invalidCouponMessage: View = itemView.findViewById(R.id.invalid_promo_code)

    init {
        // The tag is read at click time because the holder is rebound to different sections; the
        // type check skips clicks that happen before any coupon has been bound.
        remove.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Coupon) {
                iCartEventListener.removeCouponFromCart(tag)
            }
        }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        // Every step below needs a coupon, so a section without one leaves this row's views as
        // they already are.
        if (cartSection.coupon == null) return

        // The warning shows both when valid is false and when it is null.
        invalidCouponMessage.visibility =
            if (cartSection.coupon?.valid == true) View.GONE else View.VISIBLE

        remove.tag = cartSection.coupon
        // A null code leaves the code view's visibility unchanged, while an empty code hides it.
        cartSection.coupon?.couponCode?.let { code ->
            if (code.isEmpty()) {
                couponCode.visibility = View.GONE
            } else {
                couponCode.visibility = View.VISIBLE
                val formattedPromoCode =
                    TextFormatHelper.getInstance().getFormattedPromoCode(code)
                couponCode.text = formattedPromoCode
            }
        }

        val couponHeadingFromProducts = getCouponHeadingFromProducts(cartSection)
        val appliedCouponProducts = getAppliedCouponProducts(cartSection)
        val couponDescriptionFromShipments = getCouponDescriptionFromShipments(cartSection)
        val couponDescriptionFromCartInfo = getCouponDescriptionFromCartInfo(cartSection)

        // Non-empty parts are joined in a fixed order (products, shipments, cart), and the flag
        // puts a newline only between parts. With only shipment text S and cart text C, the result
        // is "S\nC".
        val description = SpannableStringBuilder()
        var needToAddNewLine = false
        if (!couponHeadingFromProducts.isNullOrEmpty()) {
            description.append(couponHeadingFromProducts)
            needToAddNewLine = true
        }
        if (!couponDescriptionFromShipments.isNullOrEmpty()) {
            if (needToAddNewLine) description.append("\n")
            description.append(couponDescriptionFromShipments)
            needToAddNewLine = true
        }
        if (!couponDescriptionFromCartInfo.isNullOrEmpty()) {
            if (needToAddNewLine) description.append("\n")
            description.append(couponDescriptionFromCartInfo)
        }

        if (description.isNotEmpty()) {
            couponHeading.visibility = View.VISIBLE
            couponHeading.text = description
        } else couponHeading.visibility = View.GONE

        if (!appliedCouponProducts.isNullOrEmpty()) {
            productCouponCodeApplied.visibility = View.VISIBLE
            productCouponCodeApplied.text = appliedCouponProducts
        } else {
            productCouponCodeApplied.visibility = View.GONE
        }

        // TextUtils.isEmpty treats null and "" as empty, so a status of only spaces still shows
        // the view, with trimmed (empty) text.
        if (TextUtils.isEmpty(cartSection.coupon?.status)) {
            couponApplied.visibility = View.GONE
        } else {
            couponApplied.visibility = View.VISIBLE
            couponApplied.text = TextFormatHelper.getInstance().getFormattedPromoCodeStatus(
                cartSection.coupon?.status?.trim() ?: ""
            )
        }

        // The discount label is hidden on every bind that reaches this point.
        discountLabel.visibility = View.GONE
    }

    /**
     * Collects the cart items whose price adjustments include the coupon code. An empty item list
     * or empty code returns early, and a null item list or null code yields an empty list because
     * forEach and let are skipped.
     */
    private fun getAllAppliedCouponCartItems(cartSection: CartSection?): List<CartItem> {
        if (cartSection?.cartInfo?.cartItems?.isEmpty() == true ||
            cartSection?.coupon?.couponCode?.isEmpty() == true
        ) return emptyList()

        val appliedCartItems = ArrayList<CartItem>()
        cartSection?.cartInfo?.cartItems?.forEach { cartItem ->
            cartSection.coupon?.couponCode?.let { couponCode ->
                if (cartItem.priceAdjustments.isCouponCodeApplied(couponCode)) {
                    appliedCartItems.add(cartItem)
                }
            }
        }
        return appliedCartItems
    }

    /**
     * The heading comes only from the first matching adjustment of the first matching item, so
     * other items' adjustments never affect it.
     */
    private fun getCouponHeadingFromProducts(cartSection: CartSection): SpannableStringBuilder? {
        var couponHeading: SpannableStringBuilder? = null

        if (cartSection.cartInfo?.cartItems?.isNullOrEmpty() == false &&
            cartSection.coupon?.couponCode?.isEmpty() == false
        ) {
            getAllAppliedCouponCartItems(cartSection).let {
                if (it.isNotEmpty()) {
                    val couponCode = cartSection.coupon?.couponCode ?: ""
                    val couponPriceAdjustments = it[0].priceAdjustments.getPriceAdjustmentsForCouponCode(couponCode)
                    if (couponPriceAdjustments.isNotEmpty()) {
                        couponHeading = TextFormatHelper.getInstance().getFormattedCouponHeading(
                            couponPriceAdjustments[0]
                        )
                    }
                }
            }
        }
        return couponHeading
    }

    /**
     * Returns formatted text listing every matching item, or null when nothing matches.
     */
    private fun getAppliedCouponProducts(cartSection: CartSection?): SpannableStringBuilder? {
        var itemsWhereCouponCodeIsApplied: SpannableStringBuilder? = null
        if (cartSection?.cartInfo?.cartItems?.isNullOrEmpty() == false && !cartSection.coupon?.couponCode.isNullOrEmpty()) {

            getAllAppliedCouponCartItems(cartSection).let {
                if (it.isNotEmpty()) {
                    itemsWhereCouponCodeIsApplied =
                        TextFormatHelper.getInstance().getFormattedAppliedCouponProducts(it)
                }
            }
        }
        return itemsWhereCouponCodeIsApplied
    }

    /**
     * Builds one entry per shipment that has adjustments for the code. If shipments exist but none
     * match, this returns an empty builder rather than null, which bind's isNullOrEmpty check
     * handles the same way.
     */
    private fun getCouponDescriptionFromShipments(cartSection: CartSection): SpannableStringBuilder? {
        var adjustmentText: SpannableStringBuilder? = null
        if (cartSection.cartInfo?.shipments != null &&
            cartSection.coupon?.couponCode?.isEmpty() == false
        ) {
            cartSection.cartInfo?.shipments?.let {
                val shipments = it
                adjustmentText = SpannableStringBuilder()
                shipments.forEach { shipment ->
                    val couponCode = cartSection.coupon?.couponCode ?: ""
                    val appliedPriceAdjustments =
                        shipment.getPriceAdjustmentsForCouponCode(couponCode)
                    if (appliedPriceAdjustments.isNotEmpty()) {
                        // This check keeps the first entry from starting with a newline.
                        if (!adjustmentText.isNullOrBlank()) {
                            adjustmentText?.append("\n")
                        }
                        adjustmentText?.append(
                            TextFormatHelper.getInstance().getFormattedPriceAdjustment(
                                appliedPriceAdjustments
                            )
                        )
                    }
                }
            }
        }
        return adjustmentText
    }

    /**
     * Runs only when shipments are non-null and the code is non-empty, then formats the matching
     * cart-level adjustments even when that list is empty.
     */
    private fun getCouponDescriptionFromCartInfo(cartSection: CartSection?): SpannableStringBuilder? {
        var adjustmentText: SpannableStringBuilder? = null
        if (cartSection?.cartInfo?.shipments != null &&
            cartSection.coupon?.couponCode?.isEmpty() == false
        ) {
            val priceAdjustments = cartSection.cartInfo?.priceAdjustments
            val couponCode = cartSection.coupon?.couponCode ?: ""
            val appliedPriceAdjustments =
                priceAdjustments.getPriceAdjustmentsForCouponCode(couponCode)
            adjustmentText =
                TextFormatHelper.getInstance().getFormattedPriceAdjustment(appliedPriceAdjustments)
        }
        return adjustmentText
    }
}
