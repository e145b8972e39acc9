/*
 * A dialog fragment that shows only a progress spinner and no title. Whether the user can dismiss
 * it is read from its arguments in onCreate.
 */
package nz.co.garvatia.wow.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * A spinner shown while work runs.
 */
class WaitingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme and drops the title bar.
        setStyle(STYLE_NO_TITLE, 0)
        // This line needs an arguments bundle, because requireArguments throws without one.
        // newInstanceNotCancelable supplies the bundle. A bundle that lacks the key leaves the
        // dialog cancelable.
        isCancelable = requireArguments().getBoolean(EXTRA_CANCELABLE, true)
    }

    /**
     * The dialog's content is a bare ProgressBar, which is indeterminate by default.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ProgressBar(requireContext())

    companion object {
        private const val EXTRA_CANCELABLE = "EXTRA_CANCELABLE"

        // The only factory. Setting false means the back button and taps outside do not dismiss
        // the dialog, so the caller must dismiss it.
        fun newInstanceNotCancelable(): WaitingDialog = WaitingDialog().apply {
            arguments = Bundle().apply { putBoolean(EXTRA_CANCELABLE, false) }
        }
    }
}
