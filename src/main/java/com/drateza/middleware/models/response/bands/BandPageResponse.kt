/*
 * Holds a page's end date and band list, with value equality over both fields and a toString that
 * prints one line per band.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class BandPageResponse(
  @Json(name = "endDate") val endDate: String? = null,
  @Json(name = "bands") val bands: List<Band>? = null,
) : TWGApiResponse() {
  override fun toString(): String {
    // A null list prints No bands, while an empty list yields an empty string.
    return bands?.joinToString("\n") { band ->
      "Type: ${band.type} | Name: ${band.bandName ?: "Unknown BandName"} | Order: ${band.order}"
    } ?: "No bands"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // The class must match exactly, so a subclass instance never equals a BandPageResponse.
    if (BandPageResponse::class.java != other?.javaClass) return false
    other as BandPageResponse
    if (endDate != other.endDate) return false
    if (bands != other.bands) return false
    return true
  }

  override fun hashCode(): Int {
    var result = endDate?.hashCode() ?: 0
    result = 31 * result + (bands?.hashCode() ?: 0)
    return result
  }
}
