/*
 * Shows a digit-only card number field with a right-aligned character counter above it. The caller
 * owns the text: an edit reaches onValueChange only when it passes the filter. The trailing icon
 * is a scan button that calls onScanClick while the value is empty. Once any text is present it
 * becomes a clear button that sends an empty string.
 */
package nz.co.garvatia.wow.screens.teamcard.ui

import android.text.TextUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import com.drateza.coreui.component.InputField
import com.drateza.coreui.component.text.BodyText
import com.drateza.coreui.theme.TwgTheme
import nz.co.garvatia.wow.R

@Composable
fun TeamCardInputField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit = {},
    placeholder: String,
    maxLength: Int = 16,
    onScanClick: () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        // The counter compares the current length with the limit; 5 digits with the default limit
        // reads "5/16".
        BodyText(
            text = "${value.length}/$maxLength",
            color = TwgTheme.colorScheme.brandPrimary
        )
        // Rejected input is dropped rather than trimmed, so pasting 17 digits or "12a" leaves the
        // value unchanged. An empty string passes because isDigitsOnly returns true for it, which
        // lets the user delete the last digit.
        InputField(
            value = value,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
            modifier = Modifier.fillMaxWidth(),
            placeholder = placeholder,
            onValueChange = {
                // Only digits, up to maxLength characters
                if (it.length <= maxLength && TextUtils.isDigitsOnly(it)) {
                    onValueChange(it)
                }
            },
            trailingIcon = {
                if (value.isEmpty()) {
                    // The icon depends on the caller's value, not the raw input, so it switches
                    // only after the parent accepts the change.
                    Icon(
                        painter = painterResource(R.drawable.ic_scan),
                        contentDescription = "Scan",
                        tint = TwgTheme.colorScheme.black,
                        modifier = Modifier.clickable {
                            onScanClick()
                        },
                    )
                } else {
                    Icon(
                        painter = painterResource(R.drawable.ic_remove_circle),
                        contentDescription = "Clear",
                        tint = TwgTheme.colorScheme.black,
                        modifier = Modifier.clickable {
                            // Clearing calls the caller's callback directly and skips the digit
                            // and length check.
                            onValueChange("")
                        },
                    )
                }
            },
        )
    }
}
