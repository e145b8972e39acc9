// Stand-in for the event model of the GroupBy tracker (com.groupby.tracker.model): plain holders of what a beacon carries.
package com.groupby.tracker.model

import java.util.UUID

class Login(val loggedIn: Boolean, val username: String?)

class Metadata(val key: String, val value: String)

class Experiments(val experimentId: String?, val experimentVariant: String?)

class Price {
    var actual: String? = null
    var currency: String? = null
    var onSale: Boolean = false
    var regular: String? = null
}

class Product {
    var category: String? = null
    var collection: String? = null
    var id: String? = null
    var price: Price? = null
    var sku: String? = null
    var title: String? = null
}

class CartItem {
    var product: Product? = null
    var quantity: Int = 0
}

class Cart {
    var items: List<CartItem>? = null
}

class AddToCartEvent {
    var cart: Cart? = null
    var googleAttributionToken: String? = null
}

class OrderEvent {
    var cart: Cart? = null
}

class AutoSearchEvent {
    enum class Origin { SEARCH, SAYT, NAVIGATION }

    var searchId: UUID? = null
    var origin: Origin? = null
}
