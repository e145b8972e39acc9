/*
 * Holds one product association from a JSON response; every field is nullable and defaults to
 * null, so any subset of keys may be missing. Moshi fills it through AssociationJsonAdapter, and
 * the Parcelable side lets it pass between Android components. writeToParcel writes the fields in
 * declaration order, and Creator.createFromParcel reads them back in that same order, so the two
 * must always change together. Nullable numbers and nested objects carry an int flag before the
 * value (0 for absent, 1 for present), while strings rely on writeString/readString to carry null
 * themselves.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.category.CategoryRedirect

@JsonClass(generateAdapter = true)
data class Association(
    @Json(name = "advertId") val advertId: Int? = null,
    @Json(name = "associationId") val associationId: Int? = null,
    @Json(name = "associationTypeId") val associationTypeId: Int? = null,
    @Json(name = "superType") val superType: String? = null,
    @Json(name = "quantity1") val quantity1: Int? = null,
    @Json(name = "quantity2") val quantity2: Int? = null,
    @Json(name = "amount") val amount: Double? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "badge") val badge: Badge? = null,
    @Json(name = "navigationKind") val navigationKind: String? = null,
    @Json(name = "categoryRedirect") val categoryRedirect: CategoryRedirect? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Association> = Creator()
    }

    class Creator : Parcelable.Creator<Association> {
        // Each nullable value is preceded by a flag telling whether it is present.
        override fun createFromParcel(parcel: Parcel): Association {
            // Arguments are positional and must follow writeToParcel's write order slot by slot;
            // reading one slot out of order shifts every value after it.
            return Association(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Badge.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() != 0) CategoryRedirect.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Association?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * flags is passed on unchanged to the nested Badge and CategoryRedirect writers.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (advertId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(advertId)
        }
        if (associationId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(associationId)
        }
        if (associationTypeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(associationTypeId)
        }
        // A string needs no flag because writeString already records null.
        parcel.writeString(superType)
        if (quantity1 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity1)
        }
        if (quantity2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(quantity2)
        }
        if (amount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(amount)
        }
        parcel.writeString(description)
        // Badge writes its own fields inline here, so its layout becomes part of this parcel's
        // layout.
        if (badge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            badge.writeToParcel(parcel, flags)
        }
        parcel.writeString(navigationKind)
        // The reader tests this flag with != 0 rather than == 0, which still maps 0 to null and 1
        // to a value.
        if (categoryRedirect == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            categoryRedirect.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
