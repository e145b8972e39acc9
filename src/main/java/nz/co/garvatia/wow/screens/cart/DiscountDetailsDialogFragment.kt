/*
 * Builds the discount breakdown for one cart item as rows of label and amount, then hands those
 * rows to the discountDetailsAdapter inherited from PriceBreakDownDialogFragment, which also
 * supplies title and colorRed. The rows are, in order: the quantity and product name with the
 * item's total price, then one red row for each price adjustment that has a discount, and finally
 * a bold TOTAL row. The cart item comes in through the arguments set by newInstance and is written
 * to instance state, so onCreate can restore it before onViewCreated builds the rows.
 */
package nz.co.garvatia.wow.screens.cart

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartItem
import com.synovo.common.utils.getCurrencyFormattedPrice
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.DiscountDetailsAdapter.DiscountDetailsModel

class DiscountDetailsDialogFragment : PriceBreakDownDialogFragment() {
    private var cartItem: CartItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence over the arguments; if neither holds an item, the field
        // stays null.
        cartItem = savedInstanceState?.getParcelable(EXTRA_CART_ITEM)
            ?: arguments?.getParcelable(EXTRA_CART_ITEM)

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState.apply {
            putParcelable(EXTRA_CART_ITEM, cartItem)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title.setText(getString(R.string.discount_details))

        val discountSpans = mutableListOf<DiscountDetailsModel>()
        // With no cart item, the list stays empty and the adapter receives no rows.
        cartItem?.let { cartItem ->

            val qtyProduct = SpannableStringBuilder().append(cartItem.quantity.toString()).append("x")

            // The bold span is set before the name is appended, so only the quantity part is bold;
            // for example, quantity 3 gives a bold "3x" followed by the name in plain text.
            qtyProduct.setSpan(StyleSpan(Typeface.BOLD), 0, qtyProduct.length, SPAN_EXCLUSIVE_EXCLUSIVE)

            qtyProduct.append(" ").append(cartItem.productName)

            // Without price info or a total price, the amount cell of this row is empty.
            val qtyPrice = cartItem.priceInfo?.totalPrice?.let {
                SpannableStringBuilder(
                    TextFormatHelper.getInstance().getCurrencySubScript(it)
                )
            }
                ?: SpannableStringBuilder()

            discountSpans.add(DiscountDetailsModel(qtyProduct, qtyPrice))

            // individual cart item discounts
            cartItem.priceAdjustments?.forEach { priceAdjustment ->
                val (_, description, _, totalDiscount) = priceAdjustment
                totalDiscount?.let {

                    val cartItemDiscountDescription = SpannableStringBuilder(
                        description
                    )
                    cartItemDiscountDescription.setSpan(
                        ForegroundColorSpan(colorRed),
                        0,
                        cartItemDiscountDescription.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    val cartItemDiscountAmount = SpannableStringBuilder(
                        getCurrencyFormattedPrice(it.toDouble())
                    )
                    cartItemDiscountAmount.setSpan(
                        ForegroundColorSpan(colorRed),
                        0,
                        cartItemDiscountAmount.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    discountSpans.add(
                        DiscountDetailsModel(cartItemDiscountDescription, cartItemDiscountAmount)
                    )
                }
            }

            val totalDiscountPrice = SpannableStringBuilder()
            cartItem.priceInfo?.also { priceInfo ->
                when {
                    priceInfo.price == 0.0f -> {
                        totalDiscountPrice.append("FREE")
                    }
                    priceInfo.price > 0.0f -> {
                        totalDiscountPrice.append(TextFormatHelper.getInstance().getCurrencySubScript(priceInfo.price))
                    }
                }
            }
            totalDiscountPrice.setSpan(StyleSpan(Typeface.BOLD), 0, totalDiscountPrice.length, SPAN_EXCLUSIVE_EXCLUSIVE)

            val totalDiscountTitle = SpannableStringBuilder("TOTAL:")
            totalDiscountTitle.setSpan(StyleSpan(Typeface.BOLD), 0, totalDiscountTitle.length, SPAN_EXCLUSIVE_EXCLUSIVE)

            // The TOTAL row is always last whenever a cart item exists.
            discountSpans.add(DiscountDetailsModel(totalDiscountTitle, totalDiscountPrice))
        }

        discountDetailsAdapter.setDiscountDetailsModels(discountSpans)
    }

    companion object {
        /**
         * A null cart item is stored as null, and onViewCreated then shows no rows.
         */
        fun newInstance(cartItem: CartItem?) = DiscountDetailsDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_CART_ITEM, cartItem)
            }
        }
    }
}

/**
 * Not private, unlike the other key constants here; it is used both as the arguments key and as
 * the saved-state key.
 */
const val EXTRA_CART_ITEM = "EXTRA_CART_ITEM"
