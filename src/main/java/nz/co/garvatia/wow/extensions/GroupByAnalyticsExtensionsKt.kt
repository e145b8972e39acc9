/*
 * Converts middleware product, cart and search models into GroupBy tracker objects. Price
 * conversion feeds both product conversions. Cart products feed cart items, which feed the
 * add-to-cart and order events, and every price is tagged "nzd".
 */
package nz.co.garvatia.wow.extensions

import com.groupby.tracker.model.AddToCartEvent
import com.groupby.tracker.model.AutoSearchEvent
import com.groupby.tracker.model.Cart
import com.groupby.tracker.model.OrderEvent
import com.groupby.tracker.model.Price
import com.groupby.tracker.model.Product
import com.drateza.middleware.extensions.toGroupByTrackerActualPrice
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.drateza.middleware.models.response.product.ProductPriceInfo
import java.util.UUID

fun ProductPriceInfo.toGbTrackerPrice(quantity: Int = 0) =
    Price().also { price ->
        price.actual = toGroupByTrackerActualPrice(quantity)
        price.currency = "nzd"
        price.onSale = hasWasPrice()
        // The regular price is set only for items on sale, and stays null if wasPrice is null.
        if (price.onSale) {
            price.regular = wasPrice?.toString()
        }
    }

fun ProductDetails.toGbTrackerProduct(gbCollection: String) =
    Product().also { product ->
        val price =
            if (isMasterProduct) {
                // For a master product, price, sku and id all come from the selected option, so
                // all three are null when no option is selected.
                selectedProductOption?.priceInfo?.toGbTrackerPrice()
            } else {
                priceInfo?.toGbTrackerPrice()
            }
        val sku =
            if (isMasterProduct) {
                selectedProductOption?.productId
            } else {
                productId
            }
        val id =
            if (isMasterProduct) {
                // The tracker id is the variant group, while the sku is the option's own product
                // id.
                selectedProductOption?.variantGroupId
            } else {
                productId
            }

        product.category = categoryId
        product.collection = gbCollection
        product.id = id
        product.price = price
        product.sku = sku
        product.title = productName
    }

fun CartItem.toGbTrackerCartProduct(gbCollection: String?): Product {
    val id =
        if (variantGroupId.isNullOrEmpty()) {
            productId
        } else {
            variantGroupId
        }

    return Product().also { product ->
        product.category = categoryId
        product.collection = gbCollection
        product.id = id
        // The price uses the item's own quantity, while toGbTrackerCartItem's quantity parameter
        // sets only the item count, so the two can differ.
        product.price = priceInfo?.toGbTrackerPrice(quantity)
        product.sku = productId
        product.title = productName
    }
}

fun CartItem.toGbTrackerCartItem(
    gbCollection: String?,
    quantity: Int
) = com.groupby.tracker.model.CartItem().also { item ->
    item.product = toGbTrackerCartProduct(gbCollection)
    item.quantity = quantity
}

fun CartItem.toGbTrackerAddToCartEvent(
    gbCollection: String?,
    quantity: Int,
    googleAttributionToken: String? = null
) = AddToCartEvent().also { event ->
    event.cart =
        com.groupby.tracker.model.Cart().also {
            // An add-to-cart event always carries a single-item cart.
            it.items = listOf(toGbTrackerCartItem(gbCollection, quantity))
        }
    event.googleAttributionToken = googleAttributionToken
}

fun CartInfo?.toGbTrackerOrderEvent(gbCollection: String?) =
    OrderEvent().also { event ->
        event.cart =
            Cart().also {
                // A null CartInfo or null cartItems leaves items null rather than an empty list.
                it.items = this?.cartItems?.map { it.toGbTrackerCartItem(gbCollection, it.quantity) }
            }
    }

fun ProductsDataContainer.toGbTrackerAutoSearchEvent(origin: String?) =
    AutoSearchEvent().also { event ->
        event.searchId = UUID.fromString(searchId)
        event.origin =
            when (origin) {
                "search" -> AutoSearchEvent.Origin.SEARCH
                "suggestion" -> AutoSearchEvent.Origin.SAYT
                else -> AutoSearchEvent.Origin.NAVIGATION
            }
    }
