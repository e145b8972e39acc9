package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.Json

/**
 * A loyalty reward the member holds; its fields are set after construction.
 */
open class Reward {

    @Json(name = "category")
    var category: String? = null

    @Json(name = "expiryDate")
    var expiryDate: String? = null

    @Json(name = "logoUrl")
    var logoUrl: String? = null

    @Json(name = "longDescription")
    var longDescription: String? = null

    @Json(name = "onlineCouponId")
    var onlineCouponId: String? = null

    @Json(name = "rewardId")
    var rewardId: String? = null

    @Json(name = "status")
    var status: RewardStatus? = null
}
