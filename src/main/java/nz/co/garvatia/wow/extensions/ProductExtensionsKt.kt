/*
 * Builds the Zip part-pay line for a product as styled text. The instalment amounts are formatted
 * with formatAsNZD and set in bold, and the Zip logo is drawn by an ImageSpan over a spacer
 * character. When the product does not qualify, it shows the allowed price range instead.
 */
package nz.co.garvatia.wow.extensions

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import com.drateza.coreui.utils.formatAsNZD
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.PartPayState

fun PartPayState.getPartPayPaymentDescription(context: Context): SpannableStringBuilder {
    // One span is built per call, and only one of the three branches attaches it.
    val drawable = ImageSpan(context, R.drawable.zip_logo, DynamicDrawableSpan.ALIGN_CENTER)
    return if (appliesForProduct) {
        // This branch reads "Or pay <max> and <n> payments of <min> with", for a larger first
        // instalment followed by equal ones.
        if (hasLargerFirstInstallment) {
            SpannableStringBuilder("Or ")
                .append("pay ")
                .apply {
                    // The length is taken before the amount is appended, so the bold span covers
                    // only the amount.
                    val start = this.length
                    append(maxInstallmentAmount.formatAsNZD())
                    setSpan(StyleSpan(Typeface.BOLD), start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(" and ")
                .append(installmentNumber.toString()).append(" payments of ")
                .apply {
                    val start = this.length
                    append(minInstallmentAmount.formatAsNZD())
                    setSpan(StyleSpan(Typeface.BOLD), start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(" with  ")
                .apply {
                    // The span covers only the final space, so the logo sits at the end of the
                    // line.
                    setSpan(drawable, this.length - 1, this.length, DynamicDrawableSpan.ALIGN_CENTER)
                }
        } else {
            SpannableStringBuilder("Or ")
                .append(installmentNumber.toString()).append(" payments of ")
                .apply {
                    val start = this.length
                    append(maxInstallmentAmount.formatAsNZD())
                    setSpan(StyleSpan(Typeface.BOLD), start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                .append(" with  ")
                .apply {
                    setSpan(drawable, this.length - 1, this.length, DynamicDrawableSpan.ALIGN_CENTER)
                }
        }
    } else {
        // The two leading spaces let the logo take the first character, with one space after it.
        SpannableStringBuilder("  ")
            .append(
                context.getString(
                    R.string.zip_payment_available_between,
                    minLimit?.formatAsNZD(),
                    maxLimit?.formatAsNZD()
                )
            )
            .append(" ").apply {
                setSpan(drawable, 0, 1, DynamicDrawableSpan.ALIGN_CENTER)
            }
    }
}
