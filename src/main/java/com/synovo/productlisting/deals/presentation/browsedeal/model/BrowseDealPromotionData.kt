/*
 * Carries one browse-deal promotion's data and lets Android pass it between components as a
 * Parcelable. writeToParcel writes every field in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two must stay in
 * step, or later fields are read from the wrong positions. Nullable values that Parcel has no null
 * marker for, filters and progress, are preceded by an int flag.
 */
package com.synovo.productlisting.deals.presentation.browsedeal.model

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime

data class BrowseDealPromotionData(
    val promotionId: String,
    val categoryIds: List<String>? = null,
    val filters: ArrayList<Parcelable>? = null,
    val marketClubExclusive: Boolean = false,
    val promotionDescription: String,
    val promotionLegalText: String? = null,
    val promotionAdditionalMessage: String? = null,
    val promotionEndDate: LocalDateTime?,
    val selectedStoreIds: List<String>? = null,
    val loyaltyOffer: Boolean = false,
    val badges: List<Badge> = emptyList(),
    val brandUrls: List<String> = emptyList(),
    val progress: Float? = null,
    val progressText: String = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; the !! reads assume those
     * fields were written non-null.
     */
    private constructor(parcel: Parcel) : this(
        promotionId = parcel.readString()!!,
        categoryIds = parcel.createStringArrayList(),
        filters = if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            arrayListOf<Parcelable>().apply {
                repeat(size) {
                    add(parcel.readParcelable<Parcelable>(BrowseDealPromotionData::class.java.classLoader)!!)
                }
            }
        } else null,
        marketClubExclusive = parcel.readInt() != 0,
        promotionDescription = parcel.readString()!!,
        promotionLegalText = parcel.readString(),
        promotionAdditionalMessage = parcel.readString(),
        promotionEndDate = parcel.readSerializable() as LocalDateTime?,
        selectedStoreIds = parcel.createStringArrayList(),
        loyaltyOffer = parcel.readInt() != 0,
        badges = mutableListOf<Badge>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(Badge.CREATOR.createFromParcel(parcel))
            }
        },
        brandUrls = parcel.createStringArrayList()!!,
        progress = if (parcel.readInt() != 0) parcel.readFloat() else null,
        progressText = parcel.readString()!!,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(promotionId)
        parcel.writeStringList(categoryIds)
        if (filters != null) {
            parcel.writeInt(1)
            parcel.writeInt(filters.size)
            filters.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (marketClubExclusive) 1 else 0)
        parcel.writeString(promotionDescription)
        parcel.writeString(promotionLegalText)
        parcel.writeString(promotionAdditionalMessage)
        parcel.writeSerializable(promotionEndDate)
        parcel.writeStringList(selectedStoreIds)
        parcel.writeInt(if (loyaltyOffer) 1 else 0)
        parcel.writeInt(badges.size)
        badges.forEach { badge ->
            badge.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(brandUrls)
        if (progress != null) {
            parcel.writeInt(1)
            parcel.writeFloat(progress)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(progressText)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static CREATOR field it requires when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BrowseDealPromotionData> {
        override fun createFromParcel(parcel: Parcel): BrowseDealPromotionData {
            return BrowseDealPromotionData(parcel)
        }

        override fun newArray(size: Int): Array<BrowseDealPromotionData?> {
            return arrayOfNulls(size)
        }
    }
}
