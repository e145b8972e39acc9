/*
 * Shows an alert telling the user that an address cannot be deleted, with a single OK button.
 */
package com.drateza.feature.addresses.ui.dialogs

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.drateza.coreui.component.button.GhostButton
import com.drateza.feature.addresses.R

@Composable
fun CanNotDeleteDefaultAddressDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
) {
    // Both the OK button and a dismiss request (an outside tap or back) call onDismiss. The caller
    // must stop composing the dialog in that callback, because AlertDialog stays visible while it
    // is in composition.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = {
            onDismiss()
        },
        confirmButton = {
            GhostButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.btn_label_ok))
            }
        },
        title = {
            Text(
                text = stringResource(R.string.label_cannot_delete_address),
                style = MaterialTheme.typography.h3
            )
        },
        text = {
            Text(
                text = stringResource(R.string.message_can_not_delete_single_address),
                style = MaterialTheme.typography.body1
            )
        }
    )
}
