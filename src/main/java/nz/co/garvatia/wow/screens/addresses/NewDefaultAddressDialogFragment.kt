/*
 * Shows a dialog that cannot be cancelled, listing the given addresses so the user can pick a new
 * default, and reports the choice to the hosting activity. The addresses go into the arguments
 * bundle in newInstance, and onCreateDialog reads them back. onCreateDialog then inflates the
 * layout, wires the Cancel and Confirm buttons, sets up the list and builds the AlertDialog. The
 * button handlers use the dialog and adapter fields, which are assigned later in that method, so
 * those handlers depend on onCreateDialog finishing first.
 */
package nz.co.garvatia.wow.screens.addresses

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.middleware.models.domain.AddressDetailsModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.views.MaxHeightLinearLayoutManager

@AndroidEntryPoint(DialogFragment::class)
class NewDefaultAddressDialogFragment : Hilt_NewDefaultAddressDialogFragment() {
    companion object {
        private const val CURRENT_ADDRESSES = "CURRENT_ADDRESSES"

        fun newInstance(addresses: List<AddressDetailsModel>): NewDefaultAddressDialogFragment {
            val bundle = Bundle()
            bundle.putParcelableArrayList(CURRENT_ADDRESSES, ArrayList(addresses))

            return NewDefaultAddressDialogFragment().apply { arguments = bundle }
        }
    }

    /**
     * The activity implements this callback and is found by a cast, so a host that doesn't
     * implement it receives no events and the dialog still closes.
     */
    interface NewDefaultSelectionListener {
        fun onCancel()

        fun onConfirm(newDefaultAddressId: String)
    }

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    private lateinit var dialog: AlertDialog
    private var dialogView: View? = null
    private var addresses: ArrayList<AddressDetailsModel>? = null
    private lateinit var addressesRecyclerView: RecyclerView
    private lateinit var addressesAdapter: NewDefaultAddressAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments are tried first, then saved state, then an empty list, so addresses is never
        // null after this line.
        addresses = arguments?.getParcelableArrayList(CURRENT_ADDRESSES)
            ?: savedInstanceState?.getParcelableArrayList(CURRENT_ADDRESSES)
                    ?: arrayListOf()

        // An empty list only requests dismissal; the method still goes on to build and return a
        // dialog, because onCreateDialog must return one.
        if (addresses.isNullOrEmpty()) dismissAllowingStateLoss()

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_new_default_address, null)

        dialogView?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
            (activity as? NewDefaultSelectionListener)?.onCancel()
            dialog.dismiss()
        }

        dialogView?.findViewById<Button>(R.id.btn_confirm)?.setOnClickListener {
            // Confirm notifies the host only when the adapter holds a selection, but the dialog
            // closes either way.
            addressesAdapter.selectedAddress?.let { selectedAddress ->
                (activity as? NewDefaultSelectionListener)?.onConfirm(
                    newDefaultAddressId = selectedAddress.addressId ?: ""
                )
            }
            dialog.dismiss()
        }

        dialogView?.findViewById<RecyclerView>(R.id.rv_new_default_address)?.let { addressesRV ->
            addressesRV.layoutManager =
                MaxHeightLinearLayoutManager(addressesRV.context, RecyclerView.VERTICAL, false)

            // This must be set before the adapter is attached below; if the layout lacks this
            // view, reading the lateinit field throws.
            addressesRecyclerView = addressesRV
        }

        addresses?.let {
            addressesAdapter = NewDefaultAddressAdapter(it)
            addressesRecyclerView.adapter = addressesAdapter
            dialog =
                MaterialAlertDialogBuilder(requireContext())
                    .setView(dialogView)
                    .setCancelable(false)
                    .create()
            // Both the builder flag and the fragment flag are set, so neither back presses nor
            // outside taps close the dialog and only the two buttons dismiss it.
            isCancelable = false
        } ?: run {
            dialog = MaterialAlertDialogBuilder(requireContext()).create()
        }

        return dialog
    }
}
