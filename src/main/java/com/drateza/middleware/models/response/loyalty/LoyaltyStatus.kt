package com.drateza.middleware.models.response.loyalty

enum class LoyaltyStatus {
    ACTIVE
}
