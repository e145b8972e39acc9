/*
 * Extension functions that turn product and price models into display values: styled price and
 * option text built as SpannableStringBuilder, sales-channel and stock flags, a thumbnail URL, and
 * the SKUs held in a DyApiChooseResponse. Each function reads only its receiver and arguments and
 * keeps no state, so they can be called in any order.
 */
package com.drateza.coreui.extensions

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan

import com.drateza.coreui.R
import com.drateza.coreui.utils.ImageUtils
import com.drateza.middleware.models.weldeVexApi.DyApiChooseResponse
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.drateza.middleware.utils.Utils
import com.synovo.common.utils.getCurrencyFormattedPrice
import com.synovo.common.utils.getFormattedDateForApp

fun ProductPriceInfo.getNowCheaperSpan(wasPrice: Float?, endDate: Long?): SpannableStringBuilder? {
    // Returns null unless wasPrice is set and greater than price: price 8 with wasPrice 10 gives
    // the formatted 10 in bold and struck through, while price 10 with wasPrice 10 gives null.
    return wasPrice?.takeIf { wasPrice -> price < wasPrice }?.let { thisWasPrice ->
        SpannableStringBuilder(getCurrencyFormattedPrice(thisWasPrice)).also {
            it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, 0)
            // The strikethrough is exclusive at both ends, so the date text appended below does
            // not pick it up.
            it.setSpan(StrikethroughSpan(), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            endDate?.run {
                it.append(" on ").append(getFormattedDateForApp(endDate))
            }
        }
    }
}

fun ProductPriceInfo.getPriceRangeSpan(): SpannableStringBuilder {
    val priceRangeSpan = SpannableStringBuilder()
    // Read once into locals so the null checks smart-cast and the values formatted are the ones
    // checked.
    val lowestPrice = minPrice
    val highestPrice = maxPrice
    // A missing minPrice leaves the builder empty even when maxPrice is set; min 5 and max 9 give
    // "5 - 9", and min 5 alone gives "From 5", each price currency-formatted.
    if (lowestPrice != null) {
        if (highestPrice != null) {
            priceRangeSpan
                .append(getCurrencyFormattedPrice(lowestPrice))
                .append(" - ")
                .append(getCurrencyFormattedPrice(highestPrice))
        } else {
            priceRangeSpan
                .append("From ")
                .append(getCurrencyFormattedPrice(lowestPrice))
        }
    }
    return priceRangeSpan
}

fun Product.getProductOptionsText(): SpannableStringBuilder {
    val colourAndSize = SpannableStringBuilder()
    if (!colourDescription.isNullOrEmpty()) {
        colourAndSize.append("Colour: ")
        // The bold span is placed over the label as it stands before the value is appended; colour
        // red and size M give "Colour: red", a newline, then "Size: M".
        colourAndSize.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            colourAndSize.length,
            0
        )
        colourAndSize.append(colourDescription)
    }
    if (!sizeDescription.isNullOrEmpty()) {
        // The newline is added only when colour text came first, so a size-only product starts
        // directly with "Size: ".
        if (colourAndSize.isNotEmpty()) {
            colourAndSize.append("\n")
        }
        // Start offset of the size label, so its bold span does not reach back over the colour
        // text.
        val sizeStart = colourAndSize.length
        colourAndSize.append("Size: ")
        colourAndSize.setSpan(
            StyleSpan(Typeface.BOLD),
            sizeStart,
            colourAndSize.length,
            0
        )
        colourAndSize.append(sizeDescription)
    }
    // Empty when both descriptions are null or empty.
    return colourAndSize
}

/**
 * Case-sensitive: null, "O" or "Y" count as sold online; any other value, including "o", does not.
 */
fun Product.isSoldOnline() = soldOnline == null || soldOnline == "O" || soldOnline == "Y"

/**
 * Only "O" in any case makes this false; null is treated as sold in store, so null and "Y" make
 * both this and isSoldOnline true.
 */
fun Product.isSoldInStore() = !soldOnline.equals("O", ignoreCase = true)

/**
 * Null anywhere in the chain gives false.
 */
fun Product.isAvailable() = inventory?.available ?: false

fun Product.hasMasterProduct() = !masterProductId.isNullOrEmpty()

/**
 * Null anywhere in the chain gives false.
 */
fun Product.isPreOrderable() = inventory?.preorderable ?: false

/**
 * Prefers productImageUrl and falls back to the first entry of imageUrls; when neither exists or
 * fixImageUrl returns null, the result is an empty string, not null.
 */
fun Product.getThumbnailImage() = (productImageUrl ?: imageUrls?.getOrNull(0))?.run {
    Utils.fixImageUrl(this)?.let { ImageUtils.toThumbnailUrl(it, isMarketPlace) }
}.orEmpty()

/**
 * Walks choices, their variations and each payload's data slots; a missing payload, data or slots
 * list adds nothing, and null or empty skus are dropped. Order follows the response and duplicates
 * are kept.
 */
fun DyApiChooseResponse.getSkus() = run getSkusFromResponse@{
    @Suppress("LocalVariableName")
    val _skus = choices.flatMap { it.variations }
        .map {
            it.payload?.data?.slots ?: emptyList()
        }
        .flatten()
        .map { it.sku }
        .filterNotNull()
        .filter { it.isNotEmpty() }
    return@getSkusFromResponse _skus
}

/**
 * Whether the product can go in the cart, with the text of its add-to-cart button.
 */
fun Product.getProductAddToCartStateAndText(): Pair<Boolean, Int> =
    if (isAvailable() || isPreOrderable()) true to R.string.add_to_cart else false to R.string.sold_out
