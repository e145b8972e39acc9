/*
 * A wishlist product identified by an optional itemId; it extends ProductItem and is both
 * Parcelable and mapped to JSON.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class WishlistItem(
        @Json(name = "itemId") val itemId: String? = null
) : ProductItem(), Parcelable
