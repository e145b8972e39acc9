/*
 * Holds a product's price figures: Moshi's generated adapter builds it from JSON using the @Json
 * names (for example "save" fills savings), and it is exposed through the PriceInfo interface. It
 * is also Parcelable, with hand-written writeToParcel and Creator.createFromParcel that must stay
 * in step: every field is written and read in constructor order. Each nullable Float is encoded as
 * an int flag, 0 for null or 1 followed by the float, canClaim as 1 or 0, and nlPrice as a flag
 * followed by its own parcel data.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.containers.PriceInfo
import org.threeten.bp.LocalDateTime

/**
 * Each parameter has a default, so JSON missing a key still yields an object: price becomes 0f,
 * canClaim false and every other field null.
 */
@JsonClass(generateAdapter = true)
data class ProductPriceInfo(
    @Json(name = "price")
    override val price: Float = 0f,
    @Json(name = "wasPrice")
    override val wasPrice: Float? = null,
    @Json(name = "save")
    override val savings: Float? = null,
    @Json(name = "expiryDateTime")
    override val expiryDateTime: LocalDateTime? = null,
    @Json(name = "minPrice")
    val minPrice: Float? = null,
    @Json(name = "maxPrice")
    val maxPrice: Float? = null,
    @Json(name = "basePrice")
    val basePrice: Float? = null,
    @Json(name = "totalPrice")
    val totalPrice: Float? = null,
    @Json(name = "marketClubExclusivePrice")
    override val marketClubExclusivePrice : Float? = null,
    @Json(name = "nonMarketClubExclusivePrice")
    override val nonMarketClubExclusivePrice : Float? = null,
    @Json(name ="canClaim")
    override val canClaim: Boolean = false,
    @Json(name = "nlPrice")
    val nlPrice: NLPrice? = null,
) : Parcelable, PriceInfo {
    /**
     * Only strictly positive prices count, so the 0f default and any negative value both report no
     * price.
     */
    fun hasPrice() = price > 0f
    /**
     * Null and non-positive values both give false; the smart cast works because wasPrice is a
     * val.
     */
    fun hasWasPrice() = wasPrice != null && wasPrice > 0f
    fun hasTotalPrice() = totalPrice != null && totalPrice > 0f

    override fun describeContents() = 0
    /**
     * For example, wasPrice = 3.5f writes 1 then 3.5f, while a null wasPrice writes only 0; the
     * reader checks this flag before reading a float.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(price)
        if (wasPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(wasPrice)
        }
        if (savings == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(savings)
        }
        // Written without a flag; the reader casts readSerializable back to LocalDateTime?, which
        // also covers null.
        dest.writeSerializable(expiryDateTime)
        if (minPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(minPrice)
        }
        if (maxPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(maxPrice)
        }
        if (basePrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(basePrice)
        }
        if (totalPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(totalPrice)
        }
        if (marketClubExclusivePrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(marketClubExclusivePrice)
        }
        if (nonMarketClubExclusivePrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(nonMarketClubExclusivePrice)
        }
        // Read back as readInt() != 0, so any nonzero value restores true.
        dest.writeInt(if (canClaim) 1 else 0)
        if (nlPrice == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The nested object writes its own fields inline, and NLPrice.CREATOR reads them back
            // from the same position.
            nlPrice.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * The getter builds a new all-defaults instance on every access.
         */
        val default: ProductPriceInfo
            get() = ProductPriceInfo()

        @JvmField
        val CREATOR: Parcelable.Creator<ProductPriceInfo> = Creator()
    }

    class Creator : Parcelable.Creator<ProductPriceInfo> {
        override fun createFromParcel(parcel: Parcel): ProductPriceInfo {
            // The arguments are positional and are read in the same order writeToParcel writes
            // them, so reordering constructor parameters or writes breaks decoding.
            return ProductPriceInfo(
                parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readSerializable() as LocalDateTime?,
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else NLPrice.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<ProductPriceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
