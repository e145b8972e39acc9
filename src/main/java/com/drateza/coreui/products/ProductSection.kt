package com.drateza.coreui.products

import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.models.response.product.ProductPriceInfo

/**
 * A class which contains a product as well as it's index in the products list.
 *
 * @param product The [Product] to display
 * @param productIndex The index of the product within the collection of products
 * @param productListName The name of the collection of products
 * @param nowCheaper Whether the product is now cheaper
 * @param nowCheaperOldPrice Old price for now cheaper if available
 * @param nowCheaperOldPriceLastViewedDate Date the old price was last viewed
 */
open class ProductSection(
    val product: Product,
    val productIndex: Int,
    val productListName: String,
    private val dyWidgetId: String? = null,
    val nowCheaper: Boolean = false,
    val nowCheaperOldPrice: ProductPriceInfo? = null,
    val nowCheaperOldPriceLastViewedDate: Long? = null
) : ProductAdapterSection {
    /**
     * Equal only to the same concrete class holding an equal product. Index, list name, widget id
     * and now-cheaper fields are ignored, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Uses javaClass rather than an is check, so a subclass instance never equals a plain
        // ProductSection.
        if (javaClass != other?.javaClass) return false

        return product == (other as? ProductSection)?.product
    }

    /**
     * Returns this.product's hash code
     */
    override fun hashCode(): Int = product.hashCode()
}
