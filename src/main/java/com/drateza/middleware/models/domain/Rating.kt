/*
 * Rating data with nullable fields that Moshi maps from JSON and that also passes through an
 * Android Parcel. writeToParcel and CREATOR share one layout. Each field is written in declaration
 * order as an int presence flag (1 or 0), followed by its value when present. The map is written
 * as its size and then key/value pairs. Reads must mirror the writes exactly, because a Parcel
 * carries no field names.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The 0f defaults apply only when a field is left out in JSON or in code; an explicit JSON null
 * gives null.
 */
@JsonClass(generateAdapter = true)
data class Rating(
    @param:Json(name = "averageRating") val averageRating: Float? = 0f,
    @param:Json(name = "ratingDistribution") val ratingBreakdown: Map<String, Int>? = null,
    @param:Json(name = "rating") val rating: Float? = 0f,
    @param:Json(name = "outOf") val outOf: Float? = 0f,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        averageRating?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: run {
            parcel.writeInt(0)
        }

        ratingBreakdown?.let { breakdown ->
            parcel.writeInt(1)
            parcel.writeInt(breakdown.size)
            // Entries go out in the map's iteration order, each as a string key then an int value,
            // and the reader rebuilds them in that order.
            for (item in breakdown) {
                parcel.writeString(item.key)
                parcel.writeInt(item.value)

            }
        } ?: run {
            parcel.writeInt(0)
        }

        rating?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: run {
            parcel.writeInt(0)
        }

        outOf?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
            override fun createFromParcel(parcel: Parcel): Rating {

                // A zero flag means the field was null when written, so null is restored rather
                // than the 0f default.
                val averageRating = if (parcel.readInt() != 0) {
                    parcel.readFloat()
                } else null

                val ratingBreakdown = if (parcel.readInt() != 0) {
                    val breakdownSize = parcel.readInt()
                    val breakdown = mutableMapOf<String, Int>()
                    var i = 0
                    while (i < breakdownSize) {
                        val key = parcel.readString()
                        val value = parcel.readInt()
                        // Keys in a Map<String, Int> are non-null by type, so a parcel written by
                        // writeToParcel always has a key here for the !! to accept.
                        breakdown[key!!] = value
                        i++
                    }
                    breakdown
                } else null

                val rating = if (parcel.readInt() != 0) {
                    parcel.readFloat()
                } else null

                val outOf = if (parcel.readInt() != 0) {
                    parcel.readFloat()
                } else null

                return Rating(
                    averageRating = averageRating,
                    ratingBreakdown = ratingBreakdown,
                    rating = rating,
                    outOf = outOf
                )
            }

            override fun newArray(size: Int): Array<Rating?> {
                return arrayOfNulls(size)
            }
        }
    }

}
