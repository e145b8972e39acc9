/*
 * Holds one branch's stock data for a product and derives its ship-to-store size from two flags.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.utils.ShipToStoreSize

@JsonClass(generateAdapter = true)
data class ProductShipmentBranchItem(
  @Json(name = "branchId") val branchId: String? = null,
  @Json(name = "soh") val soh: Int? = null,
  @Json(name = "hasSufficientStock") val hasSufficientStock: Boolean? = null,
  @Json(name = "isShipToStore") val isShipToStore: Boolean = false,
  var isOverSizedProduct: Boolean = false
) {
  val isShipToStoreOverSized: Boolean
     get() = isShipToStore.and(isOverSizedProduct)

  val isShipToStoreStandard: Boolean
    get() = isShipToStore.and(isOverSizedProduct.not())

  /**
   * Worked cases: (true, true) gives OVER_SIZED, (true, false) gives STANDARD, and isShipToStore
   * false gives NONE whatever isOverSizedProduct is.
   */
  val shipToStoreSize: ShipToStoreSize
    get() = when {
      isShipToStoreOverSized -> ShipToStoreSize.OVER_SIZED
      isShipToStoreStandard -> ShipToStoreSize.STANDARD
      else -> ShipToStoreSize.NONE
    }
}
