/*
 * Passes each new text value straight on to the wrapped callback, unchanged.
 */
package nz.co.garvatia.wow.screens.addresses.compose

class AddressTextFieldValueChangeHandler(
    private val onValueChange: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onValueChange(value)
    }
}
