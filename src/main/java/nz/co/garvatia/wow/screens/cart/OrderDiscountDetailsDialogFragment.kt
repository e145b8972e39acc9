/*
 * Lists order-level discounts: one red row for each price adjustment that carries a total
 * discount, followed by a bold total-discount row. The adjustments and the total arrive as
 * arguments from newInstance and are written to instance state. onCreate reads them back, checking
 * saved state first and then the arguments. onViewCreated turns them into rows for the
 * discountDetailsAdapter inherited from PriceBreakDownDialogFragment, which also supplies title
 * and colorRed.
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
import com.drateza.middleware.models.domain.PriceAdjustment
import com.synovo.common.utils.getCurrencyFormattedPrice
import java.util.Locale
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.DiscountDetailsAdapter.DiscountDetailsModel

class OrderDiscountDetailsDialogFragment : PriceBreakDownDialogFragment() {

    private var orderPriceAdjustments: ArrayList<PriceAdjustment>? = null
    private var orderDiscountTotal: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state is checked first, and the arguments are used only when no list was restored.
        orderPriceAdjustments = savedInstanceState?.getParcelableArrayList(ORDER_PRICE_ADJUSTMENTS)
            ?: arguments?.getParcelableArrayList(ORDER_PRICE_ADJUSTMENTS)

        orderDiscountTotal = savedInstanceState?.getFloat(ORDER_DISCOUNT_TOTAL)
            ?: arguments?.getFloat(ORDER_DISCOUNT_TOTAL)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState.apply {
            // Null values are not written, so nothing is stored under a key whose value is
            // missing.
            orderPriceAdjustments?.also { putParcelableArrayList(ORDER_PRICE_ADJUSTMENTS, it) }
            orderDiscountTotal?.also { putFloat(ORDER_DISCOUNT_TOTAL, it) }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title.setText(getString(R.string.order_discount_details))

        val discountSpans = mutableListOf<DiscountDetailsModel>()

        // Rows keep the order of the adjustment list; an adjustment with a null totalDiscount adds
        // no row.
        orderPriceAdjustments?.forEach { priceAdjustment ->
            priceAdjustment.totalDiscount?.also { totalDiscount ->

                val orderDiscountDescription = SpannableStringBuilder(
                    priceAdjustment.description
                )
                orderDiscountDescription.setSpan(
                    ForegroundColorSpan(colorRed),
                    0,
                    orderDiscountDescription.length,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )

                val orderDiscountAmount = SpannableStringBuilder(
                    getCurrencyFormattedPrice(totalDiscount.toDouble())
                )
                orderDiscountAmount.setSpan(
                    ForegroundColorSpan(colorRed),
                    0,
                    orderDiscountAmount.length,
                    SPAN_EXCLUSIVE_EXCLUSIVE
                )

                discountSpans.add(
                    DiscountDetailsModel(orderDiscountDescription, orderDiscountAmount)
                )
            }
        }

        // A null total leaves the amount empty. Exactly 0 shows the free string in upper case, and
        // any other value, negative included, shows the formatted amount.
        val totalDiscountPrice = SpannableStringBuilder().apply {
            orderDiscountTotal?.also {
                when {
                    it == 0.0f -> {
                        append(getString(R.string.free).uppercase(Locale.getDefault()))
                    }
                    else -> {
                        append(TextFormatHelper.getInstance().getCurrencySubScript(it))
                    }
                }
            }
        }
        totalDiscountPrice.setSpan(StyleSpan(Typeface.BOLD), 0, totalDiscountPrice.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val totalDiscountTitle = SpannableStringBuilder(getString(R.string.total_discount).uppercase(Locale.getDefault()))
        totalDiscountTitle.setSpan(StyleSpan(Typeface.BOLD), 0, totalDiscountTitle.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        // The total row is always added, so the adapter receives at least one row even when there
        // are no adjustments.
        discountSpans.add(DiscountDetailsModel(totalDiscountTitle, totalDiscountPrice))

        discountDetailsAdapter.setDiscountDetailsModels(discountSpans)
    }

    companion object {
        fun newInstance(
            orderPriceAdjustments: List<PriceAdjustment>,
            discountTotal: Float
        ) = OrderDiscountDetailsDialogFragment().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList because putParcelableArrayList accepts only
                // that type.
                putParcelableArrayList(ORDER_PRICE_ADJUSTMENTS, ArrayList(orderPriceAdjustments))
                putFloat(ORDER_DISCOUNT_TOTAL, discountTotal)
            }
        }
    }
}

/**
 * The same keys are used for the arguments and for saved state, so onCreate can read from either
 * one.
 */
private const val ORDER_PRICE_ADJUSTMENTS = "order_price_adjustments"
private const val ORDER_DISCOUNT_TOTAL = "order_discount_total"
