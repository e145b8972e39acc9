/*
 * Shows a modal alert with a fixed title, one body-text line per delivery price increase message
 * and a single ghost button. The caller owns whether the dialog is shown. The same callback serves
 * as both the dismiss request and the button click, so the caller must stop composing the dialog
 * when it fires.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.component.text.BodyText
import com.drateza.coreui.theme.LocalShapes
import com.drateza.coreui.theme.TwgTheme
import nz.co.garvatia.wow.R

@Composable
fun CheckoutDeliveryPriceIncreasesDialog(
    checkoutDeliveryPriceIncreases: List<String>,
    onDeliveryPriceIncreasesDialogDismissed: () -> Unit,
) {
    // Only the confirm button closes the dialog
    val dialogProperties = DialogProperties(
        dismissOnBackPress = false,
        dismissOnClickOutside = false,
    )

    // onDismissRequest stays wired even though back press and outside taps are turned off above,
    // so in this setup only the button ends the dialog.
    AlertDialog(
        onDismissRequest = onDeliveryPriceIncreasesDialogDismissed,
        properties = dialogProperties,
        confirmButton = {
            GhostButton(
                onClick = onDeliveryPriceIncreasesDialogDismissed,
            ) {
                Text(text = stringResource(R.string.delivery_price_increase_dialog_button))
            }
        },
        title = {
            Text(
                text = stringResource(R.string.delivery_price_increase_dialog_title)
            )
        },
        text = {
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // Each string becomes its own padded line, in list order. An empty list leaves
                // only the title and the button.
                checkoutDeliveryPriceIncreases.forEach { text ->
                    BodyText(modifier = Modifier.padding(top = 8.dp), text = text, color = TwgTheme.colorScheme.grey700)
                }
            }
        },
        shape = LocalShapes.current.cardShape,
        containerColor = TwgTheme.colorScheme.white,
        tonalElevation = 0.dp
    )
}
