package com.drateza.middleware.models.response.loyalty

/**
 * The state of a reward. The app reads no value of it by name, so none is listed yet.
 */
enum class RewardStatus
