/*
 * Asks the user to confirm deleting an address, with Yes and No buttons. The message is the only
 * content, shown in the h3 style with no title.
 */
package com.drateza.feature.addresses.ui.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.drateza.coreui.component.button.GhostButton
import com.drateza.feature.addresses.R

@Composable
fun DeleteAddressConfirmationDialog(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Only Yes calls onConfirm, while No, an outside tap and back all call onDismiss. The caller
    // should therefore treat every other exit as a cancel and must hide the dialog itself in both
    // callbacks.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = {
            onDismiss()
        },
        confirmButton = {
            GhostButton(
                modifier = Modifier.padding(vertical = 0.dp, horizontal = 16.dp),
                onClick = {
                    onConfirm()
                },
            ) {
                Text(text = stringResource(R.string.btn_label_yes))
            }
        },
        dismissButton = {
            GhostButton(
                modifier = Modifier.padding(vertical = 0.dp, horizontal = 16.dp),
                onClick = {
                    onDismiss()
                },
            ) {
                Text(text = stringResource(R.string.btn_label_no))
            }
        },
        text = {
            Text(
                text = stringResource(R.string.msg_addresses_delete_confirmation),
                style = MaterialTheme.typography.h3
            )
        }
    )
}
