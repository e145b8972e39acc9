package nz.co.garvatia.wow.dialogs

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.drateza.analytics.Analytics
import javax.inject.Inject

/**
 * Base of the app's own dialogs.
 */
abstract class AbstractBaseDialogFragment : DialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    /** Focuses the view and opens the soft keyboard for it. */
    fun showKeyboard(view: View?) {
        view ?: return
        view.requestFocus()
        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
