/*
 * Holds a quote returned by the middleware, filled from JSON by Moshi using the @Json key names,
 * and lets it travel between Android components as a Parcelable. writeToParcel emits the fields in
 * a fixed sequence, and CREATOR.createFromParcel must read them back in exactly that sequence.
 * Each nullable number, object or list is preceded by an int presence flag, and each list also
 * carries its element count. Nested QuoteProduct, QuotePriceInfo, PriceAdjustment and
 * QuoteShipping values write themselves inline and are rebuilt through their own CREATORs. The two
 * body properties are not parcelled, so they come back null after a round trip.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.PriceAdjustment
import java.util.ArrayList

@JsonClass(generateAdapter = true)
data class Quote (

    @Json(name = "quoteId")
    val quoteId: String,

    @Json(name = "quoteBarcode")
    val quoteBarcode: String? = null,

    @Json(name = "expiryDate")
    val expiryDate: String? = null,

    @Json(name = "shippingTotal")
    val shippingTotal: Float? = null,

    @Json(name = "products")
    val products: ArrayList<QuoteProduct>? = null,

    @Json(name = "priceInfo")
    val priceInfo: QuotePriceInfo? = null,

    @Json(name = "priceAdjustments")
    val priceAdjustments: ArrayList<PriceAdjustment>? = null,

    @Json(name = "branchId")
    val branchId: String? = null,

    @Json(name = "salesPerson")
    val salesPerson: String? = null,

    @Json(name = "salesPersonPhone")
    val salesPersonPhone: String? = null,

    @Json(name = "salesPersonMessage")
    val salesPersonMessage: String? = null,

    @Json(name = "loyaltyId")
    val loyaltyId: String? = null,

    @Json(name = "shipping")
    val shipping: QuoteShipping? = null) : Parcelable {

    /**
     * Declared in the class body rather than the constructor, so it is excluded from equals,
     * hashCode, copy and toString, and writeToParcel does not write it.
     */
    var quotePhoneNumberFallback: String? = null

    /**
     * Like quotePhoneNumberFallback, this is not parcelled, so it is null on any Quote rebuilt by
     * createFromParcel.
     */
    var flyBuyPoints: String? = null

    /**
     * The write order here is the read order in createFromParcel; adding, removing or reordering a
     * field in one place without the other shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(quoteId)
        dest.writeString(quoteBarcode)
        dest.writeString(expiryDate)
        // A nullable Float needs an explicit flag: 1 followed by the value, or a lone 0 for null,
        // which createFromParcel tests with readInt() != 0.
        if (shippingTotal != null) {
            dest.writeInt(1)
            dest.writeFloat(shippingTotal)
        } else {
            dest.writeInt(0)
        }
        // Lists are written as flag, count, then each element, so two products give 1, 2, product,
        // product. An empty list gives 1, 0, while null gives just 0, which keeps the two cases
        // distinct after unparcelling.
        if (products != null) {
            dest.writeInt(1)
            dest.writeInt(products.size)
            for (product in products) {
                product.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (priceInfo != null) {
            dest.writeInt(1)
            priceInfo.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        // Uses the same flag, count and elements layout as products.
        if (priceAdjustments != null) {
            dest.writeInt(1)
            dest.writeInt(priceAdjustments.size)
            for (adjustment in priceAdjustments) {
                adjustment.writeToParcel(dest, flags)
            }
        } else {
            dest.writeInt(0)
        }
        // Strings need no flag because Parcel.writeString accepts null and readString returns it.
        dest.writeString(branchId)
        dest.writeString(salesPerson)
        dest.writeString(salesPersonPhone)
        dest.writeString(salesPersonMessage)
        dest.writeString(loyaltyId)
        if (shipping != null) {
            dest.writeInt(1)
            shipping.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR on Parcelable classes, which is why the
     * companion carries that name.
     */
    companion object CREATOR : Parcelable.Creator<Quote> {
        override fun createFromParcel(parcel: Parcel): Quote {
            // Arguments are read positionally in constructor order. The !! on quoteId throws a
            // NullPointerException if a null string was written for it.
            return Quote(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                if (parcel.readInt() != 0) {
                    // The count follows the presence flag and is used to presize the list before
                    // reading that many products.
                    val size = parcel.readInt()
                    val tmpProduct = ArrayList<QuoteProduct>(size)
                    repeat(size) {
                        tmpProduct.add(QuoteProduct.CREATOR.createFromParcel(parcel))
                    }
                    tmpProduct
                } else {
                    null
                },
                if (parcel.readInt() != 0) QuotePriceInfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val tmpPriceAdj = ArrayList<PriceAdjustment>(size)
                    repeat(size) {
                        tmpPriceAdj.add(PriceAdjustment.CREATOR.createFromParcel(parcel))
                    }
                    tmpPriceAdj
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) QuoteShipping.CREATOR.createFromParcel(parcel) else null
            )
        }

        /**
         * Returns a null-filled array for platform code that unparcels arrays of quotes.
         */
        override fun newArray(size: Int): Array<Quote?> {
            return arrayOfNulls(size)
        }
    }
}
