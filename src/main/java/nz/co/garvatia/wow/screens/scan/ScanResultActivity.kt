/*
 * Shows the outcome of a scanned barcode. onCreate reads the barcode, type, source and branch from
 * the launching intent and sets the title. It then either posts a ScanDto to the view model or
 * asks the view model for receipt details. subscribeUi observes network state, scan state and
 * receipt results, and routes each outcome to a handler that swaps a fragment into
 * R.id.content_frame or shows the empty not-found screen. Saving a receipt needs a logged-in user.
 * Otherwise a hints screen is launched, and the save is retried in onActivityResult when that
 * screen returns RESULT_OK.
 */
package nz.co.garvatia.wow.screens.scan

import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.shared.WHBaseActivity
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import com.drateza.coreui.network.Status
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.request.ScanDto
import com.drateza.middleware.models.response.containers.Bolt
import com.drateza.middleware.models.response.containers.ProductScanResponseContainer
import com.drateza.middleware.models.response.containers.ReceiptContainer
import com.drateza.middleware.models.response.receipt.Receipt
import com.drateza.middleware.utils.getErrorData
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.ErrorsHelper
import nz.co.garvatia.wow.screens.scan.fragments.CardNotActivatedFragment
import nz.co.garvatia.wow.screens.scan.fragments.GiftCardFragment
import nz.co.garvatia.wow.screens.scan.fragments.GiftCardUnavailableFragment
import nz.co.garvatia.wow.screens.scan.fragments.ReceiptFragment
import nz.co.garvatia.wow.screens.scan.fragments.ReceiptNotFoundFragment
import nz.co.garvatia.wow.screens.scan.fragments.StoreProductFragment
import nz.co.garvatia.wow.screens.scan.fragments.XmasBalanceFragment
import nz.co.garvatia.wow.screens.scan.fragments.XmasCardUnavailableFragment
import retrofit2.HttpException

@AndroidEntryPoint(WHBaseActivity::class)
class ScanResultActivity : Hilt_ScanResultActivity() {

    /**
     * Comes from the "BARCODE" extra. When it is null, onCreate stops at the not-found view. It is
     * also written into that view and into the failure analytics labels.
     */
    private var barcode: String? = null
    /**
     * Comes from the "source" extra and is only passed on to ReceiptFragment.
     */
    private var source: String? = null
    /**
     * Comes from the "TYPE" extra. "receipt" selects the receipt lookup and the receipt-specific
     * failure handling; any other value, including null, uses the product scan.
     */
    private var type: String? = null
    /**
     * Stays null when onCreate returns early for a missing barcode, so the show and hide methods
     * use safe calls.
     */
    private var btnSaveReceipt: Button? = null
    override val analyticsName: String = "Scan Result"

