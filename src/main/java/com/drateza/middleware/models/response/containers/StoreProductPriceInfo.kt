/*
 * Holds one store product price and lets it pass between Android components as a Parcel, while the
 * annotation has Moshi generate the JSON adapter for it. writeToParcel and
 * Creator.createFromParcel must agree on the order of fields and on how each nullable value is
 * encoded.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDateTime

@JsonClass(generateAdapter = true)
class StoreProductPriceInfo(
    @Json(name = "price") override val price: Float = 0.0F,
    @Json(name = "wasPrice") override val wasPrice: Float? = null,
    @Json(name = "save") override val savings: Float? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "validUntil") val validUntil: String? = null,
    @Json(name = "expiryDateTime") override val expiryDateTime: LocalDateTime? = null,
    @Json(name = "marketClubExclusivePrice") override val marketClubExclusivePrice: Float? = null,
    @Json(name = "nonMarketClubExclusivePrice") override val nonMarketClubExclusivePrice: Float? = null,
    @Json(name = "canClaim") override val canClaim: Boolean = false,
    @Json(name = "associations") val associations: Array<Association>? = null
) : PriceInfo, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable float is written as an int 1 followed by the value, or as a lone int 0; for
     * example, a null wasPrice writes just 0, and the reader then skips its readFloat.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(price)
        wasPrice?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)
        savings?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)
        dest.writeString(type)
        dest.writeString(validUntil)
        // Relies on LocalDateTime being Serializable; a null value goes through the same call.
        dest.writeSerializable(expiryDateTime)

        marketClubExclusivePrice?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)

        nonMarketClubExclusivePrice?.let {
            dest.writeInt(1)
            dest.writeFloat(it)
        } ?: dest.writeInt(0)

        // canClaim is written as 1 or 0 and read back as readInt() != 0.
        dest.writeInt(if (canClaim) 1 else 0)

        // Written as a presence flag, then the count, then each element through its own
        // writeToParcel, matching the Association.CREATOR loop on the read side.
        associations?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (i in it.indices) {
                val association = it[i]
                association.writeToParcel(dest, flags)
            }
        } ?: dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<StoreProductPriceInfo> {
        override fun createFromParcel(source: Parcel): StoreProductPriceInfo {
            // Kotlin evaluates the arguments left to right, so the reads happen in the same order
            // writeToParcel wrote them.
            return source.run {
                StoreProductPriceInfo(
                    readFloat(),
                    if (readInt() == 0) null else readFloat(),
                    if (readInt() == 0) null else readFloat(),
                    readString(),
                    readString(),
                    readSerializable() as LocalDateTime?,
                    if (readInt() == 0) null else readFloat(),
                    if (readInt() == 0) null else readFloat(),
                    readInt() != 0,
                    if (readInt() == 0) null else Array(readInt()) { Association.CREATOR.createFromParcel(this) }
                )
            }
        }

        override fun newArray(size: Int): Array<StoreProductPriceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<StoreProductPriceInfo> = Creator()
    }
}
