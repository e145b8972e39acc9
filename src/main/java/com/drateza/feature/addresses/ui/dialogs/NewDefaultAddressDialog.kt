/*
 * Renders a single-choice address picker inside an alert dialog. NewDefaultAddressDialog holds the
 * chosen address id in remembered state and passes it down to DialogLayout, which draws a
 * scrollable list of AddressRow entries. A tap on a row goes back up through onSelectAddress and
 * replaces that state, so the selection moves to the tapped row. ButtonsLayout draws the confirm
 * and cancel actions; confirm hands the current id to the caller. The two previews supply sample
 * view data, one short list and one with fifty entries.
 */
package com.drateza.feature.addresses.ui.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.theme.TwgTheme
import com.drateza.feature.addresses.R
import com.drateza.feature.addresses.ui.viewdata.NewDefaultAddressDialogViewData

/**
 * A dialog to allow the user to select a default delivery address from a list of previous
 * addresses.
 *
 * @param modifier Modifier for the root of the dialog.
 * @param uiState ViewData for the [NewDefaultAddressDialog].
 * @param onConfirm Callback with the id of the address the user selected.
 * @param onDismiss Callback for when the user closes the dialog.
 *
 * Shows the addresses from uiState as a single-choice list and reports the chosen address id to
 * onConfirm. Cancel, back and outside taps all call onDismiss.
 */
@Composable
fun NewDefaultAddressDialog(
    modifier: Modifier = Modifier,
    uiState: NewDefaultAddressDialogViewData,
    onConfirm: (addressId: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The first address starts selected, so addresses must not be empty: first() throws
    // NoSuchElementException on an empty list. The remember call has no key, so the chosen id
    // survives recomposition, and a later uiState with different addresses keeps the earlier
    // selection instead of resetting to its first entry.
    val (selectedAddress, setSelectedAddress) = remember {
        mutableStateOf(uiState.addresses.first().id)
    }

    // Each recomposition after a selection rebuilds the confirm lambda with the new id, so confirm
    // sends whichever row was picked last. The dialog stays shown for as long as the caller keeps
    // composing it; the callbacks only report the user's choice.
    AlertDialog(
        onDismissRequest = onDismiss,
        buttons = {
            ButtonsLayout(
                onConfirm = {
                    onConfirm(selectedAddress)
                },
                onDismiss = onDismiss,
            )
        },
        text = {
            DialogLayout(
                addresses = uiState.addresses,
                selectedAddress = selectedAddress,
                onSelectAddress = setSelectedAddress,
            )
        },
        modifier = modifier,
    )
}

@Composable
private fun DialogLayout(
    modifier: Modifier = Modifier,
    addresses: List<NewDefaultAddressDialogViewData.Address>,
    selectedAddress: String,
    onSelectAddress: (addressId: String) -> Unit,
) {
    // The title, subtitle and list are stacked from the top and centred horizontally. Each row
    // still fills the full width.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(R.string.default_delivery_address),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            fontSize = 18.sp,
        )
        Text(
            text = stringResource(R.string.select_new_default_address),
            textAlign = TextAlign.Center,
            letterSpacing = 0.sp,
            lineHeight = 16.sp,
        )
        Spacer(Modifier.height(10.dp))
        // The list is capped at 240dp tall and scrolls past that height. This keeps the heading
        // and buttons on screen with long lists such as the fifty-entry preview.
        LazyColumn(
            modifier = Modifier.heightIn(max = 240.dp),
            contentPadding = PaddingValues(vertical = 8.dp),
        ) {
            // Keying items by id keeps each row's identity stable when the list changes. Compose
            // lazy lists require unique keys, so two addresses sharing an id would fail. A row is
            // selected when its id equals the current id.
            items(addresses, key = NewDefaultAddressDialogViewData.Address::id) { address ->
                val isSelected: Boolean = address.id == selectedAddress
                AddressRow(
                    address = address,
                    onClick = { onSelectAddress(address.id) },
                    selected = isSelected,
                )
            }
        }
    }
}

@Composable
private fun AddressRow(
    modifier: Modifier = Modifier,
    address: NewDefaultAddressDialogViewData.Address,
    onClick: () -> Unit,
    selected: Boolean,
) {
    // The whole row and the radio button call the same onClick. Tapping the name or address text
    // therefore selects the row just as the button does.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the selected colour is overridden, using the module's lick_red resource; unselected
        // buttons keep the default colours.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(R.color.lick_red),
            ),
        )
        Spacer(Modifier.size(8.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = address.name,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = address.address,
                fontSize = 14.sp,
            )
        }
    }
}

@Composable
private fun ButtonsLayout(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A 1dp divider goes above each button, so the confirm action is set off from the list and the
    // cancel action from confirm.
    Divider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth(),
        color = TwgTheme.colorScheme.grey200,
    )
    // Both buttons span the full width, with confirm drawn first and cancel below it.
    GhostButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = onConfirm,
    ) {
        Text(text = stringResource(id = R.string.confirm))
    }
    Divider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth(),
        color = TwgTheme.colorScheme.grey200,
    )
    GhostButton(
        modifier = Modifier.fillMaxWidth(),
        onClick = onDismiss,
    ) {
        Text(text = stringResource(id = R.string.cancel))
    }
}

@Preview
@Composable
private fun NewDefaultAddressDialogPreview() {
    // The second address is much longer than the first, to show how the address line wraps inside
    // a row.
    NewDefaultAddressDialog(
        modifier = Modifier.padding(16.dp),
        uiState = NewDefaultAddressDialogViewData(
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
        onConfirm = {},
        onDismiss = {}
    )
}

// Preview with a long list of addresses
@Preview
@Composable
private fun NewDefaultAddressDialogLongListPreview() {
    NewDefaultAddressDialog(
        modifier = Modifier.padding(16.dp),
        uiState = NewDefaultAddressDialogViewData(
            List(50) {
                // List(50) builds ids "0" through "49", which are unique keys for the lazy list,
                // with enough rows to pass the 240dp height cap.
                NewDefaultAddressDialogViewData.Address(
                    it.toString(),
                    "John Doe $it",
                    "1/22 Queen St, Auckland CBD, Auckland 1011"
                )
            }
        ),
        onConfirm = {},
        onDismiss = {}
    )
}
