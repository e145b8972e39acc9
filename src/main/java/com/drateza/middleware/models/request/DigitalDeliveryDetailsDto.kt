/*
 * Holds optional delivery details for a digital shipment and lets them travel both as a Parcel and
 * as JSON. Every field is nullable and defaults to null, so any subset can be built or parsed.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, because the parcel
 * carries only positional values and no names.
 */
package com.drateza.middleware.models.request

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.PhoneModel

@JsonClass(generateAdapter = true)
class DigitalDeliveryDetailsDto(
    @Json(name = "shipmentId") val shipmentId: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "message") val message: String? = null,
    @Json(name = "firstName") val firstName: String? = null,
    @Json(name = "lastName") val lastName: String? = null,
    @Json(name = "homePhone") val homePhone: PhoneModel? = null
) : Parcelable {

    /**
     * Writes the six strings in constructor order. createFromParcel reads them back by position,
     * so reordering either side shifts every value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(shipmentId)
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(message)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // Presence flag followed by the phone's own parcel data
        val homePhone = this.homePhone
        // Example: a null phone writes only 0, while a present one writes 1 followed by its own
        // fields, which PhoneModel.CREATOR then reads back.
        if (homePhone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            homePhone.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DigitalDeliveryDetailsDto> = object : Parcelable.Creator<DigitalDeliveryDetailsDto> {
            override fun createFromParcel(parcel: Parcel): DigitalDeliveryDetailsDto {
                // The int read after the six strings decides whether PhoneModel data follows,
                // which mirrors the flag that writeToParcel writes.
                return DigitalDeliveryDetailsDto(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else PhoneModel.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<DigitalDeliveryDetailsDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
