/*
 * Builds the checkout screen in Jetpack Compose from one CheckoutDisplayState and passes every
 * user action out through callbacks, so the composables keep no checkout data of their own.
 * CheckoutScreen places an optional price-increase dialog over a Scaffold. The Scaffold's
 * scrolling column holds the delivery or click & collect details, the payment methods, the coupons
 * and the price details. Its bottom bar, CheckoutBottomBar, shows the total and the payment
 * button. When the state reports a payment error, the screen scrolls back to the top and vibrates.
 * A fixed sample state at the end of the file fills in each field.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import android.view.HapticFeedbackConstants
import android.view.View

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.component.button.ContainerTextButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.cart.compose.CartAddPromoCodeButton
import nz.co.garvatia.wow.screens.cart.compose.CartPriceDetailsDisplay
import nz.co.garvatia.wow.screens.cart.compose.CartPromoCouponItemDisplay
import nz.co.garvatia.wow.screens.cart.compose.CartSectionTitle
import nz.co.garvatia.wow.screens.cart.compose.PersistentCartErrorMessage
import nz.co.garvatia.wow.screens.cart.compose.data.CartPriceDetailsDisplayData
import nz.co.garvatia.wow.screens.cart.compose.data.CartShipmentMethodPriceDetail

/**
 * Lays out the whole checkout screen, with every visible value taken from checkoutDisplayState and
 * every interaction sent to the matching callback. Changing what the screen shows therefore means
 * changing the state, not this composable.
 */
