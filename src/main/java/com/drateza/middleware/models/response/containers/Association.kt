/*
 * Holds an association's description, exclusivity flag, exclusivity message and expiry time, read
 * from JSON under the names in its annotations. It passes these values through a Parcel one field
 * at a time.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.threeten.bp.LocalDateTime

/**
 *
 * Class to handle and process the association json data response.
 */
@JsonClass(generateAdapter = true)
class Association (
    @Json(name="description") val description: String? = null,
    @Json(name="isMarketClubExclusive") val isMarketClubExclusive: Boolean = false,
    @Json(name="marketClubExclusiveMessage") val marketClubExclusiveMessage: String? = null,
    @Json(name="expiryDateTime") val expiryDateTime: LocalDateTime? = null
): Parcelable
{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        // The Boolean is stored as 1 or 0, and reading treats any nonzero int as true.
        parcel.writeInt(if (isMarketClubExclusive) 1 else 0)
        parcel.writeString(marketClubExclusiveMessage)
        // Written as a Serializable, so the read side must cast it back, with a cast that allows
        // null.
        parcel.writeSerializable(expiryDateTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Association> {
        override fun createFromParcel(parcel: Parcel): Association {
            // Values are read in the exact order writeToParcel wrote them; reordering either side
            // would swap the two strings.
            return Association(
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readSerializable() as LocalDateTime?
            )
        }

        override fun newArray(size: Int): Array<Association?> {
            return arrayOfNulls(size)
        }
    }
}
