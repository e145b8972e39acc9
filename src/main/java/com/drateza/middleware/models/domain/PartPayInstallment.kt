/*
 * Carries one part-payment installment (sequence number, amount, date string). Moshi fills it from
 * JSON through its generated adapter, and Android passes it between components by writing it to a
 * Parcel and rebuilding it with CREATOR. writeToParcel and Creator.createFromParcel must use the
 * same field order: sequence, amount, date.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartPayInstallment(
    @Json(name = "sequence")
    val sequence: Int? = null,
    @Json(name = "amount")
    val amount: Float? = null,
    @Json(name = "date")
    val date: String? = null
) : Parcelable {

    // Nullable numbers are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: sequence 3, amount null and date "x" are written as the ints 1, 3, 0, then the
        // string.
        if (sequence == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(sequence)
        }
        if (amount == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(amount)
        }
        dest.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PartPayInstallment> {
        override fun createFromParcel(parcel: Parcel): PartPayInstallment {
            // Kotlin evaluates these arguments left to right, so each flag is read just before its
            // value, which matches the write order.
            return PartPayInstallment(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readFloat() else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PartPayInstallment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartPayInstallment> = Creator()
    }
}
