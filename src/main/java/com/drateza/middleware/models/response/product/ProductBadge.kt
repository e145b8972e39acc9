/*
 * Describes a product badge that Moshi can decode from JSON and that Android components can pass
 * as a Parcelable. Its label comes from the definition's description.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class ProductBadge(
    @Json(name = "id")
    val id: String? = null,

    @Json(name = "definition")
    val definition: Definition? = null,
) : Parcelable {

    companion object

    val label: String?
        get() = definition?.description

    // Maps the badge id (case-insensitive) to its display type; unknown ids give -1.
    fun getType(): Int {
        // Matching ignores case and a null id matches nothing, so CLEARANCE gives 4 and a null id
        // gives -1.
        return when {
            "not_sold_online".equals(id, true) -> 6
            "online_only_deal".equals(id, true) -> 5
            "online_only".equals(id, true) -> 1
            "bundle".equals(id, true) -> 7
            "free_delivery".equals(id, true) -> 3
            "clearance".equals(id, true) -> 4
            "price_drop".equals(id, true) -> 2
            "market_place".equals(id, true) -> 8

            else -> -1
        }
    }
}
