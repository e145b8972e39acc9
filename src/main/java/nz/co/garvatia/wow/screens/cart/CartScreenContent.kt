/*
 * Connects the compose cart screen to CartActivity. The screen gets the display state and the
 * activity's band-view factory. Each UI callback is forwarded to an activity method or to the cart
 * or checkout view model. Callbacks for a cart item or coupon first look it up by id in the cart
 * view model and do nothing when it is not found. Checkout goes to the activity only for a
 * signed-in session and otherwise opens the login half card.
 */
package nz.co.garvatia.wow.screens.cart

import androidx.compose.runtime.Composable
import com.drateza.middleware.models.response.containers.DeliveryMethod
import nz.co.garvatia.wow.screens.cart.compose.CartScreen
import nz.co.garvatia.wow.screens.cart.compose.data.CartDisplayState
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.theme.TwlTheme

/**
 * The cart's compose content: the cart screen for the given state, its actions handed to the
 * activity and its view models, in the app's theme. Nothing is shown until a state exists.
 */
@Composable
fun cartScreenContent(displayState: CartDisplayState?, cartActivity: CartActivity) {
    // Returning early emits nothing while the state is null. A later non-null state recomposes and
    // shows the screen.
    displayState ?: return
    // Both view models are read from the activity on each composition, so the callbacks below act
    // on the activity's current instances.
    val cartViewModel = cartActivity.cartViewModel
    val checkoutViewModel = cartActivity.checkoutViewModel
    // The theme wraps the screen, so CartScreen takes its colours and type from TwlTheme.
    TwlTheme {
        // The delivery-method click casts with as?, so a value that is not a DeliveryMethod
        // reaches setDeliverMethod as null. The disabled-info click skips such a value instead.
        // Both clash-item actions dismiss the clash dialog before the checkout view model moves or
        // removes the items.
        CartScreen(
            cartDisplayState = displayState,
            bandsViewFactory = cartActivity::createBandsView,
            onBandViewUpdate = cartActivity::updateBandsView,
            onDeliveryMethodClicked = { cartActivity.setDeliverMethod(it as? DeliveryMethod) },
            onDisabledInfoClicked = { deliveryMethod ->
                (deliveryMethod as? DeliveryMethod)?.let { cartViewModel.showDeliveryMethodClashItemsInfo(it) }
            },
            onMoveDeliveryMethodClashItemsToWishlistClicked = {
                cartViewModel.dismissDeliveryMethodClashItemsDialog()
                checkoutViewModel.moveDeliveryMethodClashItemsToWishlist(it)
            },
            onRemoveDeliveryMethodClashItemsClicked = {
                cartViewModel.dismissDeliveryMethodClashItemsDialog()
                checkoutViewModel.removeDeliveryMethodClashItems(it)
            },
            onDeliveryMethodProductsClashDialogDismissed = { cartViewModel.dismissDeliveryMethodClashItemsDialog() },
            onVendorClicked = { vendorName ->
                cartActivity.startActivity(ProductListActivity.startingIntentForVendor(cartActivity, vendorName))
            },
            onProductClicked = { cartViewModel.findCartItem(it.cartItemId)?.let(cartActivity::onCartItemClicked) },
            onRemoveProductClicked = { cartViewModel.findCartItem(it.cartItemId)?.let(cartActivity::removeItem) },
            onViewProductDiscountsClicked = { cartViewModel.findCartItem(it.cartItemId)?.let(cartActivity::showDiscountDetails) },
            onProductEditQuantityClicked = { cartViewModel.findCartItem(it.cartItemId)?.let(cartActivity::onCartItemQuantityClicked) },
            onRemoveCouponClicked = { cartViewModel.findCartCoupon(it)?.let(cartActivity::removeCouponFromCart) },
            onAddCouponClicked = cartActivity::addPromoCodeClicked,
            onViewCartOrderDiscountsClicked = cartActivity::showOrderDiscountDetails,
            onCheckoutClicked = {
                if (cartActivity.appSession.isLoggedIn()) cartActivity.onContinueCheckoutClicked() else cartActivity.showLoginHalfCard()
            },
        )
    }
}
