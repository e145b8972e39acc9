/*
 * Carries an optional product id, ItemGist, position and analytics list name; every field defaults
 * to null.
 */
package nz.co.garvatia.wow.screens.products

import com.drateza.middleware.models.domain.ItemGist

data class ProductDetailParams(
        val productId: String? = null,
        val itemGist: ItemGist? = null,
        private val gaPrefix: String? = null,
        val position: Int? = null,
        val analyticsListName: String? = null
)
