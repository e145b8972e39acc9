/*
 * Wraps Material 3's OutlinedTextField in a themed input: its colors come from the current
 * LocalColorScheme, and every other setting passes straight through. The caller owns the text. The
 * field shows value as given and sends each edit to onValueChange, so it only changes once the
 * caller passes a new value back. An optional placeholder string becomes a Text slot.
 */
package com.drateza.coreui.component

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.VisualTransformation
import com.drateza.coreui.theme.LocalColorScheme

/**
 * Suppress silences deprecation warnings, such as for the color builder used below. When no
 * interactionSource is passed, one is remembered at this call site, so it outlives recompositions.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("DEPRECATION")
@Composable
fun InputField(
    modifier: Modifier = Modifier,
    value: String,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    placeholder: String? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    // This is read on each composition, so a change in the provided color scheme recolors the
    // field on its next recomposition.
    val colors = LocalColorScheme.current
    // The selection handles use brandPrimary at full strength, and the highlight behind selected
    // text uses the same color at 40% alpha.
    val textSelectionColor =
        TextSelectionColors(colors.brandPrimary, colors.brandPrimary.copy(alpha = 0.4f))
    // Colors not set here keep the library defaults
    val customTextFieldColor = TextFieldDefaults.outlinedTextFieldColors(
        focusedTextColor = colors.grey700,
        unfocusedTextColor = colors.grey700,
        disabledTextColor = colors.grey400,
        errorTextColor = colors.statusError,
        cursorColor = colors.brandPrimary,
        errorCursorColor = colors.brandPrimary,
        selectionColors = textSelectionColor,
        focusedBorderColor = colors.grey700,
        unfocusedBorderColor = colors.grey300,
        disabledBorderColor = colors.grey300,
        errorBorderColor = colors.statusError,
        focusedTrailingIconColor = colors.grey700,
        unfocusedTrailingIconColor = colors.grey300,
        disabledTrailingIconColor = colors.grey400,
        errorTrailingIconColor = colors.grey300,
        focusedPlaceholderColor = colors.grey400,
        unfocusedPlaceholderColor = colors.grey400,
        disabledPlaceholderColor = colors.grey400,
    )
    // When isError is true, the error colors above take effect: text and border turn statusError,
    // while the cursor stays brandPrimary and the trailing icon stays grey300.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        singleLine = singleLine,
        maxLines = maxLines,
        placeholder = placeholder?.let{
            {
                // This lambda exists only for a non-null placeholder. With null, the let yields
                // null and the field gets no placeholder slot.
                Text(placeholder)
            }
        },
        interactionSource = interactionSource,
        isError = isError,
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        colors = customTextFieldColor,
    )
}
