/*
 * Top-level receipt model parsed from JSON and passed between Android components as a Parcelable.
 * The two strings are written directly. The nested Company and Transaction objects and the isSaved
 * flag each go behind a 0/1 presence int, and Creator reads the same sequence back.
 */
package com.drateza.middleware.models.response.receipt

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class Receipt(

    @Json(name = "receiptId")
	val receiptId: String? = null,

    @Json(name = "barcode")
	val barcode: String? = null,

    @Json(name = "company")
	val company: Company? = null,

    @Json(name = "transaction")
	val transaction: Transaction? = null,

    @Json(name = "isSaved")
    var isSaved:Boolean? = null
) : Parcelable{
    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(receiptId)
        dest.writeString(barcode)
        if (company == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            // Nested objects write their fields inline after the flag; Creator rebuilds them with
            // the CREATOR that parcelableCreator finds for each type.
            company.writeToParcel(dest, flags)
        }
        if (transaction == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            transaction.writeToParcel(dest, flags)
        }
        // A Boolean takes two ints, presence then 1 for true or 0 for false; e.g. isSaved = false
        // writes 1, 0, while null writes only 0.
        if (isSaved == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            if (isSaved == true){
                dest.writeInt(1)
            }else{
                dest.writeInt(0)
            }

        }

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Receipt> {
        override fun createFromParcel(parcel: Parcel): Receipt {
            return Receipt(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcelableCreator<Company>().createFromParcel(parcel) },
                parcel.readInt().let { if (it == 0) null else parcelableCreator<Transaction>().createFromParcel(parcel) },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
            )
        }

        override fun newArray(size: Int): Array<Receipt?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Receipt> = Creator()
    }

}
