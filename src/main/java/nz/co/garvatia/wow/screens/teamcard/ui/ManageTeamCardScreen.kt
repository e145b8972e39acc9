/*
 * Renders the team card management screen from a single ManageTeamCardUiState, choosing a
 * read-only view, an editable form or a full-screen loading overlay based on which subtype is
 * passed. Every user action goes out through the lambda parameters and the screen keeps no state
 * of its own, so typing, saving and dismissing only show up once the caller supplies a new
 * uiState. In edit mode, the updating flag and the optional success and error messages are layered
 * over the form as an overlay and dialogs. ModalDialog serves both message kinds and shows only
 * the Modal title and message.
 */
package nz.co.garvatia.wow.screens.teamcard.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.drateza.coreui.component.InputField
import com.drateza.coreui.component.LoadingOverlay
import com.drateza.coreui.component.button.ContainerTextButton
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.component.text.BodyText
import com.drateza.coreui.component.text.Header1
import com.drateza.coreui.theme.LocalShapes
import com.drateza.coreui.theme.TwgTheme
import nz.co.garvatia.wow.R

@Composable
fun ManageTeamCardScreen(
    uiState: ManageTeamCardUiState,
    onTeamCardNumberValueChange: (String) -> Unit,
    onSaveClick: (String) -> Unit,
    onEditClick: () -> Unit,
    onScanClick: () -> Unit,
    onSuccessDismiss: () -> Unit,
    onErrorDismiss: () -> Unit,
) {
    // Both layouts get the same 16dp inset from here, while Loading shows only the overlay with no
    // form behind it.
    when (uiState) {
        is ManageTeamCardUiState.View -> {
            ViewLayout(
                Modifier.padding(16.dp),
                uiState,
                onEditClick,
            )
        }

        is ManageTeamCardUiState.Edit -> {
            EditLayout(
                Modifier.padding(16.dp),
                uiState,
                onTeamCardNumberValueChange,
                onSaveClick,
                onScanClick,
                onSuccessDismiss,
                onErrorDismiss,
            )
        }

        is ManageTeamCardUiState.Loading -> {
            LoadingOverlay()
        }
    }
}

@Composable
private fun ViewLayout(
    modifier: Modifier = Modifier,
    view: ManageTeamCardUiState.View,
    onEditClick: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(22.dp))
        // The field is read-only and its onValueChange ignores input, so the number can only be
        // changed by tapping the edit icon, which calls onEditClick.
        InputField(
            modifier = Modifier.fillMaxWidth(),
            readOnly = true,
            value = view.teamCardNumber,
            trailingIcon = {
                Icon(
                    modifier = Modifier.clickable(onClick = onEditClick),
                    painter = painterResource(R.drawable.ic_edit),
                    contentDescription = "Edit",
                    tint = TwgTheme.colorScheme.black,
                )
            },
            onValueChange = {},
        )
        Spacer(Modifier.height(16.dp))
        BodyText(text = view.info)
    }
}

@Composable
private fun EditLayout(
    modifier: Modifier = Modifier,
    edit: ManageTeamCardUiState.Edit,
    onTeamCardNumberValueChange: (String) -> Unit,
    onSaveClick: (String) -> Unit,
    onScanClick: () -> Unit,
    onSuccessDismiss: () -> Unit,
    onErrorDismiss: () -> Unit,
) =
    Box(contentAlignment = Alignment.TopStart) {
        // The form stays composed in the Box while updating is true, unlike the Loading state,
        // which replaces the whole screen.
        if (edit.updating) {
            LoadingOverlay()
        }
        // The success and error dialogs are independent: if both messages are set, both dialogs
        // are composed, and each dismissal goes to its own callback so the caller can clear the
        // matching message.
        edit.successMessage?.let {
            ModalDialog(
                uiState = edit.successMessage,
                onDialogDismiss = onSuccessDismiss,
            )
        }
        edit.errorMessage?.let {
            ModalDialog(
                uiState = edit.errorMessage,
                onDialogDismiss = onErrorDismiss,
            )
        }
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // maxLength is passed as 16, the same length that hasSaveEnabled checks below.
            TeamCardInputField(
                modifier = Modifier.fillMaxWidth(),
                value = edit.teamCardNumber,
                onValueChange = onTeamCardNumberValueChange,
                placeholder = "0000000010010111",
                maxLength = 16,
                onScanClick = onScanClick,
            )
            Spacer(Modifier.height(16.dp))
            BodyText(text = edit.info)
            Spacer(Modifier.height(16.dp))
            // Saving is only possible once a full 16-digit card number is entered
            val hasSaveEnabled = edit.teamCardNumber.length == 16
            // Only the length is checked, so 15 characters leaves SAVE disabled and 16 enables it.
            // onClick sends the number held in the current edit state, which is the value shown in
            // the field.
            ContainerTextButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = hasSaveEnabled,
                onClick = { onSaveClick(edit.teamCardNumber) },
                text = "SAVE",
            )
        }
    }

@Composable
fun ModalDialog(
    modifier: Modifier = Modifier,
    uiState: ManageTeamCardUiState.Modal,
    onDialogDismiss: () -> Unit,
) {
    // The outside or back dismissal and the CLOSE button both call onDialogDismiss, so the caller
    // handles them the same way. A tonalElevation of 0 keeps the white container free of a
    // Material 3 surface tint.
    AlertDialog(
        modifier = modifier,
        containerColor = TwgTheme.colorScheme.white,
        shape = LocalShapes.current.dialogShape,
        tonalElevation = 0.dp,
        onDismissRequest = onDialogDismiss,
        confirmButton = {
            GhostButton(
                onClick = onDialogDismiss,
            ) {
                BodyText(text = "CLOSE")
            }
        },
        title = {
            Header1(text = uiState.title)
        },
        text = {
            BodyText(text = uiState.message)
        },
    )
}
