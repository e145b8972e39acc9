/*
 * newInstance puts title and message in the arguments bundle under "TITLE" and "MSG", which the
 * framework restores when the fragment is recreated; either may be null. onCreateView inflates the
 * layout and hands it to the inherited wireControls.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nz.co.garvatia.wow.R

/**
 * A one-button message dialog: a title, a message and OK.
 */
class ValidationDialogFragment : AbstractValidationDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_validation, container, false)
        wireControls(view)
        return view
    }

    companion object {
        fun newInstance(title: String?, msg: String?) = ValidationDialogFragment().apply {
            arguments = Bundle().apply {
                putString("TITLE", title)
                putString("MSG", msg)
            }
        }
    }
}
