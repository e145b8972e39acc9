/*
 * Small converters that the loyalty carousel mapper uses for progress fractions, badge colours,
 * brand image URLs and progress text. Each returns null, or skips the item, when the data cannot
 * be shown, and the mapper treats null as a reason to drop the badge or the offer.
 */
package com.drateza.coreui.screens.band.loyaltycarousel

import com.drateza.coreui.utils.compose.toArgb
import com.drateza.coreui.utils.toDollars
import com.drateza.middleware.models.response.loyalty.Brand
import com.drateza.middleware.models.response.loyalty.ContinuityStartedOffer
import com.drateza.middleware.models.response.loyalty.DollarsQualification
import com.drateza.middleware.models.response.loyalty.Qualification
import com.drateza.middleware.models.response.loyalty.UnitsQualification
import com.drateza.middleware.models.response.loyalty.UnknownQualification

/**
 * Progress is progress divided by target, so 3 units of a 10-unit target gives 0.3. For units,
 * multiplying by 1f yields a Float before the division.
 */
internal fun ContinuityStartedOffer.toProgress(): Float? =
    when (qualification) {
        is DollarsQualification ->
            qualification.progress.div(qualification.target)
        is UnitsQualification ->
            qualification.progress.times(1f)
                .div(qualification.target)
        is UnknownQualification -> null
    }

/**
 * The badge is dropped if either its foreground or its background colour fails to convert.
 */
internal fun com.drateza.middleware.models.response.loyalty.Badge.toUiModel(): Badge? =
    foregroundColour.toArgb()?.let { foregroundColor ->
        backgroundColour.toArgb()?.let { backgroundColor ->
            Badge(
                text = description,
                contentColor = foregroundColor,
                containerColor = backgroundColor
            )
        }
    }

/**
 * Brands whose image URL is null or blank are skipped.
 */
internal fun List<Brand>.toUrls(): List<String> =
    mapNotNull { brand -> brand.imageUrl?.takeIf { it.isNotBlank() } }

internal fun toProgressText(qualification: Qualification): String? =
    when (qualification) {
        is DollarsQualification ->
            "${qualification.progress.toDollars()} / ${qualification.target.toDollars()} ${qualification.description}"
        is UnitsQualification -> "${qualification.progress} / ${qualification.target} ${qualification.description}"
        is UnknownQualification -> null
    }
