package com.drateza.middleware.models.response.loyalty

/**
 * Maps a loyalty status to its text form in value; only ACTIVE is defined.
 */
enum class LoyaltyStatus(val value: String) {
    ACTIVE("Active")
}