@Composable
@Suppress("LongParameterList", "UnusedPrivateMember")
fun CheckoutScreen(
    checkoutDisplayState: CheckoutDisplayState,
    onDeliveryAddAddressClicked: () -> Unit,
    onDeliveryEditAddressClicked: () -> Unit,
    onDeliveryInstructionsEditClicked: () -> Unit,
    onDeliveryRequiresSignatureToggled: (Boolean) -> Unit,
    onDeliverySendOrderUpdatesToggled: (Boolean) -> Unit,
    onDeliveryPriceIncreasesDialogDismissed: () -> Unit,
    onClickAndCollectStorePickerClicked: () -> Unit,
    onClickAndCollectItemDeliveryDetailsClicked: () -> Unit,
    onClickAndCollectFirstNameFocusEvent: (FocusState) -> Unit,
    onClickAndCollectFirstNameValueChangeEvent: (String) -> Unit,
    onClickAndCollectLastNameFocusEvent: (FocusState) -> Unit,
    onClickAndCollectLastNameValueChangeEvent: (String) -> Unit,
    onClickAndCollectEmailFocusEvent: (FocusState) -> Unit,
    onClickAndCollectEmailValueChangeEvent: (String) -> Unit,
    onClickAndCollectContactNumberFocusEvent: (FocusState) -> Unit,
    onClickAndCollectContactNumberValueChangeEvent: (String) -> Unit,
    onClickAndCollectSendOrderUpdatesToggled: (Boolean) -> Unit,
    onPaymentMethodClicked: (CheckoutPaymentMethodDisplayData) -> Unit,
    onPaymentMethodInfoClicked: (CheckoutPaymentMethodDisplayData) -> Unit,
    onRemoveCouponClicked: (String) -> Unit,
    onAddCouponClicked: () -> Unit,
    onViewCartOrderDiscountsClicked: () -> Unit,
    onPaymentClicked: () -> Unit
) {
    // The Box lets the dialog and the payment-error effect sit beside the Scaffold instead of
    // inside its scrolling content.
    Box {
        // The scroll position, the coroutine scope and the view all survive recomposition, and the
        // payment-error block below uses all three.
        val scrollState: ScrollState = rememberScrollState()
        val coroutineScope: CoroutineScope = rememberCoroutineScope()
        val view: View = LocalView.current

        // The dialog is composed on every pass where the list is non-null and non-empty, so
        // dismissing it only hides it once the state drops or empties that list. A null or empty
        // list shows no dialog.
        checkoutDisplayState.checkoutDeliveryPriceIncreases?.let {
            if (it.isEmpty()) return@let

            CheckoutDeliveryPriceIncreasesDialog(
                checkoutDeliveryPriceIncreases = it,
                onDeliveryPriceIncreasesDialogDismissed = onDeliveryPriceIncreasesDialogDismissed
            )
        }

        // The Scaffold reserves room for the bottom bar and passes that space out as
        // paddingValues.
        Scaffold(
            bottomBar = {
                Surface(elevation = 10.dp) {
                    CheckoutBottomBar(
                        checkoutDisplayState = checkoutDisplayState,
                        onPaymentClicked = onPaymentClicked
                    )
                }
            }
        ) { paddingValues: PaddingValues ->
            Column(
                modifier = Modifier
                    .background(color = colorResource(id = R.color.lick_grey))
                    .padding(paddingValues = paddingValues)
                    .fillMaxSize()
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each fulfilment section appears only when its data is non-null. The code does
                // not stop both, or neither, from showing.
                checkoutDisplayState.checkoutDeliverySectionDisplayData?.let {
                    CartSectionTitle(text = "DELIVERY DETAILS")
                    CheckoutDeliveryDisplay(
                        checkoutDeliverySectionDisplayData = it,
                        onDeliveryAddAddressClicked = onDeliveryAddAddressClicked,
                        onDeliveryEditAddressClicked = onDeliveryEditAddressClicked,
                        onDeliveryInstructionsEditClicked = onDeliveryInstructionsEditClicked,
                        onDeliveryRequiresSignatureToggled = onDeliveryRequiresSignatureToggled,
                        onDeliverySendOrderUpdatesToggled = onDeliverySendOrderUpdatesToggled
                    )
                }

                checkoutDisplayState.checkoutClickAndCollectSectionDisplayData?.let {
                    CartSectionTitle("CLICK & COLLECT DETAILS")
                    CheckoutClickAndCollectDisplay(
                        checkoutClickAndCollectSectionDisplayData = it,
                        onClickAndCollectStorePickerClicked = onClickAndCollectStorePickerClicked,
                        onClickAndCollectItemDeliveryDetailsClicked = onClickAndCollectItemDeliveryDetailsClicked,
                        onClickAndCollectFirstNameFocusEvent = onClickAndCollectFirstNameFocusEvent,
                        onClickAndCollectFirstNameValueChangeEvent = onClickAndCollectFirstNameValueChangeEvent,
                        onClickAndCollectLastNameFocusEvent = onClickAndCollectLastNameFocusEvent,
                        onClickAndCollectLastNameValueChangeEvent = onClickAndCollectLastNameValueChangeEvent,
                        onClickAndCollectEmailFocusEvent = onClickAndCollectEmailFocusEvent,
                        onClickAndCollectEmailValueChangeEvent = onClickAndCollectEmailValueChangeEvent,
                        onClickAndCollectContactNumberFocusEvent = onClickAndCollectContactNumberFocusEvent,
                        onClickAndCollectContactNumberValueChangeEvent = onClickAndCollectContactNumberValueChangeEvent,
                        onClickAndCollectSendOrderUpdatesToggled = onClickAndCollectSendOrderUpdatesToggled
                    )
                }

                // The payment section is always shown, even when the method list is empty. Its
                // "please select" hint follows showPaymentMethodErrorMessage.
                CartSectionTitle(text = "PAYMENT METHOD")
                CheckoutPaymentMethodsDisplay(
                    checkoutPaymentMethodDisplayDataList = checkoutDisplayState.checkoutPaymentMethodDisplayDataList,
                    showPleaseSelectMessage = checkoutDisplayState.showPaymentMethodErrorMessage,
                    onPaymentMethodClicked = onPaymentMethodClicked, onPaymentMethodInfoClicked = onPaymentMethodInfoClicked
                )
                Spacer(Modifier.height(8.dp))

                // The "PROMO CODE" title shows only when at least one coupon is applied, but the
                // add-promo button below is always shown.
                if (!checkoutDisplayState.cartCouponCodeDisplayDataList.isEmpty()) {
                    CartSectionTitle(text = "PROMO CODE")

                    for (cartCouponCodeDisplayData in checkoutDisplayState.cartCouponCodeDisplayDataList) {
                        CartPromoCouponItemDisplay(
                            couponCodeDisplayData = cartCouponCodeDisplayData,
                            onRemoveCouponClicked = onRemoveCouponClicked
                        )
                        // This spacer follows every coupon, including the last one, so the add
                        // button always gets the same gap above it.
                        Spacer(Modifier.height(8.dp))
                    }
                }
                Row(
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    CartAddPromoCodeButton(
                        onClick = onAddCouponClicked
                    )
                }

                CartSectionTitle(text = "PRICE DETAILS")
                CartPriceDetailsDisplay(
                    priceDetailsDisplayData = checkoutDisplayState.cartPriceDetailsData,
                    onViewCartOrderDiscountsClicked = onViewCartOrderDiscountsClicked
                )
            }
        }

        // SideEffect runs after each successful composition. While hasPaymentError stays true,
        // every recomposition scrolls to the top again and vibrates again, not just the first one.
        if (checkoutDisplayState.hasPaymentError) {
            // Scroll back to the top and give haptic feedback so the payment error is noticed
            val onPaymentErrorShown: () -> Unit =
                remember(coroutineScope, scrollState, view) {
                    {
                        // animateScrollTo is a suspending call, so it is launched in the screen's
                        // coroutine scope. The haptic call is not suspending and runs right away,
                        // without waiting for the scroll to finish.
                        coroutineScope.launch {
                            scrollState.animateScrollTo(0)
                        }
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                }
            SideEffect(effect = onPaymentErrorShown)
        }
    }
}

/**
 * Sticky footer with an optional persistent error, the amount to pay, and the payment button.
 */
@Composable
@Suppress("LongMethod")
internal fun CheckoutBottomBar(
    checkoutDisplayState: CheckoutDisplayState,
    onPaymentClicked: () -> Unit
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The error banner shows only when the message is non-null and non-empty.
        if (!checkoutDisplayState.persistentFlashErrorMessage.isNullOrEmpty()) {
            PersistentCartErrorMessage(checkoutDisplayState.persistentFlashErrorMessage)
        }

        Row(
            modifier = Modifier
                .background(color = colorResource(id = R.color.lick_grey))
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // This if-expression both picks the colour for the main total and, in the else
                // branch, draws the struck-through previous total above it. With the sample state,
                // strikedTotal "$36.00" appears grey with a line through it, and totalToPay
                // "$32.00" below it turns red. When there is no strikedTotal, only the total is
                // drawn, in dark grey.
                val totalColor: Int = if (checkoutDisplayState.strikedTotal.isNullOrEmpty()) {
                    R.color.lick_grey_dark
                } else {
                    Text(
                        text = checkoutDisplayState.strikedTotal,
                        fontSize = 16.sp,
                        style = TextStyle(
                            textDecoration = TextDecoration.LineThrough
                        ),
                        color = colorResource(id = R.color.lick_grey_medium)
                    )
                    R.color.lick_red
                }

                Text(
                    text = checkoutDisplayState.totalToPay,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = totalColor)
                )
            }

            // The button is enabled only while isPaymentEnabled is true. It keeps at least the
            // min_text_label_width dimension, and its label is the payment string converted to
            // upper case.
            ContainerTextButton(
                modifier = Modifier.defaultMinSize(minWidth = dimensionResource(id = R.dimen.min_text_label_width)),
                enabled = checkoutDisplayState.isPaymentEnabled,
                onClick = onPaymentClicked,
                text = stringResource(id = R.string.payment).uppercase()
            )
        }
    }
}

