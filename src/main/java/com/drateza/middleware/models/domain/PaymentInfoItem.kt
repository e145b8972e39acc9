/*
 * Describes one payment entry: an amount as text, a tender type, summary lines, instrument and
 * method ids, and optional gift card data. Moshi reads it from JSON, and Android passes it between
 * components as a Parcel. writeToParcel and Creator.createFromParcel use the same field order. The
 * nested TenderType and GiftCard objects are written inline after a presence flag and rebuilt with
 * the creators that parcelableCreator finds for their classes.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class PaymentInfoItem(
    @Json(name = "amount")
    val amount: String? = null,
    @Json(name = "tenderType")
    val tenderType: TenderType? = null,
    @Json(name = "summary")
    val summary: List<String?>? = null,
    @Json(name = "paymentInstrumentId")
    val paymentInstrumentId: String? = null,
    @Json(name = "paymentMethodId")
    val paymentMethodId: String? = null,
    @Json(name = "giftCard")
    val giftCard: GiftCard? = null
) : Parcelable {

    // Nested parcelables are preceded by a presence flag (0 = null, 1 = value follows)
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(amount)
        if (tenderType == null) dest.writeInt(0) else {
            dest.writeInt(1)
            tenderType.writeToParcel(dest, flags)
        }
        // writeStringList and createStringArrayList keep a null list as null and keep null entries
        // inside the list.
        dest.writeStringList(summary)
        dest.writeString(paymentInstrumentId)
        dest.writeString(paymentMethodId)
        if (giftCard == null) dest.writeInt(0) else {
            dest.writeInt(1)
            giftCard.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PaymentInfoItem> {
        override fun createFromParcel(parcel: Parcel): PaymentInfoItem {
            // The arguments are evaluated left to right, so each readInt flag is consumed just
            // before the nested object it guards.
            return PaymentInfoItem(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcelableCreator<TenderType>().createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcelableCreator<GiftCard>().createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PaymentInfoItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfoItem> = Creator()
    }
}
