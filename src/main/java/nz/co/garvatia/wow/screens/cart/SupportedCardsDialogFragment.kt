/*
 * Inflates the supported-cards layout with no arguments or state; the OK button dismisses allowing
 * state loss, so a tap after the host has saved its state still closes the dialog instead of
 * throwing.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment

/**
 * Shows the credit cards the payment page accepts.
 */
class SupportedCardsDialogFragment : TitleLessDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_supported_cards, container, false)
        view.findViewById<View>(R.id.btn_ok).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    companion object {
        fun newInstance() = SupportedCardsDialogFragment()
    }
}
