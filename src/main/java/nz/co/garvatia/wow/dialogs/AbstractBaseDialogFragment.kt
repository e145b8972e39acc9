package nz.co.garvatia.wow.dialogs

import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's own dialogs.
 */
abstract class AbstractBaseDialogFragment : DialogFragment() {

    /**
     * Focuses the view and opens the soft keyboard with the dialog.
     */
    fun showKeyboard(view: View?) {
        view?.requestFocus()
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}
