/*
 * Writes loyalty expiry text into TextViews: a countdown for deals and wallet offers, and an
 * expiry date with an optional countdown for rewards. The wallet-offer overload parses its ISO
 * instant into the device zone, wraps it in LoyaltyDealViewData and hands it to the deal overload.
 * The deal overload picks either red same-day text or a plural day count. Day counts are whole
 * days from LocalDateTime.now(), truncated toward zero.
 */
package com.drateza.coreui.utils

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drateza.coreui.R
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import com.drateza.coreui.screens.band.model.UiGiveItReward
import com.synovo.common.extensions.to24Hour
import com.synovo.common.extensions.toAmPm
import com.synovo.common.extensions.toDayMonthYearFormat
import com.synovo.common.utils.isMidnight
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoUnit

/**
 * The same for a wallet offer, whose expiry is ISO text; text that does not parse counts as no
 * expiry.
 */
fun setOfferDaysRemaining(textView: TextView, offer: UiGiveItOffer, maxDays: Int?) {
    val expiryDate = offer.expiryDate?.let {
        try {
            // Instant.parse takes ISO instant text, and the result is shifted into the device's
            // default zone.
            LocalDateTime.ofInstant(Instant.parse(it), ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            null
        }
    }
    val dealViewData = LoyaltyDealViewData(
        promotionId = offer.promotionId,
        description = offer.longDescription.orEmpty(),
        badges = emptyList(),
        brandUrls = emptyList(),
        expiryDate = expiryDate,
        legalText = offer.category.orEmpty(),
    )
    // Of the wrapped fields, only expiryDate is read by the deal overload.
    setOfferDaysRemaining(textView, dealViewData, maxDays)
}

fun setOfferDaysRemaining(textView: TextView, offer: LoyaltyDealViewData, maxDays: Int?) {
    val dateTimeExpiry = offer.expiryDate
    // With no expiry the view is left as it was: not hidden, not shown and its text unchanged.
    if (dateTimeExpiry != null) {
        // DAYS.between truncates: an expiry 30 hours ahead gives 1, one 20 hours ahead or 20 hours
        // past gives 0, and one 30 hours past gives -1.
        val dateTimeNow = LocalDateTime.now()

        // Calculate days remaining
        val daysRemaining = ChronoUnit.DAYS.between(dateTimeNow, dateTimeExpiry).toInt()

        //Hide if days remaining is over max
        if (maxDays != null) {
            // A null maxDays shows every countdown, and past expiries are never hidden by this
            // check.
            if (daysRemaining > maxDays) {
                textView.hide()
                return
            }
            textView.show()
        } else {
            textView.show()
        }

        textView.text = if (daysRemaining == 0) {

            if (isMidnight(dateTimeExpiry)) {
                val str = textView.context.resources.getString(R.string.loyalty_expiry_date_midnight)
                val ssb = SpannableStringBuilder(str)

                val redSpan = ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.lick_red))
                ssb.setSpan(redSpan, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb
            } else {

                val timeExpiry = dateTimeExpiry.toLocalTime()
                // Follows the device's 12/24-hour setting.
                val timeFormated = if (DateFormat.is24HourFormat(textView.context)) {
                    timeExpiry.to24Hour()
                } else {
                    timeExpiry.toAmPm()
                }

                val str = textView.context.resources.getString(
                    R.string.loyalty_offer_expiry_date_at,
                    dateTimeExpiry.toDayMonthYearFormat("dd/MM/yy"),
                    timeFormated
                )
                val ssb = SpannableStringBuilder(str)

                val redSpan = ForegroundColorSpan(ContextCompat.getColor(textView.context, R.color.lick_red))
                // Red covers only the text from the first "at" in the resolved string to its end.
                ssb.setSpan(redSpan, str.indexOf("at"), ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb
            }

        } else {
            // Negative counts for past expiries are passed to the plural resource unchanged.
            textView.context.resources.getQuantityString(R.plurals.loyalty_offer_expiry_date, daysRemaining, daysRemaining)
        }
    }
}

/**
 * Shows the reward's expiry date in this view and, with showTimeRemaining, the days left in
 * timeRemainingView. A reward without a readable expiry date hides both.
 */
fun TextView.setRewardExpiryDate(timeRemainingView: TextView, reward: UiGiveItReward, showTimeRemaining: Boolean = false) {
    val dateTimeExpiry = reward.expiryDate?.let {
        try {
            // Any offset in the text is dropped rather than converted, unlike the offer overload,
            // which converts to the device zone.
            LocalDateTime.parse(it, DateTimeFormatter.ISO_DATE_TIME)
        } catch (e: DateTimeParseException) {
            null
        }
    }
    if (dateTimeExpiry == null) {
        hide()
        timeRemainingView.hide()
        return
    }
    // The date is shown even when it has already passed.
    text = context.getString(R.string.expires, dateTimeExpiry.toDayMonthYearFormat("dd/MM/yy"))
    show()
    val daysRemaining = ChronoUnit.DAYS.between(LocalDateTime.now(), dateTimeExpiry).toInt()
    // A reward that expired less than a day ago still shows 0 days, while one more than a day past
    // hides the countdown.
    if (showTimeRemaining && daysRemaining >= 0) {
        timeRemainingView.text = resources.getQuantityString(R.plurals.loyalty_offer_expiry_date, daysRemaining, daysRemaining)
        timeRemainingView.show()
    } else {
        timeRemainingView.hide()
    }
}
