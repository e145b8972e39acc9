/*
 * Lets the user search stores, tick them in a list grouped by region with sticky headers, and save
 * the choice. In onCreate, observers on the view model are registered, the views are wired, and a
 * fetch starts. storesRequestState drives the progress bar, the retry button and the error
 * snackbar. storesResult fills the adapter with a region-to-stores map. Typed search text and the
 * Done button are forwarded to the view model. Its save event records user properties and
 * attributes, then the activity finishes with result 1001.
 */
package nz.co.garvatia.wow.screens.stores

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.StickyLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.drateza.coreui.extensions.setInvisible
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.afterTextChanged
import nz.co.garvatia.wow.shared.WHBaseActivity
import nz.co.garvatia.wow.shared.WHSnackbar
import timber.log.Timber

@AndroidEntryPoint(WHBaseActivity::class)
class StorePickerActivity : Hilt_StorePickerActivity(), IStorePickerActions {

    private lateinit var mainContainer: View
    private lateinit var progressbar: View
    private lateinit var retryButton: Button
    private lateinit var edtSearchStore: EditText
    private lateinit var btnClear: Button
    /**
     * Nullable because the lookup is nullable; when the view is missing, no layout manager or
     * adapter is attached.
     */
    private var storePickerRecyclerView: RecyclerView? = null
    private lateinit var storePickerAdapter: StorePickerAdapter

    private val viewModel: StorePickerViewModel by viewModels()

    private val analyticsScreenName: String
        get() = "choose stores"

    private val pageType: String
        get() = "store picker"

    override val analyticsName: String
        get() = "Change store"

    override fun getRootContainerId(): Int = R.id.root_container

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_selection)
        // LiveData delivers only once the activity is started, so these handlers run after
        // wireControl has set the lateinit views they touch.
        viewModel.storesRequestState.observe(this, Observer { handleStoreRequestState(it) })
        viewModel.storesResult.observe(this, Observer { handleStoresResult(it) })
        viewModel.saveSelectedStoresEvent.observe(
            this,
            Observer { handleSaveSelectedStoresEvent(it) })
        wireControl()
        viewModel.fetchStores()
    }

    private fun wireControl() {
        initStoreSearchBar()

        progressbar = findViewById(R.id.progress_bar)
        mainContainer = findViewById(R.id.main_container)

        retryButton = findViewById(R.id.btn_retry)
        retryButton.setOnClickListener { viewModel.fetchStores() }

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear)
        storePickerAdapter = StorePickerAdapter(this, showCheckBox = true)

        storePickerRecyclerView = findViewById<RecyclerView?>(R.id.recycler_view)?.also {
            it.layoutManager =
                StickyLayoutManager(this, RecyclerView.VERTICAL, false, storePickerAdapter)
            it.adapter = storePickerAdapter
        }

        // If the layout has no Done button, nothing on this screen starts a save.
        findViewById<Button?>(R.id.btn_done)?.setOnClickListener { saveSelectedStores() }
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName.lower(), this, Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    private fun initStoreSearchBar() {
        edtSearchStore = findViewById(R.id.edt_store_search)
        // Trimming means a query of only spaces counts as empty and hides the clear button.
        edtSearchStore.afterTextChanged { searchStores(it.trim()) }

        btnClear = findViewById(R.id.btn_store_search_clear)
        btnClear.setOnClickListener { edtSearchStore.setText("") }
    }


    /**
     * Redraws every row rather than only the one at adapterPosition.
     */
    override fun onStoreSelected(storeLocation: StoreLocation, adapterPosition: Int) {
        storePickerAdapter.notifyDataSetChanged()
    }

    private fun handleStoresResult(regionsAndStores: Map<String, List<StorePickerLocationInfo>>) {
        storePickerAdapter.setRegionMap(regionsAndStores)
    }

    private fun handleStoreRequestState(networkState: NetworkState?) {
        // A null state, or any status other than LOADING or FAILED, just hides the progress bar.
        when (networkState?.status) {
            Status.LOADING -> showLoading()
            Status.FAILED -> {
                // Falls back to the generic error code when there is no throwable or no error data
                // can be taken from it.
                val errorData = networkState?.throwable?.getErrorData()
                    ?: ErrorData(ErrorCodes.GENERICERRORMESSAGE)
                showErrors(errorData)
            }
            else -> hideLoading()
        }
    }

    private fun searchStores(searchQuery: String) {
        if (searchQuery.isNotEmpty()) btnClear.show() else btnClear.setInvisible()
        viewModel.searchStores(searchQuery)
    }

    private fun saveSelectedStores() {
        viewModel.saveSelectedStores()
    }

    private fun handleSaveSelectedStoresEvent(saveStoresEvent: SaveStoresEvent) {
        when (saveStoresEvent.state) {
            SaveStoreState.SAVED -> {
                // An empty selection records "No". Otherwise the property holds the saved id
                // string from preferences, or "" when none is stored.
                if (saveStoresEvent.storeIds.isEmpty()) {
                    analytics.firebaseTracker()
                        .setUserProperty("has_preferred_stores", "No")
                } else {
                    analytics.firebaseTracker().setUserProperty(
                        "has_preferred_stores",
                        userManager.loadSelectedStoreIdsFromPref() ?: ""
                    )
                }

                trackSalesForceStoreSegmentationAttributes(
                    saveStoresEvent.storeIds,
                    saveStoresEvent.storeRegions
                )

                Timber.d("Selected stores preference has been updated.")
            }
            SaveStoreState.UNCHANGED -> Timber.d("Selected stores preference is the same.")
            SaveStoreState.FAILED -> Timber.d("Something went wrong while updating preferred stores.")
        }

        // Reached for all three states, including FAILED, so result 1001 alone does not tell the
        // caller whether the save worked.
        setResult(1001)
        finish()
    }

    private fun trackSalesForceStoreSegmentationAttributes(
        selectedBranchIds: List<String>,
        selectedRegions: Set<String>
    ) {
        // For example, ids ["12","40"] become "12,40", and an empty list becomes "None"; regions
        // follow the same rule.
        val preferredStores =
            selectedBranchIds.joinToString(",").ifEmpty { "None" }
        val preferredRegion =
            selectedRegions.joinToString(",").ifEmpty { "None" }
        salesForceMarketingCloudManager.setAttribute("Preferred Stores", preferredStores)
        salesForceMarketingCloudManager.setAttribute("Preferred Store Region", preferredRegion)
    }

    private fun showLoading() {
        progressbar.visibility = View.VISIBLE
        // showLoading hides retry and showRetry hides loading, so these two methods never leave
        // both visible.
        hideRetry()
    }

    private fun hideLoading() {
        progressbar.visibility = View.GONE
    }

    override fun onDestroy() {
        compositeSubscription.clear()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finish() {
        super.finish()
        // Every close, including back and up, leaves with the slide-down exit animation and no
        // enter animation.
        overridePendingTransition(0, R.anim.slide_down)
    }

    private fun showErrors(errorData: ErrorData) {
        // A null uiMessage gives a snackbar with empty text; the retry button is shown either way.
        WHSnackbar.make(mainContainer, errorData.uiMessage.orEmpty(), Snackbar.LENGTH_LONG).show()
        showRetry()
    }

    private fun showRetry() {
        retryButton.visibility = View.VISIBLE
        hideLoading()
    }

    private fun hideRetry() {
        retryButton.visibility = View.GONE
    }
}
