/*
 * Turns a domain ProductDetails into the Product view data. It maps the price through PriceMapper
 * and builds a vendor only when the required vendor fields are present.
 */
package nz.co.garvatia.wow.screens.products.viewdata

import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.compose.toArgb
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.response.product.ProductPriceInfo
import javax.inject.Inject

class ProductMapper @Inject constructor(
    private val priceMapper: PriceMapper,
    private val resourceProvider: ProductDetailsResourceProvider,
) {

    /**
     * A null priceInfo falls back to ProductPriceInfo.default, so the price mapper always gets a
     * value.
     */
    fun toViewData(product: ProductDetails): Product {
        return Product(
            price = priceMapper.toViewData(product.priceInfo ?: ProductPriceInfo.default),
            vendor = vendor(product),
            origin = product,
        )
    }

    /**
     * Returns null when the vendor name is null or blank. The inner return null also exits this
     * method when the country code is null or blank. A blank country name becomes null but still
     * allows a vendor.
     */
    private fun vendor(details: ProductDetails): Vendor? {
        return details.vendorName?.takeIf { it.isNotBlank() }?.let {
            Vendor(
                name = it,
                countryName = details.vendorCountryName?.takeIf { name -> name.isNotBlank() },
                countryCode = details.vendorCountryCode?.takeIf { name -> name.isNotBlank() }
                    ?: return null,
                // Vendor colour comes from the badge of type 8, falling back to the default
                color = details.productBadges
                    ?.find { badge -> badge.getType() == 8 }?.definition?.backgroundColour
                    ?.toArgb()
                    ?: resourceProvider.defaultMarketPlaceColor
            )
        }
    }
}
