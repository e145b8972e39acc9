/*
 * Holds a total amount, an optional list of PartPayInstallment entries and a flag for a larger
 * first installment. Moshi fills it from JSON, and Android carries it between components as a
 * Parcel. The list is flattened into the parcel as a count followed by each installment's own
 * fields, so both sides depend on PartPayInstallment's write and read order.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PartPayInstallments(
    @Json(name = "amount")
    val amount: Float? = null,
    @Json(name = "installments")
    val installments: List<PartPayInstallment>? = null,
    @Json(name = "hasLargerFirstInstallment")
    val hasLargerFirstInstallment: Boolean = false
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (amount == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeFloat(amount)
        }
        // A null list writes only 0, while an empty list writes 1 and then size 0, so reading
        // gives back null and an empty list respectively.
        if (installments == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(installments.size)
            for (item in installments) {
                // Items are written inline without class information, which is why
                // createFromParcel reads them with PartPayInstallment.CREATOR directly.
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (hasLargerFirstInstallment) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PartPayInstallments> {
        override fun createFromParcel(parcel: Parcel): PartPayInstallments {
            val amount = if (parcel.readInt() == 0) null else parcel.readFloat()
            var installments: ArrayList<PartPayInstallment>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                installments = ArrayList(size)
                for (index in 0 until size) {
                    installments.add(PartPayInstallment.CREATOR.createFromParcel(parcel))
                }
            }
            val hasLargerFirstInstallment = parcel.readInt() != 0
            return PartPayInstallments(amount, installments, hasLargerFirstInstallment)
        }

        override fun newArray(size: Int): Array<PartPayInstallments?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PartPayInstallments> = Creator()
    }
}
