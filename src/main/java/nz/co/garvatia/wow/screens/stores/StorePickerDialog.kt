/*
 * Shows a searchable store list inside a Material alert dialog and reports the picked store or a
 * cancel to its host. newInstance packs three flags into the arguments; onCreate copies them into
 * StorePickerViewModel, registers observers and starts the fetch. onCreateDialog then builds the
 * views and the adapter. The view model's request state drives which of the progress bar, retry
 * button and empty message is visible, and its region map feeds the adapter. Typing in the search
 * bar goes through searchStores to the view model, and a tap on a row comes back through
 * onStoreSelected, which records the store so onDismiss can tell a pick from a cancel.
 */
package nz.co.garvatia.wow.screens.stores

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.setInvisible
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.afterTextChanged

@AndroidEntryPoint(DialogFragment::class)
class StorePickerDialog : Hilt_StorePickerDialog(),
    IStorePickerActions {

    /**
     * Holds the flags, search query, selected store and store data, so they are shared between the
     * dialog's lifecycle callbacks.
     */
    private val viewModel: StorePickerViewModel by viewModels()
    @Inject
    lateinit var analytics: Analytics
    /**
     * Receives the outcome of the dialog: either the chosen store or a cancel when the dialog
     * closes with nothing chosen.
     */
    interface OnStoreLocationSelectedListener {
        fun onStoreLocationCancelled()
        fun onStoreLocationSelected(storeLocation: StoreLocation)
    }

    /**
     * The screen name and page type are sent with every screen event fired from onResume.
     */
    private val analyticsScreenName = "stores"
    private val pageType = "checkout"

    private lateinit var storePickerAdapter: StorePickerAdapter

    companion object {
        /**
         * The argument keys written here must match the ones onCreate reads back, or the flags
         * silently default to false.
         */
        fun newInstance( showBranchTimeFrames: Boolean = false,
                         showDisabledClickAndCollectStores: Boolean = false,
                         showShipToStoreDetails: Boolean = false) : StorePickerDialog {
            val dialogFragment = StorePickerDialog()
            val args = Bundle()
            args.putBoolean("show_disabled_click_and_collect_stores", showDisabledClickAndCollectStores)
            args.putBoolean("show_branch_time_frames", showBranchTimeFrames)
            args.putBoolean("show_ship_to_store_details", showShipToStoreDetails)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    private var onStoreLocationSelectedListener: OnStoreLocationSelectedListener? = null
    private var storeRecyclerView: RecyclerView? = null
    private var noStoresFound: TextView? = null
    private var progressbar: View? = null
    private var searchBar: EditText? = null
    private var clearButton: Button? = null
    private var mainContainer: View? = null
    private var retryButton: Button? = null
    private var dialogView: View? = null

    /**
     * Looks for the listener on the parent fragment first and then on the activity; a null result
     * leaves the field null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.onStoreLocationSelectedListener = try {
            parentFragment as? OnStoreLocationSelectedListener
        } catch (e: ClassCastException) {
            try {
                activity as? OnStoreLocationSelectedListener
            } catch (e: ClassCastException) {
                throw ClassCastException("$activity must implement OnStoreLocationSelectedListener")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName, this, bundleOf(
                "pageType" to pageType
            )
        )
    }


    override fun onStoreSelected(storeLocation: StoreLocation, adapterPosition: Int) {
        // Stores in this set are refused with a toast, and the dialog stays open.
        val disabledBranchIds = viewModel.disabledClickAndCollectStoreBranchIds

        if(disabledBranchIds.contains(storeLocation.branchId)){
            Toast.makeText(context, "Click and Collect not available for this store." , Toast.LENGTH_LONG).show()
            return
        }

        // The store is recorded only once accepted, so a later dismiss after a refused store
        // still reports a cancel.
        viewModel.selectedStore = storeLocation

        // Both the stored listener and the activity are notified, so a host that is both the
        // parent fragment and the activity is called twice.
        onStoreLocationSelectedListener?.onStoreLocationSelected(storeLocation)

        if (activity is OnStoreLocationSelectedListener) {
            (activity as? OnStoreLocationSelectedListener)?.onStoreLocationSelected(storeLocation)
        }
        // Any exception from dismiss is swallowed, so the selection callbacks above still count.
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }

    private fun handleStoresResult(regionsAndStores: Map<String, List<StorePickerLocationInfo>>) {
        storePickerAdapter.setRegionMap(regionsAndStores)
    }

    private fun handleStoreRequestState(it: NetworkState) {
        // The dialog only becomes non-cancellable while loading in ship-to-store mode. For
        // example, ship-to-store on with LOADING gives false, and the next SUCCESS or FAILED gives
        // true again.
        val shouldBeCancellable = !(viewModel.showShipToStoreDetails && it.status == Status.LOADING)

        dialog?.setCancelable(shouldBeCancellable)
        dialog?.setCanceledOnTouchOutside(shouldBeCancellable)

        when (it.status) {
            Status.LOADING -> showLoading()
            Status.FAILED -> {
                // Falls back to the generic error code when the failure carries no throwable or no
                // error data can be derived from it.
                val errorData = it.throwable?.getErrorData()
                    ?: ErrorData(ErrorCodes.GENERICERRORMESSAGE)
                showErrors(errorData)
            }
            Status.SUCCESS -> hideFeedbackUi()
            Status.NO_DATA -> showEmptyResults()
            else -> {}
        }
    }

    /**
     * Runs for dismissals of any kind, including the one in onStoreSelected; only the activity is
     * told of a cancel, never the parent fragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (viewModel.selectedStore == null) {
            (activity as? OnStoreLocationSelectedListener)?.onStoreLocationCancelled()
        }
    }

    private fun showEmptyResults() {
        noStoresFound?.let {
            // The message is built from the current view model query each time, so it names the
            // search that returned nothing.
            val noStoresFoundText = SpannableStringBuilder(getString(R.string.no_stores_found, viewModel.searchQuery))
            // Bold everything after the word "term"
            noStoresFoundText.setSpan(
                StyleSpan(Typeface.BOLD),
                noStoresFoundText.indexOf("term") + 4,
                noStoresFoundText.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Uses SPAN_EXCLUSIVE_INCLUSIVE so any text later appended to the end would also be
            // bold.
            it.text = noStoresFoundText
            it.show()
        }
        progressbar?.hide()
        retryButton?.hide()
    }

    /**
     * The retry button is the only way back from an error, and it calls fetchStores again.
     */
    private fun showErrors(error: ErrorData) {
        Toast.makeText(context, error.uiMessage, Toast.LENGTH_LONG).show()
        retryButton?.show()

        progressbar?.hide()
        noStoresFound?.hide()
    }

    private fun showLoading() {
        progressbar?.show()
        retryButton?.hide()
        noStoresFound?.hide()
    }

    /**
     * On success the list alone carries the content, so all feedback views are hidden.
     */
    private fun hideFeedbackUi() {
        progressbar?.hide()
        retryButton?.hide()
        noStoresFound?.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean returns false for a missing key, so the let blocks are skipped only when
        // there are no arguments at all.
        arguments?.getBoolean("show_ship_to_store_details")?.let { viewModel.showShipToStoreDetails = it }
        arguments?.getBoolean("show_disabled_click_and_collect_stores")?.let { viewModel.showDisabledClickAndCollectStores = it }
        arguments?.getBoolean("show_branch_time_frames")?.let { viewModel.showBranchTimeFrames = it }
        // The observers are registered before fetchStores so the first states are not missed. The
        // not-null assertions throw if the view model ever posts null.
        viewModel.storesRequestState.observe(this) { handleStoreRequestState(it!!) }
        viewModel.storesResult.observe(this) { handleStoresResult(it!!) }

        viewModel.fetchStores()
    }

    /**
     * DialogFragment calls this after onCreate, so the view model flags are already set when the
     * adapter reads showShipToStoreDetails. LiveData delivers values only once the fragment
     * starts, after storePickerAdapter has been assigned.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        dialogView = layoutInflater.inflate(R.layout.fragment_stores_locations, null)

        searchBar = dialogView?.findViewById(R.id.edt_store_search)
        // The trimmed text goes to the search, so a query of only spaces counts as empty.
        searchBar?.afterTextChanged { searchStores(it.trim()) }

        clearButton = dialogView?.findViewById(R.id.btn_store_search_clear)
        // Clearing the text fires afterTextChanged, which runs an empty search and hides this
        // button.
        clearButton?.setOnClickListener {
            searchBar?.setText("")
        }

        storePickerAdapter =
            StorePickerAdapter(
                this,
                showShipToStoreDetails = viewModel.showShipToStoreDetails
            )
        storeRecyclerView = dialogView?.findViewById(R.id.recycler_view)
        storeRecyclerView?.apply {
            // The adapter is passed to the layout manager as well so it can supply the sticky
            // region headers.
            this.layoutManager = StickyLayoutManager(this.context, RecyclerView.VERTICAL, false, storePickerAdapter)
            this.adapter = storePickerAdapter
        }

        noStoresFound = dialogView?.findViewById(R.id.tv_no_stores_found)
        progressbar = dialogView?.findViewById(R.id.progress_bar)
        mainContainer = dialogView?.findViewById(R.id.main_container)
        retryButton = dialogView?.findViewById(R.id.btn_retry)
        retryButton?.setOnClickListener {
            viewModel.fetchStores()
        }

        // The dialog starts out cancellable; handleStoreRequestState may change this while a
        // request is loading.
        val dialog = MaterialAlertDialogBuilder(requireActivity())
            .setCancelable(true)
            .setView(dialogView)
            .create()

        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }


    /**
     * The clear button is shown only while there is a query to clear; the search itself runs for
     * every change, including an empty query.
     */
    private fun searchStores(searchQuery: String) {
        if (searchQuery.isNotEmpty()) {
            clearButton?.show()
        } else clearButton?.setInvisible()

        viewModel.searchStores(searchQuery)
    }
}
