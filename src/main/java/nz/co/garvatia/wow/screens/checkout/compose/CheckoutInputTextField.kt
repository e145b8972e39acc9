/*
 * Stacks an InputField and, when onClicked is given, a transparent box of the same size over it,
 * with an optional error line below. The field shows only inCurrentValue and reports each edit to
 * inOnValueChanged, so typing appears only once the caller passes the new value back. Focus
 * changes go to inOnFocus.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.component.InputField
import nz.co.garvatia.wow.R

/**
 * A text field of the checkout forms with its error text underneath. A field given [onClicked] is
 * read-only and hands its taps there instead, as the store picker does.
 */
@Composable
fun CheckoutInputTextField(
    modifier: Modifier = Modifier,
    inCurrentValue: String,
    inHint: String,
    inOnFocus: (FocusState) -> Unit = {},
    inOnValueChanged: (String) -> Unit,
    errorStatus: String?,
    enabledStatus: Boolean = true,
    trailingIcon: @Composable (() -> Unit)? = null,
    onClicked: (() -> Unit)? = null,
    inCustomKeyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    Column(modifier = modifier) {
        Box {
            // The error state and the error line use the same test, so an empty string counts as
            // no error, just like null.
            InputField(
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged(inOnFocus),
                value = inCurrentValue,
                enabled = enabledStatus,
                readOnly = onClicked != null,
                isError = !errorStatus.isNullOrEmpty(),
                keyboardOptions = inCustomKeyboardOptions,
                singleLine = true,
                placeholder = inHint,
                trailingIcon = trailingIcon,
                onValueChange = inOnValueChanged,
            )
            // Placed after InputField inside the Box, the overlay is drawn above it and receives
            // the taps, which go to onClicked rather than into the field.
            onClicked?.let {
                Box(
                    Modifier
                        .matchParentSize()
                        .clickable(onClick = it)
                )
            }
        }
        // The line exists only for a non-empty error, so the column grows by its height while an
        // error is shown.
        if (!errorStatus.isNullOrEmpty()) {
            Text(
                text = errorStatus,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = colorResource(id = R.color.lick_red),
                fontSize = 12.sp,
            )
        }
    }
}
