/*
 * Holds one deal read from JSON by the generated DealJsonAdapter, where the JSON names
 * effectiveDateTime and revertDateTime fill offerStarts and offerEnds, and flattens it into an
 * Android Parcel so it can be passed between components. A Parcel carries no field names, so
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order.
 * Nullable lists, counts and badges are preceded by an int flag: 0 for null, 1 for present. Nested
 * DealCategoryListItem and Badge values are written by their own writeToParcel and read back by
 * their own CREATOR.
 */
package com.drateza.middleware.models.response.deals

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.product.Badge
import org.threeten.bp.LocalDateTime

/**
 * This is the deals entity parsed from the mobile middleware
 *
 */
@JsonClass(generateAdapter = true)
class Deal(
    @Json(name = "promotionId") val promotionId: String? = null,
    @Json(name = "categoryId") val categoryId: String? = null,
    @Json(name = "dealCategoryList") val dealCategoryList: List<DealCategoryListItem>? = null,
    @Json(name = "promotionDescription") val promotionDescription: String? = null,
    @Json(name = "isMarketClubExclusive") val isMarketClubExclusive: Boolean = false,
    @Json(name = "marketClubExclusiveMessage") val marketClubExclusiveMessage: String? = null,
    @Json(name = "productCount") val productCount: Int? = null,
    @Json(name = "effectiveDateTime") val offerStarts: LocalDateTime? = null,
    @Json(name = "revertDateTime") val offerEnds: LocalDateTime? = null,
    @Json(name = "expiryDateTime") val expiryDateTime: LocalDateTime? = null,
    @Json(name = "imageUrl") val imageUrl: String? = null,
    @Json(name = "legalText") val legalText: String? = null,
    @Json(name = "badge") val badge: Badge? = null
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(promotionId)
        writeString(categoryId)
        // A null list is written as a lone 0. Otherwise the layout is 1, the size, then each item
        // inline, so an empty list gives 1 then 0 and stays distinct from null after the round
        // trip.
        if (dealCategoryList == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(dealCategoryList.size)
            for (item in dealCategoryList) item.writeToParcel(dest, flags)
        }
        writeString(promotionDescription)
        // The Boolean travels as an int, 1 or 0, and the reader treats any nonzero value as true.
        writeInt(if (isMarketClubExclusive) 1 else 0)
        writeString(marketClubExclusiveMessage)
        // A productCount of 7 is written as the ints 1 and 7, while null is a lone 0; the reader
        // checks the leading flag before reading a value.
        if (productCount == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(productCount)
        }
        // LocalDateTime values go through Java serialization, which also records null, so these
        // three fields need no separate flag.
        writeSerializable(offerStarts)
        writeSerializable(offerEnds)
        writeSerializable(expiryDateTime)
        writeString(imageUrl)
        writeString(legalText)
        // Badge uses the same flag scheme and is written by its own writeToParcel, so its layout
        // must match what Badge.CREATOR reads at the end of createFromParcel.
        if (badge == null) {
            writeInt(0)
        } else {
            writeInt(1)
            badge.writeToParcel(dest, flags)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<Deal> {
            // Reads fields in exactly the order writeToParcel wrote them; any change to one method
            // must be mirrored in the other.
            override fun createFromParcel(source: Parcel): Deal = Deal(
                promotionId = source.readString(),
                categoryId = source.readString(),
                dealCategoryList = source.readInt().let { bool ->
                    if (bool == 0) {
                        return@let null
                    }
                    // The size is read once, when the range is built, and then each item is read
                    // in turn by DealCategoryListItem.CREATOR, matching the layout written above.
                    val list = arrayListOf<DealCategoryListItem>()
                    for (i in 0 until source.readInt()) list.add(DealCategoryListItem.CREATOR.createFromParcel(source))
                    return@let list
                },
                promotionDescription = source.readString(),
                isMarketClubExclusive = source.readInt() != 0,
                marketClubExclusiveMessage = source.readString(),
                productCount = source.readInt().let { if (it == 0) null else source.readInt() },
                offerStarts = source.readSerializable() as LocalDateTime?,
                offerEnds = source.readSerializable() as LocalDateTime?,
                expiryDateTime = source.readSerializable() as LocalDateTime?,
                imageUrl = source.readString(),
                legalText = source.readString(),
                badge = source.readInt().let {
                    if (it == 0) {
                        return@let null
                    }
                    Badge.CREATOR.createFromParcel(source)
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<Deal>(size)
        }
    }
}
