/*
 * Wraps a fixed label string as a composable slot that shows it as plain Text.
 */
package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class AddressTextFieldLabel(private val label: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(text = label)
    }
}
