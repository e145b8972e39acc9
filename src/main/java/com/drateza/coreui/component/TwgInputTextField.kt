/*
 * Lays out a Compose text field as a column: an InputField on top, then an optional error line.
 * errorMessage both marks the field as in error and supplies that line's text, so the two never
 * disagree.
 */
package com.drateza.coreui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.theme.LocalColorScheme

/**
 * A one-line form field ([InputField]) with its hint, the error message under it (none when
 * errorMessage is null), and an optional suffix at its end that onSuffixClick makes tappable.
 * onFocusGain hears every focus change of the field.
 */
@Composable
fun TwgInputTextField(
    modifier: Modifier = Modifier,
    value: String,
    hint: String,
    onValueChanged: (String) -> Unit,
    onFocusGain: ((FocusState) -> Unit)? = null,
    errorMessage: String? = null,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    suffix: (@Composable () -> Unit)? = null,
    onSuffixClick: (() -> Unit)? = null,
) {
    Column(modifier = modifier) {
        // The field is single-line and fills the column's width, and the hint goes in as its
        // placeholder; focus changes reach onFocusGain only when one is given.
        InputField(
            modifier = Modifier
                .fillMaxWidth()
                .onFocusChanged { onFocusGain?.invoke(it) },
            value = value,
            readOnly = readOnly,
            isError = errorMessage != null,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = true,
            placeholder = hint,
            trailingIcon = suffix?.let { content ->
                {
                    // With no suffix the trailing icon is null. Otherwise the suffix sits in a box
                    // that is clickable only while onSuffixClick is non-null, so a suffix with no
                    // handler takes no taps.
                    Box(modifier = Modifier.clickable(enabled = onSuffixClick != null) { onSuffixClick?.invoke() }) {
                        content()
                    }
                }
            },
            onValueChange = onValueChanged,
        )
        // Drawn only for a non-null message, 12sp in the status-error colour and indented 16dp. An
        // empty string still counts as an error and draws a blank line.
        if (errorMessage != null) {
            Text(
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                text = errorMessage,
                color = LocalColorScheme.current.statusError,
                fontSize = 12.sp,
            )
        }
    }
}
