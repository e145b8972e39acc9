/*
 * Shows a paged list of the user's store receipts, or a feature-gate panel when the feature is
 * turned off. On each resume it clears the adapter and asks the view model for the first page. Two
 * LiveData streams then drive the screen: the receipt list updates the adapter, and the request
 * state picks between the loaders, the empty screen and the error screen. Scrolling near the end
 * asks for the next page, using the current list size as the offset. Tapping a receipt opens the
 * scan result screen, and both add controls open the barcode scanner after a camera permission
 * check.
 */
package nz.co.garvatia.wow.screens.receipts

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import nz.co.garvatia.wow.screens.scan.BarcodeScannerActivity
import nz.co.garvatia.wow.screens.scan.ScanResultActivity
import nz.co.garvatia.wow.shared.IPermissionCallback

@AndroidEntryPoint(WHBaseActivity::class)
class StoreReceiptsActivity : Hilt_StoreReceiptsActivity(), OnReceiptSelectedListener {

    override val analyticsName: String = "Store Receipts"

    private lateinit var receiptsRecyclerView: RecyclerView
    /**
     * Whether more pages may still exist; it is recomputed on every non-empty list update and
     * gates the scroll listener.
     */
    private var isLoadMoreItems = true
    /**
     * True while a page request is in flight, so that repeated onScrolled callbacks do not send
     * duplicate requests.
     */
    private var isLoadingItems = false
    private lateinit var receiptsAdapter: ReceiptsAdapter
    private val receiptsViewModel: ReceiptsViewModel by viewModels()
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var mAddReceiptFab: FloatingActionButton
    /**
     * Sent as the pageType value of the Firebase screen event in onResume.
     */
    private val pageType = "account"
    private lateinit var mAddReceiptButton: Button
    private lateinit var mReturnsPolicyButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created before wireUiControls because the recycler view and the scroll listener both use
        // this adapter.
        receiptsAdapter = ReceiptsAdapter(this)

        setContentView(R.layout.activity_store_receipts)

