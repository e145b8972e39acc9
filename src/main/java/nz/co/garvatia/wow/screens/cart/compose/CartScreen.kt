/*
 * Draws the shopping cart screen entirely from one CartDisplayState and holds no state of its own.
 * Every user action goes back to the caller through a callback, so the caller must supply a fresh
 * state object for anything to change on screen. CartScreen stacks an optional delivery-method
 * clash dialog with a Scaffold. The Scaffold holds a scrolling list of delivery methods, vendor
 * products, coupons, bands and price details, with a bottom bar showing the total and the checkout
 * button. CartBottomBar and CartSectionTitle are helpers that CartScreen uses for the bar and for
 * the section headings.
 */
package nz.co.garvatia.wow.screens.cart.compose

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.drateza.coreui.component.button.ContainerTextButton
import java.util.Locale
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.CartDisplayState
import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData
import com.drateza.coreui.screens.band.BandSection
import com.drateza.middleware.models.response.containers.DeliveryMethod

/**
 * Lays out the whole cart and sends each interaction to the matching callback unchanged. The three
 * clash callbacks receive the DeliveryMethod that the dialog was built for. bandsViewFactory and
 * onBandViewUpdate together drive the embedded band view.
 */
@Composable
fun CartScreen(cartDisplayState: CartDisplayState,
               bandsViewFactory: (Context) -> View,
               onBandViewUpdate: (List<BandSection>) -> Unit,
               onDeliveryMethodClicked: (Any) -> Unit,
               onDisabledInfoClicked: (Any?) -> Unit,
               onMoveDeliveryMethodClashItemsToWishlistClicked: (DeliveryMethod) -> Unit,
               onRemoveDeliveryMethodClashItemsClicked: (DeliveryMethod) -> Unit,
               onDeliveryMethodProductsClashDialogDismissed: (DeliveryMethod) -> Unit,
               onVendorClicked: (String) -> Unit,
               onProductClicked: (CartProductDisplayData) -> Unit,
               onRemoveProductClicked: (CartProductDisplayData) -> Unit,
               onViewProductDiscountsClicked: (CartProductDisplayData) -> Unit,
               onProductEditQuantityClicked: (CartProductDisplayData) -> Unit,
               onRemoveCouponClicked: (String) -> Unit,
               onAddCouponClicked: () -> Unit,
               onViewCartOrderDiscountsClicked: () -> Unit,
               onCheckoutClicked: () -> Unit) {

    // The Box places the optional dialog and the Scaffold at the same top-start origin.
    Box(contentAlignment = Alignment.TopStart) {
        // The dialog is composed only while deliveryMethodClashItemsDialogData is non-null, so
        // clearing that field in the state is what removes it.
        cartDisplayState.deliveryMethodClashItemsDialogData?.let {
            DeliveryMethodClashItemsDialog(
                it,
                onMoveDeliveryMethodClashItemsToWishlistClicked,
                onRemoveDeliveryMethodClashItemsClicked,
                onDeliveryMethodProductsClashDialogDismissed
            )
        }

        // The checkout bar is the Scaffold's bottomBar, so it stays fixed while the list scrolls
        // above it.
        Scaffold(
            bottomBar = {
                Surface(elevation = 10.dp) {
                    CartBottomBar(cartDisplayState, onCheckoutClicked)
                }
            }) { innerPadding ->
            LazyColumn(modifier = Modifier
                .background(colorResource(id = R.color.lick_grey))
                .padding(innerPadding)
                .fillMaxSize()) {

                // The delivery-method heading, options and spacer sit in one lazy item, so they
                // always appear and scroll together.
                item {
                    CartSectionTitle("DELIVERY METHOD")

                    CartDeliveryMethodsDisplay(
                        cartDisplayState.cartDeliveryMethods,
                        onDeliveryMethodClicked,
                        onDisabledInfoClicked,
                    )

                    Spacer(modifier = Modifier.height(8.dp))
                }

                // Adds one lazy entry per vendor group in the list order. An empty list simply
                // adds no rows.
                items(cartDisplayState.cartVendorProductsDisplayDataList) { data ->
                    CartVendorProductsDisplay(
                        data,
                        onVendorClicked,
                        onProductClicked,
                        onRemoveProductClicked,
                        onViewProductDiscountsClicked,
                        onProductEditQuantityClicked)
                }

                // The coupon heading and rows are emitted only when at least one coupon is
                // applied, so an empty list leaves no bare "COUPONS APPLIED" title.
                if (cartDisplayState.cartCouponCodeDisplayDataList.isNotEmpty()) {
                    item {
                        Text(
                            modifier = Modifier.padding(horizontal = 8.dp).background(color = colorResource(id = R.color.white)),
                            text = "COUPONS APPLIED",
                            color = colorResource(id = R.color.lick_grey_medium),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // The 8dp spacer is inside each coupon entry, so every coupon, including the
                    // last, is followed by a gap.
                    items(cartDisplayState.cartCouponCodeDisplayDataList) { data ->
                        CartPromoCouponItemDisplay(
                            data,
                            onRemoveCouponClicked
                        )

                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }

                // The add-coupon button is shown whether or not any coupons exist.
                item {
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .padding(top = 6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        CartAddPromoCodeButton(
                            onClick = onAddCouponClicked
                        )
                    }
                }

                // The platform View is created once by bandsViewFactory. The update block then
                // runs again when the bands it reads change. It ignores the View it is given and
                // only passes cartDisplayState.bands to onBandViewUpdate, so that callback must
                // reach the view by its own means.
                item {
                    AndroidView(
                        modifier = Modifier.fillMaxWidth(),
                        factory = bandsViewFactory,
                        update = { onBandViewUpdate.invoke(cartDisplayState.bands) }
                    )
                }

                // The price details title and body are always the last list item.
                item {
                    CartSectionTitle("PRICE DETAILS")
                    CartPriceDetailsDisplay(cartDisplayState.cartPriceDetailsData, onViewCartOrderDiscountsClicked)
                }
            }
        }
    }
}

/**
 * Builds the bottom bar: optional warning messages above a row that holds the total on the left
 * and the checkout button on the right.
 */
@Composable
private fun CartBottomBar(state: CartDisplayState, onCheckoutClicked: () -> Unit) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The loyalty warning and the flash error are independent checks, so both can show at
        // once, with the loyalty one on top.
        if (state.showMarketClubUnavailable) {
            PersistentCartErrorMessage(stringResource(id = R.string.loyalty_warning_message))
        }

        // A null or empty flash message shows nothing.
        if (state.persistentFlashErrorMessage != null && state.persistentFlashErrorMessage.isNotEmpty()) {
            PersistentCartErrorMessage(state.persistentFlashErrorMessage)
        }

        Row(
            modifier = Modifier
                .background(colorResource(id = R.color.lick_grey))
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {

            // weight(1f) gives the totals column all the width the button leaves, which pushes the
            // button to the end of the row.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // This if-expression both draws the struck-through original total as a side effect
                // and picks the colour of the payable total. For example, strikedTotal "$20.00"
                // with totalToPay "$15.00" shows a crossed-out "$20.00" above a red "$15.00". A
                // null or empty strikedTotal shows only totalToPay in dark grey.
                val color =
                    if (state.strikedTotal != null && state.strikedTotal.isNotEmpty()) {
                        Text(
                            text = state.strikedTotal,
                            color = colorResource(id = R.color.lick_grey_medium),
                            fontSize = 16.sp,
                            style = TextStyle(
                                textDecoration = TextDecoration.LineThrough
                            )
                        )
                        R.color.lick_red
                    } else {
                        R.color.lick_grey_dark
                    }

                Text(
                    text = state.totalToPay,
                    color = colorResource(id = color),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold)
            }

            // defaultMinSize sets only a minimum width, so longer button text can still make the
            // button wider.
            ContainerTextButton(
                modifier = Modifier.defaultMinSize(minWidth = dimensionResource(id = R.dimen.min_text_label_width)),
                text = stringResource(id = R.string.btn_checkout).uppercase(Locale.ROOT),
                onClick = onCheckoutClicked
            )
        }
    }
}

/**
 * Gives every cart section heading the same padding, colour and small bold type. It is public so
 * that other cart composables can reuse it.
 */
@Composable
fun CartSectionTitle(text: String) {

    // Locale.ROOT in the checkout label makes the uppercasing the same on every device locale, for
    // example keeping a plain dotted i out of Turkish casing rules.
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        color = colorResource(id = R.color.lick_grey_medium),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold)
}
