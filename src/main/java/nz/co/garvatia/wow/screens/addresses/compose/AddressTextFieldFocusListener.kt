package nz.co.garvatia.wow.screens.addresses.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

class AddressTextFieldFocusListener(
    private val onFocusEvent: (FocusState) -> Unit,
    private val hasBeenUserFocused: MutableState<Boolean>,
) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        if (focus.isFocused) {
            // The flag is never reset here, so after the first focus every later blur is forwarded
            // too.
            hasBeenUserFocused.value = true
        }
        // Focus events are only forwarded once the user has focused the field at least once
        if (hasBeenUserFocused.value) {
            onFocusEvent(focus)
        }
    }
}
