/*
 * Handles taps on loyalty offers. The first overload sends Google Analytics events and then opens
 * either the main screen's browse tab or the deal screen with the offer's promotion data. The
 * wallet overload turns a UiGiveItOffer into a LoyaltyDealViewData and delegates to the first, so
 * both share the same tracking and navigation.
 */
package nz.co.garvatia.wow.extensions

import android.content.Context
import androidx.fragment.app.Fragment
import com.drateza.analytics.Analytics
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.screens.deals.BrowseDealActivity
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeParseException

/**
 * Opens a loyalty offer: with no promotion id it goes to general browsing, otherwise to that deal.
 * The fragment and requestCode are only forwarded to the deal screen.
 */
fun onExploreOfferClick(
    context: Context,
    offer: LoyaltyDealViewData,
    analytics: Analytics,
    referrer: String,
    analyticsCategory: String,
    fragment: Fragment? = null,
    requestCode: Int? = null,
) {
    val promotionId = offer.promotionId
    val analyticsLabel =
        if (promotionId.isNullOrEmpty()) "Browse - ${offer.description}" else "$promotionId - ${offer.description}"
    // Turns a null label into an empty string before sending.
    val track = {
            category: String,
            action: String,
            label: String?
        ->
        analytics.googleTracker().trackGAEvent(category, action, label.orEmpty())
    }
    track(analyticsCategory, "Explore Loyalty Offer", analyticsLabel)
    // A null or empty id skips the deal events and the deal screen entirely.
    if (promotionId.isNullOrEmpty()) {
        MainActivity.launchMain(context, HomeScreenAction.BROWSE)
    } else {
        track("Browse the Deal", "Deal description", offer.description)
        track("Browse the Deal", "Deal ID", promotionId)
        analytics.googleTracker().trackGAEvent("Browse the Deal", "Deal Referrer", referrer, 0L)
        // The legal text is reported as the deal category. The wallet overload fills legalText
        // from the offer's category.
        track("Browse the Deal", "Deal Category", offer.legalText)
        BrowseDealActivity.startBrowseDealActivity(
            context,
            fragment = fragment,
            requestCode = requestCode,
            browseDealPromotionData =
            BrowseDealPromotionData(
                promotionId = promotionId,
                promotionDescription = offer.description.orEmpty(),
                promotionLegalText = offer.legalText,
                promotionEndDate = offer.expiryDate,
                badges =
                offer.badges.map {
                    // Each badge is copied field by field into the deal screen's own Badge type.
                    com.synovo.productlisting.deals.presentation.browsedeal.model.Badge(
                        it.text,
                        it.contentColor,
                        it.containerColor
                    )
                },
                brandUrls = offer.brandUrls.filterNotNull(),
                progress = offer.progress,
                progressText = offer.progressText,
                loyaltyOffer = true
            )
        )
    }
}

/**
 * A wallet offer, whose expiry is ISO text (text that does not parse counts as no expiry), opens
 * as the same deal.
 */
fun onExploreOfferClick(
    context: Context,
    offer: UiGiveItOffer,
    analytics: Analytics,
    referrer: String,
    analyticsCategory: String,
) {
    val expiryDate = offer.expiryDate?.let {
        try {
            // Instant.parse takes an ISO-8601 instant, which is shown in the device's default
            // zone.
            LocalDateTime.ofInstant(Instant.parse(it), ZoneId.systemDefault())
        } catch (e: DateTimeParseException) {
            null
        }
    }
    // Badges and brand URLs are passed empty. The category travels as legal text, and no fragment
    // or requestCode is forwarded.
    onExploreOfferClick(
        context,
        LoyaltyDealViewData(
            promotionId = offer.promotionId,
            description = offer.longDescription.orEmpty(),
            badges = emptyList(),
            brandUrls = emptyList(),
            expiryDate = expiryDate,
            legalText = offer.category.orEmpty(),
        ),
        analytics,
        referrer,
        analyticsCategory,
    )
}
