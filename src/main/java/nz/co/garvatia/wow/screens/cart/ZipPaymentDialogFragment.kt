/*
 * Shows a part-payment help dialog with an OK button and a learn-more button, and closes itself
 * when either is tapped. It builds on TitleLessDialogFragment through Hilt, which injects
 * configManager when the fragment attaches, before onCreateView wires the buttons. The learn-more
 * button opens configManager.partPayUrl first and then dismisses. If that URL is null nothing
 * opens, but the dialog still closes.
 */
package nz.co.garvatia.wow.screens.cart

import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl

@AndroidEntryPoint(TitleLessDialogFragment::class)
class ZipPaymentDialogFragment : Hilt_ZipPaymentDialogFragment() {

    private lateinit var mOkButton: Button
    private lateinit var mLearnMoreButton: Button

    @Inject
    lateinit var configManager: ConfigManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vu = inflater.inflate(R.layout.dialog_zip_payment_help, container, false)
        wireControls(vu)
        return vu
    }

    private fun wireControls(view: View) {
        mOkButton = view.findViewById(R.id.btn_ok)
        mLearnMoreButton = view.findViewById(R.id.btn_learn_more)
        // dismissAllowingStateLoss lets a tap close the dialog even after state has been saved, at
        // the cost of the dismissal not being kept in saved state.
        mOkButton.setOnClickListener { dismissAllowingStateLoss() }
        mLearnMoreButton.setOnClickListener {
            howItWorks()
            dismissAllowingStateLoss()
        }
    }

    private fun howItWorks() {
        configManager.partPayUrl?.let {
            openUrl(it)
        }
    }

    companion object {
        /**
         * The arguments bundle is left empty; nothing in this class reads it.
         */
        fun newInstance(): ZipPaymentDialogFragment {
            val args = Bundle()
            val fragment = ZipPaymentDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
