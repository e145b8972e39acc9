package com.drateza.coreui.products

import androidx.recyclerview.widget.DiffUtil

/**
 * This class contains logic for [DiffUtil] to determine if items in a list have changed, given
 * an 'old' list and a 'new' list.
 */
class ProductListDiffCallback : DiffUtil.ItemCallback<ProductAdapterSection>() {

    /**
     * @param oldItem The [ProductSection] representing the old version of the item
     * @param newItem The [ProductSection] representing the new version of the item
     * @return `true` if both `oldItem` and `newItem` represent the same [Product] object,
     * `false` otherwise
     */
    override fun areItemsTheSame(oldItem: ProductAdapterSection, newItem: ProductAdapterSection): Boolean {
        // Products are matched by id, so an updated product keeps its position and is rebound
        // rather than removed and reinserted. Other section types fall back to equals.
        if (oldItem is ProductSection && newItem is ProductSection) {
            return oldItem.product.productId == newItem.product.productId
        }
        return oldItem == newItem
    }

    /**
     * @param oldItem The [ProductSection] representing the old version of the item
     * @param newItem The [ProductSection] representing the new version of the item
     * @return `true` if the product stored within `oldItem` is the same as the product
     * stored within `newItem` `false` otherwise
     */
    override fun areContentsTheSame(oldItem: ProductAdapterSection, newItem: ProductAdapterSection): Boolean {
        // For a ProductSection the hash is the product's, so only the product's contents decide
        // whether a rebind is needed.
        return oldItem.hashCode() == newItem.hashCode()
    }
}
