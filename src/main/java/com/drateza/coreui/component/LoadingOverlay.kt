package com.drateza.coreui.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A dialog that shows the loading indicator. With both flags at their default false, neither back
 * press nor an outside tap dismisses it, and it ignores dismiss requests.
 */
@Composable
fun LoadingOverlay(
    dismissOnBackPress: Boolean = false,
    dismissOnClickOutside: Boolean = false,
) {
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress, dismissOnClickOutside),
        content = loadingIndicator,
    )
}
