/*
 * Names the kind of content a loyalty tile holds: new offers or rewards.
 */
package com.drateza.middleware.models.response.loyalty

enum class LoyaltyContentType {
    NEW_OFFER,
    MY_REWARDS
}
