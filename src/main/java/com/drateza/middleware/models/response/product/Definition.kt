/*
 * Describes one ordered display entry with a description and foreground and background colour
 * strings, parsed by Moshi and made Parcelable. order defaults to 0 and the three strings default
 * to null.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Definition(
        @Json(name = "order")
        val order: Int = 0,
        @Json(name = "description")
        val description: String? = null,
        @Json(name = "foregroundColour")
        val foregroundColour: String? = null,
        @Json(name = "backgroundColour")
        val backgroundColour: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * order is a non-null Int, so it is written without a presence flag. The three strings go
     * through writeString, which carries null, and createFromParcel must read them back in exactly
     * this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(order)
        dest.writeString(description)
        dest.writeString(foregroundColour)
        dest.writeString(backgroundColour)
    }

    companion object CREATOR : Parcelable.Creator<Definition> {
        override fun createFromParcel(parcel: Parcel): Definition {
            return Definition(
                    order = parcel.readInt(),
                    description = parcel.readString(),
                    foregroundColour = parcel.readString(),
                    backgroundColour = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Definition?> {
            return arrayOfNulls(size)
        }
    }
}
