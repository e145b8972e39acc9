/*
 * Holds one price entry with an optional discount, method, type, price, revert date and saving,
 * all defaulting to null. Moshi reads it from JSON, and it is passed between Android components as
 * a Parcelable. Each nullable non-String value is parcelled behind an int flag, 0 for null and 1
 * for present.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.receipt.Discount
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class BranchPrice(

	@Json(name="discount")
	val discount: Discount? = null,

	@Json(name="method")
	val method: String? = null,

	@Json(name="type")
	val type: String? = null,

	@Json(name="price")
	val price: Float? = null,

	@Json(name="revertDate")
	val revertDate: String? = null,

	@Json(name="save")
	val save: Float? = null
) : Parcelable {
	/**
	 * Reads fields in the exact order writeToParcel writes them, so any field added to one must be
	 * added at the same place in the other.
	 */
	private constructor(`in`: Parcel) : this(
			`in`.readInt().let { if (it == 0) null else parcelableCreator<Discount>().createFromParcel(`in`) },
			`in`.readString(),
			`in`.readString(),
			`in`.readInt().let { if (it == 0) null else `in`.readFloat() },
			`in`.readString(),
			`in`.readInt().let { if (it == 0) null else `in`.readFloat() }
	)

	override fun writeToParcel(dest: Parcel, flags: Int) {
		if (discount == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			discount.writeToParcel(dest, flags)
		}
		dest.writeString(method)
		dest.writeString(type)
		if (price == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeFloat(price)
		}
		dest.writeString(revertDate)
		if (save == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeFloat(save)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR : Parcelable.Creator<BranchPrice> = object : Parcelable.Creator<BranchPrice> {
			override fun createFromParcel(source: Parcel): BranchPrice {
				return BranchPrice(source)
			}

			override fun newArray(size: Int): Array<BranchPrice?> {
				return arrayOfNulls(size)
			}
		}
	}
}
