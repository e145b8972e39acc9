/*
 * Builds the marketplace shipping panel state for a product. Shipping data comes from the gist
 * when there is one, but vendor name and country always come from the full details.
 * Non-marketplace products give only a HIDDEN status. Sold-out products stay VISIBLE but list no
 * estimates.
 */
package nz.co.garvatia.wow.screens.products.viewdata

import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.ProductGist
import com.synovo.common.utils.getCurrencyFormattedPrice
import java.math.BigDecimal
import javax.inject.Inject
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.LocationShippingEstimate
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.MarketPlaceShippingState

class MarketPlaceShippingStateMapper @Inject constructor() {

    fun toViewData(
        productDetails: ProductDetails,
        gist: ProductGist?
    ): MarketPlaceShippingState {
        // Use ProductGist if we have it, otherwise use ProductDetails
        val productForShipping = gist ?: productDetails

        if (!productForShipping.isMarketPlace) return MarketPlaceShippingState(MarketPlaceShippingState.Status.HIDDEN)

        val locationEstimates: List<LocationShippingEstimate> =
            (if (productForShipping.isSoldOut) {
                // Sold-out products get no estimates, so the footer further down is also dropped.
                emptyList()
            } else {
                // There is one estimate per weight break. A missing shippingConfig or missing
                // weightBreaks gives an empty list through orEmpty.
                productForShipping.shippingConfig?.weightBreaks?.map {
                    // A null price counts as zero and shows "FREE". compareTo ignores scale, so
                    // 0.00 also matches, which BigDecimal equals would not.
                    LocationShippingEstimate(
                        locationName = it.name,
                        cost = (it.price ?: BigDecimal.ZERO).let { price ->
                            if (price.compareTo(BigDecimal.ZERO) == 0) {
                                "FREE"
                            } else {
                                getCurrencyFormattedPrice(price)
                            }
                        },
                        estimatedTime = it.promise,
                    )
                }.orEmpty()
            })

        // isOverseasShipping is true for any code other than "NZ", including a null code.
        return MarketPlaceShippingState(
            status = MarketPlaceShippingState.Status.VISIBLE,
            vendorName = productDetails.vendorName.orEmpty(),
            vendorCountryName = productDetails.vendorCountryName.orEmpty(),
            isOverseasShipping = productDetails.vendorCountryCode != "NZ",
            locationEstimates = locationEstimates,
            footer = if (locationEstimates.isNotEmpty()) {
                // The footer is only passed on when at least one estimate is shown.
                productForShipping.shippingConfig?.footer
            } else null,
        )
    }

    companion object
}
