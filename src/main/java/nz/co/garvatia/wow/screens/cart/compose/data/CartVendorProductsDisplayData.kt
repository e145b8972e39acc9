/*
 * Groups one vendor's cart products with that vendor's shipment method, shipment type and
 * formatted price.
 */
package nz.co.garvatia.wow.screens.cart.compose.data

data class CartVendorProductsDisplayData(
    val vendorName: String,
    val isMarketPlaceVendor: Boolean,
    val shipmentMethodDescription: String,
    val shipmentType: String,
    val price: String,
    val products: List<CartProductDisplayData>,
)
