/*
 * Renders the delivery-method clash dialog in the Compose preview pane from the shared default
 * preview data, with the flag pair (true, false).
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun DeliveryMethodClashItemsDialogPreview6() {
    // The copy leaves the shared default object unchanged and keeps all its other fields.
    val data = defaultPreviewDeliveryMethodClashItemsDialogData.copy(
        isBigCartItemVisible = true,
        isBothItemsPresent = false
    )

    // The dialog receives the same empty callbacks as the other previews, so only the data
    // differs.
    DeliveryMethodClashItemsDialog(
        data = data,
        onDialogButtonClick = { /* no-op */ },
        onYoutubeIconClick = { /* no-op */ },
        onCartItemClick = { /* no-op */ }
    )
}
