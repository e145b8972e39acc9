/*
 * Keyboard action handler that drops focus from the current field when the IME action fires.
 */
package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class AddressTextFieldClearFocusAction(private val localFocusManager: FocusManager) :
    (KeyboardActionScope) -> Unit {
    override fun invoke(keyboationScope: KeyboardActionScope) {
        // Passing true forces focus to clear even if the focused node would keep it.
        localFocusManager.clearFocus(true)
    }
}
