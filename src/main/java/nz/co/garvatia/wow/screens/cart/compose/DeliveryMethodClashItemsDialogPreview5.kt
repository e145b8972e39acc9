/*
 * Renders the delivery-method clash dialog in the Compose preview pane from the shared default
 * preview data, with both flags set to false.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun DeliveryMethodClashItemsDialogPreview5() {
    // The copy keeps the remaining defaults, so only this flag pair (false, false) separates the
    // rendering from the other three previews.
    val data = defaultPreviewDeliveryMethodClashItemsDialogData.copy(
        isBigCartItemVisible = false,
        isBothItemsPresent = false
    )

    // The callbacks are no-ops, so clicks in the preview change nothing.
    DeliveryMethodClashItemsDialog(
        data = data,
        onDialogButtonClick = { /* no-op */ },
        onYoutubeIconClick = { /* no-op */ },
        onCartItemClick = { /* no-op */ }
    )
}
