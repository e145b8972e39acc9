/*
 * Holds the details of a badge attached to an Association, parsed from JSON by Moshi, with every
 * field optional and null by default. As a Parcelable it writes its six fields in declaration
 * order, and Creator reads them back in the same order. Only priority, the one non-string field,
 * gets a 0/1 presence flag; the strings carry their own null marker.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Badge(@Json(name = "badgeId") val badgeId: String? = null,
                 @Json(name = "priority") val priority: Int? = null,
                 @Json(name = "badgeKind") val badgeKind: String? = null,
                 @Json(name = "imageUrl") val imageUrl: String? = null,
                 @Json(name = "description") val description: String? = null,
                 @Json(name = "legalText") val legalText: String? = null) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Badge> = Creator()
    }

    class Creator : Parcelable.Creator<Badge> {
        override fun createFromParcel(parcel: Parcel): Badge {
            // The read order must match writeToParcel slot by slot, because Association reads its
            // own later fields right after this one.
            return Badge(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Badge?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Association calls this in the middle of writing its own parcel, so any change to this layout
     * also shifts what Association reads after the badge.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(badgeId)
        // Presence flag first, then the value itself.
        if (priority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priority)
        }
        parcel.writeString(badgeKind)
        parcel.writeString(imageUrl)
        parcel.writeString(description)
        parcel.writeString(legalText)
    }

    override fun describeContents(): Int {
        return 0
    }
}
