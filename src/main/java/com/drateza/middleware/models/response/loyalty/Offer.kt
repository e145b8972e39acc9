package com.drateza.middleware.models.response.loyalty

import org.threeten.bp.Instant

/**
 * A loyalty offer; the JSON "type" picks the kind (MoshiHelper).
 */
sealed interface Offer {
    val offerId: String?
    val expiryDate: Instant?
}
