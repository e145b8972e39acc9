/*
 * Shows a scanned or listed receipt. The arguments hold the `Receipt` and a source string, which
 * `onCreate` reads. `onViewCreated` then binds the views, fills a `ReceiptAdapter`, picks which
 * save controls to show, and observes the host view model for the save result. Login checks, the
 * save button and the link call all go through the host as a `ScanResultActivity`; with any other
 * host those steps are skipped without notice. A save goes from `handleSaveReceiptLogic` to
 * `saveReceipt`, and then to the observer, which logs the barcode, opens the success hints screen
 * and finishes the activity.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.response.containers.ReceiptSaveContainer
import com.drateza.middleware.models.response.receipt.Receipt
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.screens.scan.ReceiptAdapter
import nz.co.garvatia.wow.screens.scan.ReceiptRelatedHintsActivity
import nz.co.garvatia.wow.screens.scan.ScanResultActivity

@AndroidEntryPoint(Fragment::class)
class ReceiptFragment : Hilt_ReceiptFragment(), IReceiptActionCallback {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    /**
     * Set once in `onCreate` from the arguments. Both stay null if the fragment was not built
     * through `newInstance`.
     */
    private var mReceipt: Receipt? = null
    private var mSource: String? = null
    private var mTvReceiptAlreadySavedHint: TextView? = null
    private var mTvGoToAccount: TextView? = null
    private var mBtnSaveReceipt: Button? = null
    private var mReceiptAdapter: ReceiptAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    private val pageType = "scanner"

    /**
     * "receiptScan" and "receiptList" each map to their own screen name. A null or any other
     * source gives an empty name, which is still sent to all three trackers.
     */
    private val analyticsName: String
        get() {
            return if (!mSource.isNullOrEmpty() && mSource == "receiptScan") {
                "Receipt Scanner - Viewed Receipt"
            } else if (!mSource.isNullOrEmpty() && mSource == "receiptList") {
                "Store Receipts - Viewed Receipt"
            } else {
                ""
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `wireControls` must run first. It assigns the views and adapter that `initUi` and the
        // save flow use, while `subscribeUI` only needs `viewLifecycleOwner`.
        wireControls(view)
        subscribeUI()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName, this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    /**
     * Each null check skips the click listener if the layout lacks that view. The adapter gets
     * this fragment as its `IReceiptActionCallback`, so product taps reach
     * `onReceiptProductSelect`.
     */
    private fun wireControls(view: View) {
        mTvReceiptAlreadySavedHint = view.findViewById(R.id.tv_receipt_already_saved_hint)
        mTvGoToAccount = view.findViewById(R.id.tv_receipt_already_saved_and_go_to_account)
        if (mTvGoToAccount != null) {
            mTvGoToAccount?.setOnClickListener {
                val activity = activity as? ScanResultActivity
                activity?.goToMyAccount()
            }
        }
        mBtnSaveReceipt = view.findViewById(R.id.btn_save_receipt)
        if (mBtnSaveReceipt != null) {
            mBtnSaveReceipt?.setOnClickListener {
                handleSaveReceiptLogic()
            }
        }

        mRecyclerView = view.findViewById(R.id.rv_transaction_products)
        mRecyclerView?.layoutManager = LinearLayoutManager(view.context)
        mRecyclerView?.isNestedScrollingEnabled = false
        mReceiptAdapter = ReceiptAdapter(this@ReceiptFragment)
        mRecyclerView?.adapter = mReceiptAdapter
        // Called last because it fills the adapter and toggles the views assigned above.
        initUi()
    }

    /**
     * A logged-in user gets the host's save button hidden before the link request, so it is not
     * shown while the save is in flight. Otherwise, and also when the host is not a
     * `ScanResultActivity`, the host is asked to log in or register.
     */
    private fun handleSaveReceiptLogic() {
        val activity = activity
        val scanResultActivity = if (activity is ScanResultActivity) {
            activity
        } else null
        if (scanResultActivity?.hasUserLogined() == true) {
            (activity as? ScanResultActivity)?.hideSaveReceiptButton()
            saveReceipt()
        } else {
            (activity as? ScanResultActivity)?.loginOrRegisterFirst()
        }
    }

    private fun initUi() {
        // With no receipt, nothing is bound and the views stay as inflated.
        val receipt = mReceipt ?: return
        mReceiptAdapter?.setData(receipt)
        // Product-list analytics fire only when there is at least one line item. A null
        // transaction, null items or an empty list skip them.
        receipt.transaction?.lineItems?.takeIf { it.isNotEmpty() }?.let {
            analyticsHub.logECommerceReceiptProductList(
                AnalyticsListName.E_RECEIPT.label,
                it
            )
        }
        // Example: source "receiptScan" with `isSaved` true shows the saved hint. With `isSaved`
        // false or null, the host's save button is shown. Any other source, including null, shows
        // the receipt only.
        if ("receiptScan" == mSource) {
            if (receipt.isSaved == true) {
                displayReceiptAlreadySavedUi()
            } else {
                (activity as? ScanResultActivity)?.showSaveReceiptButton()
            }
        } else {
            displayReceiptInfoOnly()
        }
    }

    private fun displayReceiptInfoOnly() {
        mTvGoToAccount?.visibility = View.GONE
        mTvReceiptAlreadySavedHint?.visibility = View.GONE
        mBtnSaveReceipt?.visibility = View.GONE
        (activity as? ScanResultActivity)?.hideSaveReceiptButton()
    }

    private fun displayReceiptAlreadySavedUi() {
        mTvGoToAccount?.visibility = View.VISIBLE
        mTvReceiptAlreadySavedHint?.visibility = View.VISIBLE
        mBtnSaveReceipt?.visibility = View.GONE
        (activity as? ScanResultActivity)?.hideSaveReceiptButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.content_receipt, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mReceipt = arguments?.getParcelable(RECEIPT)
        mSource = arguments?.getString(SOURCE)
    }

    /**
     * Needs both a receipt and its barcode, and does nothing otherwise. The outcome is not
     * returned here; it arrives through the LiveData observed in `subscribeUI`.
     */
    fun saveReceipt() {
        if (mReceipt != null && mReceipt?.barcode != null) {
            val scanResultActivity = if (activity is ScanResultActivity) {
                activity as ScanResultActivity
            } else null
            scanResultActivity?.viewModel?.linkReceiptToCustomer(mReceipt?.barcode!!)
        }
    }

    /**
     * The observer is tied to `viewLifecycleOwner`, so it stops when the view is destroyed. Only a
     * non-null container with `linkSuccessful` set acts. Failed or null results leave the screen
     * as it is.
     */
    private fun subscribeUI() {
        (activity as? ScanResultActivity)?.viewModel?.mSaveReceiptResultAbsentLiveData?.observe(
            viewLifecycleOwner
        ) { receiptSaveContainer: ReceiptSaveContainer? ->
            if (receiptSaveContainer != null && receiptSaveContainer.linkSuccessful) {
                // The barcode becomes the label of an "E-Receipts"/"Saved" event. No event is sent
                // when the barcode is null.
                mReceipt?.apply {
                    barcode?.let {
                        analytics.googleTracker()
                            .trackGAEvent("E-Receipts", "Saved", it)
                    }
                }
                ReceiptRelatedHintsActivity.startReceiptReletedHintsActivity(
                    activity, "ReceiptSavedSuccessfully",
                    4098
                )
                // Finishes the host after starting the hints screen, so back navigation does not
                // return to the receipt.
                activity?.finish()
            }
        }
    }

    /**
     * Hides the host's save button, so it does not stay visible after this fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as? ScanResultActivity)?.hideSaveReceiptButton()
    }

    companion object {

        private const val RECEIPT = "Receipt"
        private const val SOURCE = "source"

        /**
         * `source` may be null, which leads to receipt-only mode and an empty analytics name.
         */
        fun newInstance(receipt: Receipt, source: String?): ReceiptFragment {
            return ReceiptFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(RECEIPT, receipt)
                    putString(SOURCE, source)
                }
            }
        }
    }

    /**
     * Forwards the tapped product and its list position with the e-receipt list label.
     */
    override fun onReceiptProductSelect(productId: String, position: Int) {
        analyticsHub.logProductIdClicked(
            productId,
            position,
            AnalyticsListName.E_RECEIPT.label
        )
    }
}
