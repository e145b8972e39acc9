/*
 * Holds nullable product, bolt and nlProduct values, each null when absent, read from JSON by
 * Moshi and passed between Android components as a Parcelable. verify() runs the product's own
 * check and yields null when product is null.
 */
package com.drateza.middleware.models.response.containers

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.NlProduct
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.networking.TWGApiResponse
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class ProductScanResponseContainer(
    @Json(name = "product")
    val product: ProductDetails? = null,
    @Json(name = "bolt")
    val bolt: Bolt? = null,
    @Json(name = "nlProduct")
    val nlProduct: NlProduct? = null
) : TWGApiResponse(), Parcelable {

    fun verify() = product?.verify()
}
