/*
 * Turns middleware loyalty offers into carousel UI items. Each offer is mapped by its subtype, and
 * the whole offer is dropped when required data is missing or the subtype is UnknownOffer. If
 * exactly one offer survives, the list is rebuilt as a single TheOnlyOffer instead of carousel
 * entries. Terms text joins an expiry phrase with a fixed "T&Cs apply." suffix; the phrase depends
 * on the injected clock and on config.longRunningDealDays. Badge, brand, progress and
 * progress-text conversion come from the extension helpers in LoyaltyCarouselViewData.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import com.drateza.middleware.models.response.loyalty.ContinuityOffer
import com.drateza.middleware.models.response.loyalty.ContinuityStartedOffer
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.models.response.loyalty.StandardOffer
import com.drateza.middleware.models.response.loyalty.UnknownOffer
import com.synovo.common.utils.getFormattedTimeOrLiteralMidnight
import com.synovo.config.Config
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import javax.inject.Inject

/**
 * The clock supplies both "now" and the zone that expiry instants are converted into, so every day
 * count in the expiry text depends on it.
 */
internal class LoyaltyCarouselStateMapper(
    private val clock: Clock,
    private val config: Config
) {

    /**
     * Fixes the clock to the system clock in the Pacific/Auckland zone, so expiry day boundaries
     * follow that zone rather than the device's zone.
     */
    @Inject constructor(
        config: Config
    ) : this(Clock.system(ZoneId.of("Pacific/Auckland")), config)

    // A lone mappable offer is shown as TheOnlyOffer instead of a carousel entry
    fun toUiModel(offers: List<Offer>): List<BusinessCarouselItem> =
        if (toUiOffers(offers).size == 1) toSingleUiOffer(offers) else toUiOffers(offers)

    /**
     * Copies a business-band Cta into this package's Cta with the same text and action; a null
     * input gives null.
     */
    fun toUiModel(cta: com.drateza.coreui.screens.band.business.Cta?): Cta? =
        if (cta != null) {
            Cta(
                cta.text,
                cta.action
            )
        } else {
            null
        }

    /**
     * Offers that fail to map are removed, so the result can be shorter than the input; the
     * remaining offers keep their order.
     */
    private fun toUiOffers(offers: List<Offer>): List<com.drateza.coreui.screens.band.loyaltycarousel.Offer> {
        return offers.mapNotNull { offer -> toUiModel(offer) }
    }

    /**
     * StandardOffer and ContinuityOffer map the same way to InitialOffer. ContinuityStartedOffer
     * also needs progress and progress text, and the offer is dropped if either is missing. A
     * missing offerId or longDescription drops the offer. A badge with an unusable colour is
     * dropped on its own and does not drop the offer.
     */
    private fun toUiModel(offer: Offer): com.drateza.coreui.screens.band.loyaltycarousel.Offer? =
        when (offer) {
            is StandardOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                // When an image is not required the URL is null; when it is required but absent,
                // it becomes an empty string.
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                // The category becomes the legal text, and an empty string when the category is
                // absent.
                val offerType = offer.category.orEmpty()

                InitialOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType
                )
            }
            is ContinuityOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                val offerType = offer.category.orEmpty()

                InitialOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType
                )
            }
            is ContinuityStartedOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                // A qualification of unknown kind yields null progress, which drops the offer
                // here.
                val progress = offer.toProgress() ?: return null
                val progressText = toProgressText(offer.qualification) ?: return null
                val offerType = offer.category.orEmpty()

                ProgressedOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType,
                    progress = progress,
                    progressText = progressText
                )
            }
            is UnknownOffer -> null
        }


    /**
     * This runs only when toUiOffers produced exactly one item. toSingleUiModel drops exactly the
     * same cases, so the result is that same offer; take(1) caps the list at one.
     */
    private fun toSingleUiOffer(offers: List<Offer>): List<TheOnlyOffer> {
        return offers.mapNotNull { toSingleUiModel(it) }.take(1)
    }

    /**
     * Uses the same null rules as the carousel mapping. StandardOffer and ContinuityOffer get
     * progress 0 and empty progress text, because TheOnlyOffer always carries progress fields.
     */
    private fun toSingleUiModel(offer: Offer): TheOnlyOffer? {
        return when (offer) {
            is StandardOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                val offerType = offer.category.orEmpty()

                TheOnlyOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType,
                    progress = 0F,
                    progressText = ""
                )
            }
            is ContinuityOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                val offerType = offer.category.orEmpty()

                TheOnlyOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType,
                    progress = 0F,
                    progressText = ""
                )
            }
            is ContinuityStartedOffer -> {
                val offerId = offer.offerId ?: return null
                val badges = offer.badges.mapNotNull { badge -> badge.toUiModel() }
                val brands = offer.brands.toUrls()
                val imageUrl = if (offer.imageRequired) offer.imageUrl.orEmpty() else null
                val longDescription = offer.longDescription ?: return null
                val termsAndConditions = termsAndConditions(offer)
                val progress = offer.toProgress() ?: return null
                val progressText = toProgressText(offer.qualification) ?: return null
                val offerType = offer.category.orEmpty()

                TheOnlyOffer(
                    offerId = offerId,
                    badges = badges,
                    brandUrls = brands,
                    imageUrl = imageUrl,
                    description = longDescription,
                    termsAndConditions = termsAndConditions,
                    legalText = offerType,
                    progress = progress,
                    progressText = progressText
                )
            }
            is UnknownOffer -> null
        }
    }

    /**
     * With no expiry, or an expiry beyond the long-running limit, the result is just "T&Cs
     * apply."; an expiry 3 days away within the limit gives "3 days left. T&Cs apply."
     */
    private fun termsAndConditions(offer: Offer): String {
        val expiryText: String? = formatExpiry(offer.expiryDate)
        return listOfNotNull(expiryText, "T&Cs apply.").joinToString(separator = " ")
    }

    /**
     * A null expiry gives null, and termsAndConditions then leaves out the expiry phrase.
     */
    private fun formatExpiry(instant: Instant?): String? =
        instant
            ?.let { instant ->
                val zonedDateTime = LocalDateTime.ofInstant(instant, clock.zone)
                // Counts only complete 24-hour days between now and expiry, truncated toward zero.
                // An expiry 30 hours away gives 1, one 20 hours away gives 0, and past expiries
                // give zero or negative values.
                val daysUntilExpiry: Int =
                    ChronoUnit.DAYS.between(LocalDateTime.now(clock), zonedDateTime).toInt()

                val longRunningDealDays = config.longRunningDealDays
                when {
                    // A count of zero means less than a whole day either way, so the text shows
                    // the time of day instead of a count.
                    daysUntilExpiry == 0 ->
                        "Expires ${getFormattedTimeOrLiteralMidnight(zonedDateTime.toLocalTime())}."
                    // A null config value means there is no upper limit. With a limit of 7, an
                    // expiry 5 days away gives "5 days left." and one 10 days away gives null.
                    longRunningDealDays == null || daysUntilExpiry <= longRunningDealDays ->
                        if (daysUntilExpiry == 1) "1 day left." else "$daysUntilExpiry days left."
                    else -> null
                }
            }
}
