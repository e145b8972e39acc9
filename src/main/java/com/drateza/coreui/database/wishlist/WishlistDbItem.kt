package com.drateza.coreui.database.wishlist

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.drateza.coreui.database.PriceInfoConverters
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductPriceInfo

/**
 * One row per productId. priceInfo falls back to ProductPriceInfo.default when no price is given.
 */
@Entity(tableName = "wish_list")
data class WishlistDbItem(
    @PrimaryKey val productId: String,
    var productName: String? = null,
    var productImageUrl: String? = null,
    @field:TypeConverters(PriceInfoConverters::class)
    var priceInfo: ProductPriceInfo = ProductPriceInfo.default,
    /**
     * last time the item was viewed on a detail page.
     */
    var lastViewedDate: Long? = null,
    /**
     * price info for when the item was viewed on a detail page.
     */
    @field:TypeConverters(PriceInfoConverters::class)
    var lastViewedPriceInfo: ProductPriceInfo? = null,
    /**
     * The last time there was a price drop from our backend/API.
     */
    var lastPriceDropDate: Long? = null,
    /**
     * A flag to indicate if we have found a price that is cheaper for
     * the wish list item and we have not seen it yet.
     */
    var nowCheaper: Boolean = false,
    var nowCheaperTimeSet: Long = 0
  ) {
    companion object {
        /**
         * lastViewedPriceInfo starts equal to priceInfo, so a new entry shows no price difference.
         * nowCheaper starts false, nowCheaperTimeSet 0 and lastPriceDropDate null.
         */
        fun fromProduct(product: Product) =
          WishlistDbItem(
            productId = product.productId,
            productName = product.productName,
            productImageUrl = product.productImageUrl,
            priceInfo = product.priceInfo,
            lastViewedDate = System.currentTimeMillis(),
            lastViewedPriceInfo = product.priceInfo
          )
    }
}
