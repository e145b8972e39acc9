/*
 * Shows a non-cancellable dialog offering faster same-day click-and-collect stores, reading the
 * offer from the activity-scoped CheckoutViewModel. onCreateDialog inflates the layout, fills in
 * the title and message, and hands the store list to FasterClickAndCollectStoresAdapter, which
 * tracks the user's pick. On confirm, the pick is compared with the current store to log an
 * analytics event, then passed to CheckoutActivity, and the dialog is dismissed. With no offer
 * data, a bare dialog without the custom view is returned instead.
 */
package nz.co.garvatia.wow.screens.checkout

import androidx.fragment.app.DialogFragment

import dagger.hilt.android.AndroidEntryPoint

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.views.MaxHeightLinearLayoutManager

@AndroidEntryPoint(DialogFragment::class)
class FasterClickAndCollectDialogFragment : Hilt_FasterClickAndCollectDialogFragment() {

    @Inject
    lateinit var analytics: Analytics

    /**
     * Scoped to the host activity, so this dialog reads the same view model instance the checkout
     * activity uses.
     */
    private val checkoutViewModel: CheckoutViewModel by activityViewModels()

    private var dialogView: View? = null
    private lateinit var dialog: AlertDialog
    private lateinit var storesRecyclerView: RecyclerView
    private lateinit var storesAdapter: FasterClickAndCollectStoresAdapter

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the second element of the pair is used; if the view model holds no value, both
        // default to null and the else branch below builds an empty dialog.
        val (_, fasterSameDayClickAndCollectInfo) = checkoutViewModel.fasterSameDayClickAndCollectInfo.value ?: Pair(null, null)

        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_faster_stores_cnc, null)

        dialogView!!.findViewById<TextView>(R.id.tv_title).text = fasterSameDayClickAndCollectInfo?.pickupTitle
        dialogView!!.findViewById<TextView>(R.id.tv_message).text = fasterSameDayClickAndCollectInfo?.pickupMessage

        dialogView!!.findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Keeping the store that is already current is logged as Rejected; choosing any other
            // store is logged as Confirmed.
            if (storesAdapter.selectedStore?.branchId == fasterSameDayClickAndCollectInfo?.currentStore?.branchId) {
                analytics.googleTracker().trackGAEvent("Checkout", "Fast Store Pop Up", "Rejected")
            } else {
                analytics.googleTracker().trackGAEvent("Checkout", "Fast Store Pop Up", "Confirmed")
            }
            // Nothing is forwarded when the list was empty and no store is selected, or when the
            // host is not a CheckoutActivity.
            storesAdapter.selectedStore?.let {
                (activity as? CheckoutActivity)?.onStoreLocationSelected(it)
            }
            dialog.dismiss()
        }

        storesRecyclerView =
            dialogView!!.findViewById<RecyclerView>(R.id.rv_faster_stores).apply {
                layoutManager = MaxHeightLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

        if (fasterSameDayClickAndCollectInfo != null) {
            storesAdapter = FasterClickAndCollectStoresAdapter(fasterSameDayClickAndCollectInfo.fasterStoreLocations)
                .also {
                    storesRecyclerView.adapter = it
                }
            // Back presses and outside taps are both blocked, so the confirm button is the only
            // way shown here to close the dialog.
            dialog = MaterialAlertDialogBuilder(requireContext())
                .setView(dialogView)
                .setCancelable(false)
                .create()
                .apply {
                    setCanceledOnTouchOutside(false)
                }
        } else {
            dialog = MaterialAlertDialogBuilder(requireContext()).create()
        }

        return dialog
    }
}
