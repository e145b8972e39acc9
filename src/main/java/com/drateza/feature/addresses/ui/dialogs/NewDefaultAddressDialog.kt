package com.drateza.feature.addresses.ui.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.drateza.feature.addresses.R
import com.drateza.feature.addresses.ui.viewdata.NewDefaultAddressDialogViewData

/**
 * A dialog to allow the user to select a default delivery address from a list of previous
 * addresses.
 *
 * @param modifier Modifier for the root of the dialog.
 * @param data ViewData for the [NewDefaultAddressDialog].
 * @param onAddressSelected Callback for when the user selects an address.
 * @param onDismissed Callback for when the user closes the dialog.
 */
@Composable
fun NewDefaultAddressDialog(
    modifier: Modifier = Modifier,
    data: NewDefaultAddressDialogViewData,
    onAddressSelected: (NewDefaultAddressDialogViewData.Address) -> Unit,
    onDismissed: () -> Unit
) {
    // Both the Cancel button and a dismiss request (back press or tapping outside) call
    // onDismissed, so the caller cannot tell them apart.
    AlertDialog(
        modifier = modifier,
        icon = {
            Icon(
                painterResource(R.drawable.ic_address_pin),
                contentDescription = null
            )
        },
        title = {
            Text(
                text = stringResource(
                    id = R.string.new_default_address_dialog_title
                ).uppercase(),
                style = MaterialTheme.typography.labelSmall
            )
        },
        text = {
            Text(
                text = stringResource(
                    id = R.string.new_default_address_dialog_text
                ),
                style = MaterialTheme.typography.bodyMedium
            )
        },
        confirmButton = {
            Button(
                modifier = Modifier.fillMaxWidth().testTag("ConfirmButton"),
                onClick = {
                    onAddressSelected(NewDefaultAddressDialogViewData.Address.EMPTY)
                }
            ) {
                // Kotlin's uppercase() uses locale-invariant rules, so the title and button labels
                // are not cased by the device locale's own rules (for example, Turkish dotted i).
                Text(
                    text = stringResource(R.string.button_confirm).uppercase(),
                    color = colorResource(R.color.lick_red),
                    fontWeight = FontWeight.Bold
                )
            }
        },
        dismissButton = {
            Button(
                modifier = Modifier.fillMaxWidth().testTag("CancelButton"),
                onClick = onDismissed,
            ) {
                // This label keeps the button's default content colour, whereas the Confirm label
                // sets its own colour and bold weight.
                Text(stringResource(R.string.button_cancel).uppercase())
            }
        },
        onDismissRequest = onDismissed
    )
}

/**
 * Previews are private and only rendered by the IDE tooling, so app code cannot call them.
 */
@Preview
@Composable
private fun NewDefaultAddressDialogPreview() {
    // The second address has a longer street line than the first, so the preview shows how a
    // longer entry lays out beside a short one.
    NewDefaultAddressDialog(
        modifier = Modifier.padding(16.dp),
        data = NewDefaultAddressDialogViewData(
            listOf(
                NewDefaultAddressDialogViewData.Address(
                    "1",
                    "John Doe",
                    "1/22 Queen St, Auckland CBD, Auckland 1011"
                ),
                NewDefaultAddressDialogViewData.Address(
                    "2",
                    "Jane Doe",
                    "2/22 Very Long Street Name Somewhere St, Auckland CBD, Auckland 1011"
                )
            )
        ),
        onAddressSelected = {},
        onDismissed = {}
    )
}

// Preview with a long list of addresses
@Preview
@Composable
private fun NewDefaultAddressDialogLongListPreview() {
    NewDefaultAddressDialog(
        modifier = Modifier.padding(16.dp),
        data = NewDefaultAddressDialogViewData(
            List(50) {
                // Ids run "0" to "49" and names "John Doe 0" to "John Doe 49", all with the same
                // street line.
                NewDefaultAddressDialogViewData.Address(
                    it.toString(),
                    "John Doe $it",
                    "1/22 Queen St, Auckland CBD, Auckland 1011"
                )
            }
        ),
        onAddressSelected = {},
        onDismissed = {}
    )
}
