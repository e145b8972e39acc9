package nz.co.garvatia.wow.extensions

import com.google.android.material.textfield.TextInputLayout

/**
 * Shows the message under the field, or clears the error when it is null.
 */
fun TextInputLayout.errorMessage(message: String?) {
    error = message
    isErrorEnabled = message != null
}
