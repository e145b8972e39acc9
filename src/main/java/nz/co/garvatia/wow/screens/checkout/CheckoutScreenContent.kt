/*
 * Composes nothing until a display state exists, then renders CheckoutScreen inside TwlTheme and
 * routes each of its callbacks to the activity or to the activity's checkout view model. Address,
 * store-picker, coupon and info actions go to the activity, while field drafts, payment-method
 * clicks and payment go to the view model. Field edits are saved as drafts on every change.
 */
package nz.co.garvatia.wow.screens.checkout

import androidx.compose.runtime.Composable
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutScreen
import nz.co.garvatia.wow.theme.TwlTheme

/**
 * The checkout's compose content: the checkout screen for the given state, its actions handed to
 * the activity and the checkout view model, in the app's theme. A field's value is checked when it loses focus.
 */
@Composable
fun CheckoutScreenContent(checkoutDisplayState: CheckoutDisplayState?, activity: CheckoutActivity) {
    // A null state returns before TwlTheme is entered, so the screen stays blank until the caller
    // passes a state.
    checkoutDisplayState ?: return
    // Taken from the activity on each composition; the method references below bind to this
    // instance.
    val checkoutViewModel = activity.checkoutViewModel
    TwlTheme {
        // Focus events validate only when a field loses focus, never on gaining it. The delivery
        // and click-and-collect order-update switches both go to saveSmsNotificationOptIn. Coupon
        // removal looks the coupon up with findCartCoupon and does nothing when it returns null.
        CheckoutScreen(
            checkoutDisplayState = checkoutDisplayState,
            onDeliveryAddAddressClicked = activity::onAddDeliveryAddressClicked,
            onDeliveryEditAddressClicked = activity::onChangeDeliveryAddressClicked,
            onDeliveryInstructionsEditClicked = activity::onDeliveryInstructionsClicked,
            onDeliveryRequiresSignatureToggled = activity::onDeliverySignatureRequiredToggled,
            onDeliverySendOrderUpdatesToggled = activity::saveSmsNotificationOptIn,
            onDeliveryPriceIncreasesDialogDismissed = checkoutViewModel::deliveryPriceIncreasesDialogDismissed,
            onClickAndCollectStorePickerClicked = activity::showClickAndCollectStorePicker,
            onClickAndCollectItemDeliveryDetailsClicked = activity::showStoresWithProductEstimatedClickAndCollectAvailabilities,
            onClickAndCollectFirstNameFocusEvent = { if (!it.isFocused) checkoutViewModel.validateClickAndCollectFirstName() },
            onClickAndCollectFirstNameValueChangeEvent = checkoutViewModel::saveClickAndCollectFirstNameDraft,
            onClickAndCollectLastNameFocusEvent = { if (!it.isFocused) checkoutViewModel.validateClickAndCollectLastName() },
            onClickAndCollectLastNameValueChangeEvent = checkoutViewModel::saveClickAndCollectLastNameDraft,
            onClickAndCollectEmailFocusEvent = { if (!it.isFocused) checkoutViewModel.validateClickAndCollectEmail() },
            onClickAndCollectEmailValueChangeEvent = checkoutViewModel::saveClickAndCollectEmailDraft,
            onClickAndCollectContactNumberFocusEvent = { if (!it.isFocused) checkoutViewModel.validateClickAndCollectContactNumber() },
            onClickAndCollectContactNumberValueChangeEvent = checkoutViewModel::saveClickAndCollectContactDraft,
            onClickAndCollectSendOrderUpdatesToggled = activity::saveSmsNotificationOptIn,
            onPaymentMethodClicked = checkoutViewModel::onPaymentMethodClicked,
            onPaymentMethodInfoClicked = activity::onPaymentMethodInfoClicked,
            onRemoveCouponClicked = { checkoutViewModel.findCartCoupon(it)?.let(activity::removeCouponFromCart) },
            onAddCouponClicked = activity::addPromoCodeClicked,
            onViewCartOrderDiscountsClicked = activity::showOrderDiscountDetails,
            onPaymentClicked = checkoutViewModel::confirmOrder,
        )
    }
}
