/*
 * Builds the text for an empty section: a given string resource followed by the shared
 * find-out-more phrase. That phrase is bold and tappable, and a tap opens
 * LoyaltyOnlineOverlayActivity on the given URL, expecting a result back. The JvmName keeps this
 * top-level function callable from Java under the class name EmptyWalletOffersSectionViewHolderKt.
 */
@file:JvmName("EmptyWalletOffersSectionViewHolderKt")

package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.annotation.StringRes

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.ui.LoyaltyOnlineOverlayActivity

fun getFindOutMoreSpannableText(
    context: Context,
    @StringRes findOutMoreType: Int,
    findOutMoreUrl: String
): SpannableStringBuilder {
    val text = SpannableStringBuilder(context.getString(findOutMoreType))

    val findOutMore = context.getString(R.string.loyalty_empty_find_out_more)

    text.append(findOutMore)

    // indexOf returns the first match, so if the lead text already contains the phrase, the span
    // starts there. With a lead text of 11 characters and a phrase of 13, both spans cover 11 to
    // 24.
    val findOutMoreFirstLetterPosition = text.indexOf(findOutMore)

    text.setSpan(object : ClickableSpan() {
        override fun onClick(v: View) {
            (context as? Activity)?.run {
                startActivityForResult(
                    LoyaltyOnlineOverlayActivity.createActivityIntentWithUrlData(
                        this,
                        findOutMoreUrl
                    ), 7001
                )
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // Skipping super leaves out the default link colour as well as the underline, so the
            // phrase keeps the TextView's own colour.
            ds.isUnderlineText = false
        }
    }, findOutMoreFirstLetterPosition, text.length, SPAN_EXCLUSIVE_EXCLUSIVE)

    text.setSpan(
        StyleSpan(Typeface.BOLD),
        findOutMoreFirstLetterPosition,
        text.length,
        0
    )

    return text
}