    val viewModel by viewModels<ScanViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_result)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<View>(R.id.scan_again).setOnClickListener { finish() }

        barcode = intent.getStringExtra("BARCODE")
        type = intent?.getStringExtra("TYPE")
        // The type is read before the barcode check, so the title is set even for the not-found
        // case. An unknown or null type falls back to "Price Scanner".
        title = when (type) {
            "receipt" -> "Store Receipt"
            "xmas" -> "Christmas Club"
            "gift" -> "Gift Card"
            else -> "Price Scanner"
        }

        // Returning here skips subscribeUi and every request, so only the empty screen is shown.
        if (barcode == null) {
            showBarcodeNotFound()
            return
        }

        source = intent?.getStringExtra("source")

        btnSaveReceipt = findViewById(R.id.btn_save_receipt_top)
        // A logged-out user is sent to the hints screen first. The save then resumes in
        // onActivityResult.
        btnSaveReceipt?.setOnClickListener {
            if (!hasUserLogined()) {
                loginOrRegisterFirst()
            } else {
                saveReceiptIfPossible()
            }
        }

        subscribeUi(viewModel)

        if (type != "receipt") {
            val branchId = intent.getStringExtra("BranchId")
            // barcode is non-null here because of the early return above. branchId may be null
            // when the extra is absent.
            val scanDto = ScanDto(barcode!!, branchId)
            viewModel.scanDtoLiveData.value = scanDto

            // Retry sets the same ScanDto on scanDtoLiveData again, the same way the first scan
            // was started.
            errorResolveButtonOnClickListener(errorResolveButton) {
                viewModel.scanDtoLiveData.value = scanDto
            }

        } else {
            // Receipts skip scanDtoLiveData and are requested directly by barcode.
            viewModel.fetchReceiptBarcodeDetail(barcode!!)

            errorResolveButtonOnClickListener(errorResolveButton) {
                viewModel.fetchReceiptBarcodeDetail(barcode!!)
            }
        }
    }

    fun hasUserLogined(): Boolean {
        return appSession.isLoggedIn()
    }

    /**
     * The request code passed here is the one onActivityResult matches to retry the save.
     */
    fun loginOrRegisterFirst() {
        ReceiptRelatedHintsActivity.startReceiptReletedHintsActivity(
            this, "LoginOrRegister", REQUEST_CODE_SAVE_RECEIPT
        )
    }

    fun showSaveReceiptButton() {
        btnSaveReceipt?.visibility = View.VISIBLE
    }

    fun hideSaveReceiptButton() {
        btnSaveReceipt?.visibility = View.GONE
    }

    /**
     * Network state only drives the loading spinner and failures. Successful results are rendered
     * by the scan-state and receipt observers.
     */
    private fun subscribeUi(viewModel: ScanViewModel) {
        viewModel.networkStateLiveData.observe(this) {
            when (it?.status) {
                Status.LOADING -> {
                    showScreenLoading()
                }
                Status.FAILED -> {
                    // Checks run in order. A PRODUCT_NOT_FOUND error class shows not found first.
                    // Next, an HTTP 400 on a receipt lookup counts as receipt not found. Anything
                    // else shows the full-screen error, logged as a failure event for receipts.
                    when {
                        ErrorsHelper.INSTANCE.hasErrorClass(
                            it.throwable?.getErrorData(),
                            ErrorCodes.PRODUCT_NOT_FOUND_ERROR
                        ) -> {
                            showBarcodeNotFound()
                        }
                        type == "receipt" && (it.throwable is HttpException && it.throwable.code() == 400) -> {
                            showReceiptNotFound()
                        }
                        else -> {
                            if (type == "receipt") {
                                trackBarcodeDecodeResult()
                            }
                            showFullScreenError(it.throwable)
                        }
                    }
                }
                else -> Unit
            }
        }

        // A null state or a null scanResponse is treated as a barcode that was not found.
        viewModel.scanStateLiveData.observe(this) {
            val result = it?.scanResponse
            if (result != null) {
                handleResult(result)
            } else {
                showBarcodeNotFound()
            }
        }

        // A non-null container shows the receipt and logs its barcode as a success. A null
        // container shows receipt not found.
        viewModel.mReceiptScanResultLiveData.observe(this) {
            if (it != null) {
                handleReceipt(it)
                showScreenContent()

                trackBarcodeDecodeResult(it)

            } else {
                showReceiptNotFound()
            }
        }
    }

    private fun handleReceipt(receiptContainer: ReceiptContainer) {
        showReceiptFragment(receiptContainer.receipt)
    }

    /**
     * giftCardBalance.errorType picks the screen: 0 shows the unavailable fragment and 1 shows the
     * not-activated fragment with "xmas". A null balance or any other code shows the balance
     * fragment.
     */
    private fun handleXmasCard(bolt: Bolt) {
        when (bolt.giftCardBalance?.errorType) {
            GIFT_CARD_NOT_FOUND -> {
                showXmasCardUnavailable()
            }
            GIFT_CARD_NOT_ACTIVATED -> {
                showCardNotActivatedFragment("xmas")
            }
            else -> {
                showXmasCardFragment(bolt)
            }
        }
    }

    /**
     * Uses the same error-code mapping as handleXmasCard, but with the gift card fragments and
     * "gift" as the not-activated type.
     */
    private fun handleGiftCard(bolt: Bolt) {
        when (bolt.giftCardBalance?.errorType) {
            GIFT_CARD_NOT_FOUND -> {
                showGiftCardUnavailable()
            }
            GIFT_CARD_NOT_ACTIVATED -> {
                showCardNotActivatedFragment("gift")
            }
            else -> {
                showGiftCardFragment(bolt)
            }
        }
    }

    /**
     * A product whose bolt has no customerFacingDescription is shown as not found, even though
     * bolt.found was true.
     */
    private fun handleStoreProduct(scanResponseContainer: ProductScanResponseContainer) {
        when (scanResponseContainer.bolt?.customerFacingDescription) {
            null -> showBarcodeNotFound()
            else -> showStoreProductFragment(scanResponseContainer)
        }
    }

    /**
     * Example: a bolt with found true and type 1 goes to handleGiftCard and then shows content.
     * Type 5, or found false, shows not found.
     */
    private fun handleResult(scanResponseContainer: ProductScanResponseContainer) {
        when {
            scanResponseContainer.bolt == null || !scanResponseContainer.bolt!!.found -> {
                showBarcodeNotFound()
            }
            // Bolt type: 0 = store product, 1 = gift card, 2 = Christmas Club card
            else -> when (scanResponseContainer.bolt!!.type) {
                0 -> {
                    handleStoreProduct(scanResponseContainer)
                    // Repeats handleStoreProduct's null check so content is revealed only when the
                    // product fragment was chosen. Otherwise the empty screen stays.
                    if (scanResponseContainer.bolt?.customerFacingDescription != null) showScreenContent()
                }
                1 -> {
                    handleGiftCard(scanResponseContainer.bolt!!)
                    showScreenContent()
                }
                2 -> {
                    handleXmasCard(scanResponseContainer.bolt!!)
                    showScreenContent()
                }
                else -> showBarcodeNotFound()
            }
        }
    }

    /**
     * The early return keeps an XmasBalanceFragment that is already shown, so a newer bolt is not
     * applied to it.
     */
    private fun showXmasCardFragment(bolt: Bolt) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is XmasBalanceFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                XmasBalanceFragment.newInstance(bolt),
                XmasBalanceFragment::class.java.simpleName
            ).commit()
    }

    /**
     * The "E-Receipts"/"Viewed" event fires only when the receipt has a barcode and the fragment
     * is actually replaced.
     */
    private fun showReceiptFragment(receipt: Receipt) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is ReceiptFragment) {
            return
        }

        receipt.barcode?.let {
            analytics.googleTracker().trackGAEvent(
                "E-Receipts",
                "Viewed",
                it
            )
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                ReceiptFragment.newInstance(receipt, source),
                ReceiptFragment::class.java.simpleName
            ).commit()
    }

    private fun showGiftCardFragment(bolt: Bolt) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is GiftCardFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                GiftCardFragment.newInstance(bolt),
                GiftCardFragment::class.java.simpleName
            ).commit()
    }

    private fun showStoreProductFragment(productScanResponseContainer: ProductScanResponseContainer) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is StoreProductFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                StoreProductFragment.newInstance(productScanResponseContainer),
                StoreProductFragment::class.java.simpleName
            ).commit()
    }

    private fun showXmasCardUnavailable() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is XmasCardUnavailableFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                XmasCardUnavailableFragment.newInstance(),
                XmasCardUnavailableFragment::class.java.simpleName
            ).commit()
    }

    private fun showGiftCardUnavailable() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is GiftCardUnavailableFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                GiftCardUnavailableFragment.newInstance(),
                GiftCardUnavailableFragment::class.java.simpleName
            ).commit()
    }

    /**
     * type is "xmas" or "gift", as passed by the card handlers, and is handed unchanged to
     * CardNotActivatedFragment.
     */
    private fun showCardNotActivatedFragment(type: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is GiftCardUnavailableFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                CardNotActivatedFragment.newInstance(type),
                GiftCardUnavailableFragment::class.java.simpleName
            ).commit()
    }

    /**
     * Uses the base activity's empty screen and puts the scanned barcode in
     * R.id.not_found_barcode. A null barcode leaves that text empty.
     */
    private fun showBarcodeNotFound() {
        showEmptyScreen()
        findViewById<TextView>(R.id.not_found_barcode).text = barcode
    }

    /**
     * Only a RESULT_OK for REQUEST_CODE_SAVE_RECEIPT acts: it hides the button and retries the
     * save. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CODE_SAVE_RECEIPT -> {
                    hideSaveReceiptButton()
                    saveReceiptIfPossible()
                }
            }
        }
    }

    /**
     * Does nothing unless a ReceiptFragment is in the frame, for example after a failed lookup.
     */
    private fun saveReceiptIfPossible() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is ReceiptFragment) {
            fragment.saveReceipt()
        }
    }

    fun goToMyAccount() {
        openMyAccount()
    }

    /**
     * Returns the same frame that every fragment swap in this activity targets.
     */
    override fun getRootContainerId(): Int {
        return R.id.content_frame
    }

    /**
     * The failure event is logged before the guard, so it is recorded even when the not-found
     * fragment is already shown.
     */
    private fun showReceiptNotFound() {
        trackBarcodeDecodeResult()
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is ReceiptNotFoundFragment) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                ReceiptNotFoundFragment.newInstance(),
                ReceiptNotFoundFragment::class.java.simpleName
            ).commit()

        showScreenContent()
    }

    /**
     * With a receipt barcode, the label is that barcode. Otherwise it is "Failure: " plus the
     * scanned barcode or "barcode unknown". Example: a null container with barcode "123" gives
     * "Failure: 123".
     */
    private fun trackBarcodeDecodeResult(receiptContainer: ReceiptContainer? = null) {
        analytics.googleTracker().trackGAEvent(
            "Scan",
            "E-Receipt",
            receiptContainer?.receipt?.barcode ?: "Failure: " + (barcode ?: "barcode unknown")
        )
    }

    companion object {
        private const val REQUEST_CODE_SAVE_RECEIPT = 0x1001
        /**
         * These two constants are compared against giftCardBalance.errorType in handleXmasCard and
         * handleGiftCard.
         */
        private const val GIFT_CARD_NOT_FOUND: Int = 0
        private const val GIFT_CARD_NOT_ACTIVATED: Int = 1
    }
}
