/*
 * Holds a nullable category id and size chart id, both defaulting to null. Moshi reads it from
 * JSON, and it travels as a Parcelable. The two strings are parcelled and read back in the same
 * order, and writeString carries null values as well.
 */
package com.drateza.middleware.models.response.product

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Deprecated("")
data class CategoryHierarchy(

	@Json(name="categoryId")
	val categoryId: String? = null,

	@Json(name="sizeChartId")
	val sizeChartId: String? = null
) : Parcelable {
	private constructor(`in`: Parcel) : this(
			`in`.readString(),
			`in`.readString()
	)

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(categoryId)
		dest.writeString(sizeChartId)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR : Parcelable.Creator<CategoryHierarchy> = object : Parcelable.Creator<CategoryHierarchy> {
			override fun createFromParcel(source: Parcel): CategoryHierarchy {
				return CategoryHierarchy(source)
			}

			override fun newArray(size: Int): Array<CategoryHierarchy?> {
				return arrayOfNulls(size)
			}
		}
	}
}
