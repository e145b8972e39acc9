/*
 * Extension helpers on ItemGist for pre-order timing and first-party product ids.
 */
package com.drateza.middleware.extensions

import com.drateza.middleware.models.domain.ItemGist
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber

/**
 * Retrieves product's pre-order date to check if it is one day before its release to users.
 */
fun ItemGist.isDayBeforePreOrderDate(): Boolean {
    var isDayBeforeParticularPreOrderDate = false

    // A missing inventory or date, or a date that fails to parse (logged below), leaves the result
    // false.
    inventory?.inStockDate?.let { inStockDate ->
        try {
            val parsedInStockDate = LocalDateTime.parse(inStockDate, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            // Truncating to days puts the cutoff at the midnight that starts the day before the
            // in-stock day, so the result stays true from then on, including after stock arrives.
            val dateOneDayBeforePreOrderDate = parsedInStockDate.minusDays(1).truncatedTo(ChronoUnit.DAYS)

            if (LocalDateTime.now().isAfter(dateOneDayBeforePreOrderDate)) {
                isDayBeforeParticularPreOrderDate = true
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to parse inStockDate for product.")
        }
    }
    return isDayBeforeParticularPreOrderDate
}

/**
 * Only non-marketplace items expose mdmProductId; marketplace items yield null.
 */
val ItemGist.mdmProductIdFor1PProduct: String?
    get() = when (this.isMarketPlace) {
        false -> {
            mdmProductId
        }
        true -> {
            null
        }
    }