/**
 * Sample state: three payment methods with the credit card selected, no coupons, and both a
 * struck-through total and a persistent error message, so the bottom bar shows all of its parts.
 * hasPaymentError is false, so the scroll-and-vibrate effect does not run.
 */
private val defaultPreviewState: CheckoutDisplayState = CheckoutDisplayState(
    checkoutPaymentMethodDisplayDataList = listOf(
        CheckoutPaymentMethodDisplayData(
            selected = true,
            paymentMethod = PaymentMethod.CreditCard,
            paymentMethodText = "Credit Card"
        ),
        CheckoutPaymentMethodDisplayData(
            paymentMethod = PaymentMethod.DiscountCard,
            paymentMethodText = "Gift Card"
        ),
        CheckoutPaymentMethodDisplayData(
            paymentMethod = PaymentMethod.PartPay,
            paymentMethodText = "Zip"
        )
    ),
    cartCouponCodeDisplayDataList = listOf(),
    cartPriceDetailsData = CartPriceDetailsDisplayData(
        itemDiscountsAmount = null,
        orderDiscountsAmount = "$12.00",
        shipmentMethodPriceDetails = listOf(
            CartShipmentMethodPriceDetail(
                methodDescription = "Standard delivery",
                methodFee = "$5.00"
            )
        ),
        subtotal = "$123.00",
        totalToPay = "$14.00"
    ),
    strikedTotal = "$36.00",
    totalToPay = "$32.00",
    showMarketClubUnavailable = false,
    isPaymentEnabled = true,
    persistentFlashErrorMessage = "Persistent flash error message goes here",
    showPaymentMethodErrorMessage = true,
    hasPaymentError = false
)
