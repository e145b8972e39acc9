/*
 * Holds delivery text and a list of DeliveryScenario entries, read from JSON under the same key
 * names and passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: three strings, then the
 * scenario list, then the three callout strings.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class DeliveryInformation(
        @Json(name = "title") val title: String? = null,
        @Json(name = "message") val message: String? = null,
        @Json(name = "description") val description: String? = null,
        @Json(name = "scenarios") val scenarios: List<DeliveryScenario>? = null,
        @Json(name = "calloutKey") val calloutKey: String? = null,
        @Json(name = "calloutHeading") val calloutHeading: String? = null,
        @Json(name = "calloutMessage") val calloutMessage: String? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<DeliveryInformation> {
        override fun createFromParcel(parcel: Parcel): DeliveryInformation {
            return DeliveryInformation(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        // A non-zero marker is followed by the element count and then each
                        // scenario, decoded in order by its own Parcelable creator to mirror the
                        // forEach in writeToParcel.
                        List(parcel.readInt()) { _ ->
                            parcelableCreator<DeliveryScenario>().createFromParcel(parcel)
                        }
                    },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeliveryInformation?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(description)
        // The list is prefixed with 0 when it is null, or with 1 and then its size, so a null list
        // and an empty list come back as distinct values.
        if (scenarios == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scenarios.size)
            scenarios.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(calloutKey)
        parcel.writeString(calloutHeading)
        parcel.writeString(calloutMessage)
    }

    override fun describeContents(): Int {
        return 0
    }
}
