/*
 * Renders the delivery-method clash dialog in the Compose preview pane from the shared default
 * preview data, with only two flags overridden.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun DeliveryMethodClashItemsDialogPreview3() {
    // The copy keeps every other default field, so this preview differs from its three siblings
    // only in the flag pair (false, true).
    val data = defaultPreviewDeliveryMethodClashItemsDialogData.copy(
        isBigCartItemVisible = false,
        isBothItemsPresent = true
    )

    // The callbacks do nothing, so taps in interactive preview have no effect.
    DeliveryMethodClashItemsDialog(
        data = data,
        onDialogButtonClick = { /* no-op */ },
        onYoutubeIconClick = { /* no-op */ },
        onCartItemClick = { /* no-op */ }
    )
}
