/*
 * Renders the delivery-method clash dialog in the Compose preview pane from the shared default
 * preview data, with both flags set to true.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun DeliveryMethodClashItemsDialogPreview4() {
    // The copy keeps every other default field, so together with its siblings these previews cover
    // all four combinations of the two flags.
    val data = defaultPreviewDeliveryMethodClashItemsDialogData.copy(
        isBigCartItemVisible = true,
        isBothItemsPresent = true
    )

    // Empty lambdas fill the required callback parameters.
    DeliveryMethodClashItemsDialog(
        data = data,
        onDialogButtonClick = { /* no-op */ },
        onYoutubeIconClick = { /* no-op */ },
        onCartItemClick = { /* no-op */ }
    )
}
