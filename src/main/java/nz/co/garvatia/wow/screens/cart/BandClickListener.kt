package nz.co.garvatia.wow.screens.cart

import android.content.Context
import com.drateza.coreui.analytics.BandAnalytics
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.product.Product
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * Taps on the bands shown under the cart: a tile goes where it points, a product or set opens its
 * page, the heart adds to or removes from the wishlist. Each tap is tracked for the band's page.
 */
class BandClickListener(
    private val bandAnalytics: BandAnalytics,
    private val activity: AbstractBaseActivity,
    private val context: Context,
) : TilesListener, ProductActionListener {

    override fun onTileSelect(tile: Tile) {
        bandAnalytics.trackTileSelect(tile)
        activity.appNavigator.onTileSelect(context, tile)
    }

    override fun onTileConditionToggle(tile: Tile) {
    }

    override fun onProductSelect(context: Context, productSection: ProductSection) {
        bandAnalytics.trackProductSelect(productSection)
        activity.appNavigator.openProductDetail(context, productSection.product)
    }

    override fun onProductSetSelect(context: Context, productSection: ProductSection) {
        bandAnalytics.trackProductSelect(productSection)
        activity.appNavigator.openProductSet(context, productSection.product)
    }

    override fun onAddToWishlist(product: Product) {
        activity.wishlistViewModel.addToWishList(product)
    }

    override fun onRemoveFromWishlist(product: Product) {
        activity.wishlistViewModel.removeFromWishlist(product)
    }
}

fun bandClickListener(bandAnalytics: BandAnalytics, activity: AbstractBaseActivity, context: Context) =
    BandClickListener(bandAnalytics, activity, context)
