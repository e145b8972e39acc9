package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClickAndCollectAddress(
    @param:Json(name = "branchId") val branchId: String? = null,
    @param:Json(name = "branchDescription") val branchDescription: String? = null
) : Parcelable {
    /**
     * Reads branchId and then branchDescription, the same order writeToParcel uses, and both may
     * be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(branchId)
        parcel.writeString(branchDescription)
    }

    override fun describeContents() = 0

    /**
     * the returned value is a String part on provided branch description, i.e:
     *
     * for the "DUBLIN AMBER ANGEL-BRITAIN" the return value would be "DUBLIN AMBER ANGEL"
     */
    val branchName: String?
        get() = branchDescription?.split("-")?.firstOrNull()

    /**
     * Naming the companion CREATOR exposes the static field Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<ClickAndCollectAddress> {
        override fun createFromParcel(parcel: Parcel) =
            ClickAndCollectAddress(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ClickAndCollectAddress?>(size)
    }
}
