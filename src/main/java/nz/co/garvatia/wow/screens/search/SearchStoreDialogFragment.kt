/*
 * Builds a dialog saying a store with the given name exists, and offers to open the store finder
 * or to search products instead. The name arrives through the arguments set by newInstance, is
 * capitalised word by word and is placed into the title string. Each button forwards the choice to
 * the host activity through SearchStoreDialogListener and then dismisses the dialog. A host that
 * does not implement the interface gets only the dismissal.
 */
package nz.co.garvatia.wow.screens.search

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub

@AndroidEntryPoint(DialogFragment::class)
class SearchStoreDialogFragment : Hilt_SearchStoreDialogFragment() {

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    private lateinit var dialog: AlertDialog
    private lateinit var dialogView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Missing arguments or a missing key both give an empty string rather than null.
        val storeName: String = arguments?.getString(KEY_STORE_NAME).orEmpty()
        if (storeName.isEmpty()) {
            dismissAllowingStateLoss()
        }
        val inflater = LayoutInflater.from(context)
        dialogView = inflater.inflate(R.layout.dialog_search_store, null)
        // The name is split on single spaces and each word's first letter is upper-cased, so "main
        // street" becomes "Main Street"; the rest of each word is left unchanged.
        dialogView.findViewById<TextView>(R.id.tv_title).text = getString(
            R.string.we_have_a_store_in,
            storeName.split(" ").joinToString(" ") { it.capitalize() }
        )
        dialogView.findViewById<Button>(R.id.btn_open_store_finder).setOnClickListener {
            (activity as? SearchStoreDialogListener)?.openStoreFinder()
            // dialog is assigned further down, before the method returns and so before any click
            // can happen, which means this lateinit read is always initialised.
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.btn_search_products).setOnClickListener {
            (activity as? SearchStoreDialogListener)?.searchProductsFromStoreDialogOption()
            dialog.dismiss()
        }

        dialog = MaterialAlertDialogBuilder(requireContext())
            .setView(dialogView)
            .setCancelable(false)
            .create()

        return dialog
    }

    /**
     * The host activity implements this to receive the user's choice; the dialog holds no
     * reference of its own beyond the cast at click time.
     */
    interface SearchStoreDialogListener {
        fun openStoreFinder()
        fun searchProductsFromStoreDialogOption()
    }

    companion object {
        private const val KEY_STORE_NAME = "store_name"
        fun newInstance(storeName: String): SearchStoreDialogFragment = SearchStoreDialogFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_STORE_NAME, storeName)
            }
        }
    }
}
