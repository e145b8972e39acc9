/*
 * Carries an optional source name and domain, which are parsed from JSON by a Moshi-generated
 * adapter and passed through a Parcel as two nullable strings.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Source(
  @Json(name = "source")
  val source: String? = null,
  @Json(name = "domain")
  val domain: String? = null,
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ) {
    // Creator reads the two strings back in this same order, so the order of these writes must
    // stay fixed.
    dest.writeString(source)
    dest.writeString(domain)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Source> = Creator()
  }

  class Creator : Parcelable.Creator<Source> {
    override fun createFromParcel(source: Parcel): Source =
      Source(
        source = source.readString(),
        domain = source.readString(),
      )

    override fun newArray(size: Int): Array<Source?> = arrayOfNulls(size)
  }
}