        setupActionBar()
        wireUiControls()
        setupUi()
    }

    override fun getRootContainerId(): Int = R.id.store_receipts_recycler_view

    override fun getEmptyScreenHeading(): Int = R.string.no_store_receipts_added

    override fun getEmptyScreenMessage(): Int = R.string.save_digital_copy_in_app

    override fun getEmptyScreenImageResource(): Int = R.drawable.ic_icon_receipt_shopping

    private fun wireUiControls() {

        receiptsRecyclerView = findViewById(R.id.store_receipts_recycler_view)

        linearLayoutManager = WrapContentLinearLayoutManager(this)
        receiptsRecyclerView.layoutManager = linearLayoutManager
        receiptsRecyclerView.adapter = receiptsAdapter
        receiptsRecyclerView.addItemDecoration(ReceiptListItemDecorator())
        receiptsRecyclerView.addOnScrollListener(onScrollListener)

        mAddReceiptFab = findViewById(R.id.fab_scan_receipt)
        mAddReceiptFab.setOnClickListener {
            startReceiptScanActivity()
        }

        mAddReceiptButton = findViewById(R.id.btn_add_receipt)
        mAddReceiptButton.setOnClickListener {
            startReceiptScanActivity()
        }

        // Retry from the base error view reloads from offset 0, clearing any receipts already
        // shown.
        errorResolveButtonOnClickListener(errorResolveButton) {
            fetchStoreReceipts()
        }

        mReturnsPolicyButton = findViewById(R.id.btn_feature_gate_returns_policy)
        mReturnsPolicyButton.setOnClickListener {
            openReturnsPolicyUrl()
        }
    }

    /**
     * Launch Returns policy url.
     */
    private fun openReturnsPolicyUrl() {
        openUrl("https://www.shop.example/returns/returns-policy.html")
    }

    private fun startReceiptScanActivity() {

        // The scanner and its analytics event run only when the permission callback reaches
        // onGuarantee.
        checkShowCameraPermission(object : IPermissionCallback {
            override fun onGuarantee() {
                BarcodeScannerActivity.startBarcodeScannerActivity(this@StoreReceiptsActivity, "receipt")
                analytics.googleTracker().trackGAEvent("E-Receipts", "Receipt Scanner", "Store Receipts")
            }
        })
    }

    /**
     * Example: with 20 receipts and the last fully visible position at 16, 20 - 16 = 4 is below 5,
     * so loadMoreReceipts(20) runs. When offline nothing is requested, and a later scroll checks
     * again.
     */
    private var onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (isLoadMoreItems && !isLoadingItems) {
                val totalItemCount = receiptsAdapter.receiptsList.size
                if (totalItemCount - linearLayoutManager.findLastCompletelyVisibleItemPosition() < 5) {
                    if (ConnectivityUtil.isConnected) {
                        loadMoreReceipts(totalItemCount)
                    } else {
                        return
                    }
                }
            }
        }
    }

    private fun updateCustomerReceiptsList(receipts: List<ReceiptCustomerLink>) {
        if (receipts.isEmpty()) {
            showEmptyScreen()
        } else {
            // Compared before the adapter takes the new data. If the adapter holds 10 items and 20
            // arrive, paging stays on. If the counts are equal, it turns off.
            isLoadMoreItems = receiptsAdapter.itemCount < receipts.size
            receiptsAdapter.updateReceiptsDataIfNeeded(receipts)
            showScreenContent()
        }
    }

    private fun updateUiForRequestState(requestState: NetworkState) {
        when (requestState.status) {
            Status.LOADING -> {
                setLoadingStatus(true)
                // Footer loader when receipts are already shown, full-screen loader on a first
                // load.
                if (receiptsAdapter.receiptsList.size > 0) {
                    receiptsAdapter.showFooterLoader()
                } else {
                    showScreenLoading()
                }
            }
            Status.SUCCESS -> {
                setLoadingStatus(false)
                showScreenContent()
            }
            Status.FAILED -> {
                setLoadingStatus(false)
                // When a later page fails, the loaded receipts stay and only the footer loader is
                // hidden. The full-screen error appears only when the list is empty.
                if (receiptsAdapter.receiptsList.size > 0) {
                    receiptsAdapter.hideFooterLoader()
                } else {
                    showFullScreenError(requestState.throwable)
                }
            }
            // Marks a request in flight without changing what is on screen.
            Status.REFRESHING -> {
                setLoadingStatus(true)
            }
            else -> {}
        }
    }

    private fun setupUi() {
        // When the feature is disabled, no observers are registered and onResume fetches nothing,
        // so the screen stays on the gate panel.
        if (!configManager.isStoreReceiptsEnabled()) {
            findViewById<LinearLayout>(R.id.store_receipts_feature_gate_ct).visibility = View.VISIBLE
            mAddReceiptButton.visibility = View.GONE
            mAddReceiptFab.visibility = View.GONE

            analytics.googleTracker().trackScreen("${analyticsName} Unavailable")
            analytics.salesforceTracker().trackPageView("${analyticsName} Unavailable")
        } else {
            // Observers follow the activity lifecycle, and null emissions are ignored.
            receiptsViewModel.receiptList.observe(
                this,
                androidx.lifecycle.Observer {
                    it?.let {
                        updateCustomerReceiptsList(it)
                    }
                }
            )

            receiptsViewModel.receiptsRequestState.observe(
                this,
                androidx.lifecycle.Observer {
                    it?.let {
                        updateUiForRequestState(it)
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Fetches on every resume, so coming back from the scanner reloads the list from the
        // start.
        if (configManager.isStoreReceiptsEnabled()) {
            fetchStoreReceipts()
        }

        analytics.firebaseTracker().trackFirebaseScreen(analyticsName.lower(), this, Bundle().apply {
            putString("pageType", pageType)
        })
    }

    private fun fetchStoreReceipts() {
        // The list is cleared before requesting offset 0, so the first page replaces old data and
        // the LOADING state shows the full-screen loader.
        receiptsAdapter.receiptsList.clear()
        receiptsViewModel.getReceipts(0)
    }

    private fun loadMoreReceipts(listSize: Int) {
        // Set right away, before the LOADING state arrives, so scroll events in the meantime do
        // not request the same offset again.
        isLoadingItems = true
        receiptsViewModel.getReceipts(listSize)
    }

    override fun onReceiptSelected(receiptCustomerLink: ReceiptCustomerLink) {
        val intent = Intent(this@StoreReceiptsActivity, ScanResultActivity::class.java)
        intent.putExtra("BARCODE", receiptCustomerLink.barcode)
        // BranchId is added only when both the transaction and its branchId are non-null.
        receiptCustomerLink.transaction?.branchId?.let {
            intent.putExtra("BranchId", it)
        }
        intent.putExtra("TYPE", "receipt")
        intent.putExtra("source", "receiptList")
        startActivity(intent)
    }

    /**
     * Passing false hides the footer loader. Passing true leaves the current loaders as they are.
     */
    private fun setLoadingStatus(state: Boolean) {
        isLoadingItems = state
        if (!state) {
            receiptsAdapter.hideFooterLoader()
        }
    }

    companion object
}
