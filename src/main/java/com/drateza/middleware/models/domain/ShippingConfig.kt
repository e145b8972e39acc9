/*
 * Holds shipping settings that come from JSON and move between Android components as a Parcelable.
 * writeToParcel writes a custom parcel layout, and Creator reads it back field by field in the
 * order it was written.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
data class ShippingConfig(
  @Json(name = "weightBreaks")
  val weightBreaks: List<WeightBreak>? = null,
  @Json(name = "ruralSurcharge")
  val ruralSurcharge: BigDecimal? = null,
  @Json(name = "footer")
  val footer: String = "",
) : Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(
    dest: Parcel,
    flags: Int,
  ) {
    dest.apply {
      // A leading 0 or 1 marks null or present, so an empty list (1, then size 0) comes back as an
      // empty list, not as null.
      if (weightBreaks == null) {
        writeInt(0)
      } else {
        writeInt(1)
        writeInt(weightBreaks.size)
        weightBreaks.forEach { it.writeToParcel(this, flags) }
      }
      // The reading side must follow this exact order: list, surcharge, footer.
      writeSerializable(ruralSurcharge)
      writeString(footer)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ShippingConfig> = Creator()
  }

  class Creator : Parcelable.Creator<ShippingConfig> {
    /**
     * Reads fields in the order writeToParcel wrote them; footer was written from a non-null
     * String, which the !! relies on.
     */
    override fun createFromParcel(source: Parcel): ShippingConfig =
      ShippingConfig(
        weightBreaks =
          if (source.readInt() == 0) {
            null
          } else {
            val length = source.readInt()
            // Each element is rebuilt with WeightBreak's own creator, matching the per-element
            // writeToParcel calls on the write side.
            MutableList(length) { parcelableCreator<WeightBreak>().createFromParcel(source) }
          },
        ruralSurcharge = source.readSerializable() as BigDecimal?,
        footer = source.readString()!!,
      )

    override fun newArray(size: Int): Array<ShippingConfig?> = arrayOfNulls(size)
  }
}
