/*
 * Builds styled price text for an ItemGist in product lists. getPriceSpan shows one of three
 * things: a min-max range, a "From" minimum, or the current price. The current price gets a "NOW"
 * prefix and red colouring when a saving, a revert date or the wishlist flag applies. The
 * now-cheaper helpers produce a bold, struck-through earlier price when the current price has
 * dropped. The saving-span helpers fall back to TextFormatHelper's saving text when there is no
 * such span.
 */
package com.drateza.coreui.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.synovo.common.utils.getFormattedDateForApp

fun ItemGist.getPriceSpan(showVariantInfo: Boolean): SpannableStringBuilder {
    val totalPriceSpan = SpannableStringBuilder()

    // A positive minPrice selects the range display unless variant info is requested; a null or
    // zero minimum falls through to the single price.
    if (priceInfo?.hasMinPrice() == true && !showVariantInfo) {
        // With a positive maximum the text reads "min - max"; otherwise only the minimum follows
        // "From".
        if (priceInfo?.hasMaxPrice() == true) {
            totalPriceSpan.append(
                TextFormatHelper.getInstance().getCurrencySpanFull(priceInfo?.minPrice ?: 0f)
            ).append(" - ").append(
                TextFormatHelper.getInstance().getCurrencySpanFull(priceInfo?.maxPrice ?: 0f)
            )
        } else {
            totalPriceSpan.append("From ").append(
                TextFormatHelper.getInstance()
                    .getCurrencySpanFull(priceInfo?.minPrice ?: 0f)
            )
        }

    } else {
        // If price is null, the builder stays empty and is returned as is.
        priceInfo?.price?.let { price ->
            var shouldHighlightPrice =
                !this.getSavingSpanForProductList().isNullOrBlank() || this.hasRevertDate() || wishlistShow
            // The prefix appears for non-blank saving text or a revert date, not for a now-cheaper
            // span alone.
            if (shouldAddNow()) {
                totalPriceSpan.append("NOW").append(" ")
            }
            totalPriceSpan.append(
                TextFormatHelper.getInstance().getCurrencySpanFull(price)
            )
            // The red span runs from 0 to the full length, so it also colours the "NOW" prefix
            // appended before it.
            if (shouldHighlightPrice) {
                totalPriceSpan.setSpan(
                    ForegroundColorSpan(TextFormatHelper.getInstance().colorRed),
                    0,
                    totalPriceSpan.length,
                    0
                )
            }
        }
    }
    return totalPriceSpan
}

/**
 * A now-cheaper span, when present, takes precedence over the generic saving text.
 */
fun ItemGist.getSavingSpanForProductList(): SpannableStringBuilder? {
    return getNowCheaperSpan() ?: TextFormatHelper.getInstance().getSavingText(priceInfo)
}

fun ItemGist.getWishlistNowCheaperSpanForProductList(): SpannableStringBuilder? {
    return getWishlistNowCheaperSpan() ?: TextFormatHelper.getInstance().getSavingText(priceInfo)
}

fun ItemGist.shouldAddNow(): Boolean {
    return !TextFormatHelper.getInstance().getSavingText(priceInfo).isBlank() || this.hasRevertDate()
}

fun ItemGist.getNowCheaperSpan(): SpannableStringBuilder? {
    if (show) {
        val previousPrice = nowCheaperLastViewedPriceInfo?.price
        val currentPrice = priceInfo?.price

        // For example, a last-viewed price of 20 and a current price of 15 yield a struck-through
        // 20; an equal or higher current price returns null.
        if (previousPrice != null && currentPrice != null && currentPrice < previousPrice) {
            val now = SpannableStringBuilder(
                TextFormatHelper.getInstance().getCurrencySpanFull(previousPrice)
            )
            now.setSpan(StyleSpan(Typeface.BOLD), 0, now.length, 0)
            now.setSpan(StrikethroughSpan(), 0, now.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val lastViewedTime = nowCheaperLastViewedTimeStamp
            // The " on <date>" suffix is added only when a timestamp was recorded.
            if (lastViewedTime != null) {
                now.append(" on ")
                now.append(getFormattedDateForApp(lastViewedTime.toLong()))
            }

            return now
        }
    }
    return null

}

/**
 * Mirrors getNowCheaperSpan but reads the wishlist flag, price and timestamp.
 */
fun ItemGist.getWishlistNowCheaperSpan(): SpannableStringBuilder? {
    if (wishlistShow) {
        val previousPrice = wishlistLastViewedPriceInfo?.price
        val currentPrice = priceInfo?.price

        if (previousPrice != null && currentPrice != null && currentPrice < previousPrice) {
            val now = SpannableStringBuilder(
                TextFormatHelper.getInstance().getCurrencySpanFull(previousPrice)
            )
            now.setSpan(StyleSpan(Typeface.BOLD), 0, now.length, 0)
            now.setSpan(StrikethroughSpan(), 0, now.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            val lastViewedTime = wishlistLastViewedTimeStamp
            if (lastViewedTime != null) {
                now.append(" on ")
                now.append(getFormattedDateForApp(lastViewedTime.toLong()))
            }
            return now
        }
    }
    return null
}

/**
 * A null, zero or negative limit counts as absent.
 */
private fun ProductPriceInfo.hasMinPrice() = minPrice != null && minPrice > 0f

private fun ProductPriceInfo.hasMaxPrice() = maxPrice != null && maxPrice > 0f

/**
 * Whether the price is a sale price that reverts at a set time.
 */
private fun ItemGist.hasRevertDate() = priceInfo?.expiryDateTime != null
