/*
 * Shows the user's browsing history as a paged product list with pull-to-refresh, backed by
 * BrowsingHistoryViewModel. onCreate builds the adapter, wires the views and observers, then asks
 * for the first page. Section updates feed the adapter and refresh the delete menu item, while
 * network status switches the screen between loading, empty, error and content panels. Scrolling
 * to rest near the end asks for more, and visible rows are reported as impressions on rest, on the
 * first drag and on pause. A signed-out wishlist add goes through a login prompt and then login or
 * registration, with the wishlist view model holding the pending product until the result arrives.
 */
package nz.co.garvatia.wow.screens.browsehistory

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.AbsListView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.wishlist.WishListUiHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductAdapter
import com.drateza.coreui.products.ProductSection
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.Status
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.databinding.ActivityBrowsingHistoryBinding
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.search.adapters.ProductViewHolder
import nz.co.garvatia.wow.screens.wishlist.LoginPromptActivity
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import timber.log.Timber

/**
 * priceMapper, wishlistViewModel, appNavigator, analytics, appSession and productListTracker are
 * not declared here and reach this class through the generated Hilt base.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class BrowsingHistoryActivity : Hilt_BrowsingHistoryActivity(),
    ProductActionListener {
    companion object

    /**
     * Scoped to the activity by viewModels(), so pages already loaded survive configuration
     * changes.
     */
    private val browsingHistoryViewModel: BrowsingHistoryViewModel by viewModels()
    private lateinit var viewBinding: ActivityBrowsingHistoryBinding
    /**
     * Kept so onPause can dismiss it; each confirmation replaces it.
     */
    private var clearHistoryDialog: AlertDialog? = null
    private lateinit var productAdapter: ProductAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Set by the retry button; a failure after it escalates to the report dialog, and both success
     * and that escalation reset it.
     */
    private var performedRetry = false
    /**
     * Never set back to true, so only the first drag of the list triggers an impression pass.
     */
    private var isProductListFirstDrag = true
    override val analyticsName = "Browse History"

    /**
     * Created on the first removal request, from this activity and its fragment manager.
     */
    private val wishListUiHelper by lazy { WishListUiHelper(this, supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBrowsingHistoryBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        setSupportActionBar(viewBinding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setIcon(null)
        }

        // Set before any impression is tracked, so every impression is attributed to this screen.
        productListTracker.setProductListName(analyticsName)

        // Must exist before setupUi attaches it to the RecyclerView and before subscribeUI submits
        // lists to it.
        productAdapter = ProductAdapter(
            this, priceMapper, wishlistViewModel.wishlistProductIds,
            this, false
        )

        setupUi()
        subscribeUI()

        // The no-argument call serves the first load, later pages and retry; only pull-to-refresh
        // passes true.
        browsingHistoryViewModel.getBrowsingHistory()
    }

    private fun setupUi() {
        linearLayoutManager = LinearLayoutManager(this)

        viewBinding.rvBrowseHistory.apply {
            adapter = productAdapter
            // Tells the RecyclerView that adapter changes do not alter its own size.
            setHasFixedSize(true)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = linearLayoutManager
            addOnScrollListener(onScrollListener)
        }

        viewBinding.btnEmptyStartShopping.setOnClickListener {
            appNavigator.performHomeScreenAction(this, HomeScreenAction.BROWSE)
        }

        viewBinding.btnRetry.setOnClickListener {
            performedRetry = true
            browsingHistoryViewModel.getBrowsingHistory()
        }

        // The spinner this starts is cleared only by the empty, error and content panels, not by
        // the loading state.
        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            browsingHistoryViewModel.getBrowsingHistory(true)
        }
    }

    private fun subscribeUI() {
        // Each list is diffed into the adapter, and the menu is invalidated so
        // onPrepareOptionsMenu re-checks whether delete is enabled.
        browsingHistoryViewModel.browseHistoryProductSections.observe(this) { sections ->
            productAdapter.submitList(sections)
            invalidateOptionsMenu()
        }

        browsingHistoryViewModel.networkState.observe(this) { networkState ->
            productAdapter.hideLoadingMore(networkState.status != Status.LOADING)
            when (networkState.status) {
                Status.LOADING -> {
                    // The full-screen loader appears only while nothing is loaded; during paging
                    // or refresh the list stays visible.
                    if (browsingHistoryViewModel.browseHistory.value.isNullOrEmpty()) {
                        showLoadingUi()
                    }
                }
                Status.FAILED -> {
                    // With items on screen a failed page or refresh only raises a snackbar; with
                    // nothing loaded the error panel or report dialog takes over.
                    if (!browsingHistoryViewModel.browseHistory.value.isNullOrEmpty()) {
                        showSnackbarMessage(snackBarMessage = networkState.errorDescription)
                    } else {
                        handleError(networkState.errorTitle, networkState.errorDescription)
                    }
                }
                Status.SUCCESS_NO_DATA -> {
                    showEmptyUi()
                }
                Status.SUCCESS -> {
                    showContentUi()
                }
                else -> {
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissed here so the dialog does not stay attached once the activity leaves the
        // foreground.
        clearHistoryDialog?.dismiss()
        // Records rows still on screen, sends the gathered bundle, then clears the record so the
        // next visit starts fresh.
        trackVisibleProducts()
        productListTracker.trackProductImpressionBundle()
        productListTracker.clearTrackingHistory()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_exit_to_right)
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The AbsListView constants share their values with RecyclerView's idle and dragging
            // states, so the comparisons hold.
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (browsingHistoryViewModel.hasMore) {
                    val totalItemCount = linearLayoutManager.itemCount
                    // Counts the items from the last visible one to the end, not the visible ones:
                    // with 40 items and the last visible at index 37 this is 3, which is under 5,
                    // so the next page is requested.
                    val visibleItemCount =
                        totalItemCount - linearLayoutManager.findLastVisibleItemPosition()
                    if (visibleItemCount < 5) {
                        browsingHistoryViewModel.getBrowsingHistory()
                    }
                }
                trackVisibleProducts()
            }
            if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isProductListFirstDrag) {
                isProductListFirstDrag = false
                trackVisibleProducts()
            }
        }
    }

    private fun trackVisibleProducts() {
        // Skips calls made before setupUi has created the layout manager.
        if (!this::linearLayoutManager.isInitialized) {
            return
        }
        val start = linearLayoutManager.findFirstVisibleItemPosition()
        val end = linearLayoutManager.findLastVisibleItemPosition()
        for (i in start..end) {
            val holder = viewBinding.rvBrowseHistory.findViewHolderForAdapterPosition(i)
            // Only bound ProductViewHolder rows whose view tag is an ItemGist are tracked; other
            // rows are skipped.
            if (holder is ProductViewHolder) {
                holder.itemView.tag.let {
                    val gist = it as? ItemGist
                    if (gist != null) {
                        // The position comes from a product id lookup in the adapter list, not
                        // from i, and the first match wins; a product at index 2 is reported as
                        // position 3, and an id not found gives -1 and no impression.
                        val position = productAdapter.currentList.indexOfFirst { section ->
                            (section as? ProductSection)?.product?.productId == gist.productId
                        }
                        if (position >= 0) {
                            // A gist that toProduct cannot convert is skipped.
                            ItemGist.toProduct(gist)?.let { product ->
                                productListTracker.trackProductImpression(product, position + 1)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.browse_history, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Any exception while adjusting the item is logged, and the menu is still handed to super.
        try {
            val item = menu.findItem(R.id.action_delete_history)
            if (item != null) {
                // Reads browseHistory, not the sections: with items the icon keeps its own tint,
                // otherwise the item is disabled and tinted grey.
                if (!browsingHistoryViewModel.browseHistory.value.isNullOrEmpty()) {
                    item.isEnabled = true
                    item.icon?.setTintList(null)
                } else {
                    item.isEnabled = false
                    item.icon?.setTint(ContextCompat.getColor(this, R.color.grey_400))
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_delete_history -> {
                showClearHistoryConfirm()
            }
        }
        // The delete item also falls through to super, whose result is returned for every item.
        return super.onOptionsItemSelected(item)
    }

    private fun showClearHistoryConfirm() {
        // Returns only when the sections are known and empty; a null value still shows the dialog.
        if (browsingHistoryViewModel.browseHistoryProductSections.value?.isEmpty() == true) {
            return
        }
        clearHistoryDialog = MaterialAlertDialogBuilder(this)
            .setTitle("Clear History")
            .setMessage("Are you sure you want to remove all items from your Browsing History?")
            .setPositiveButton("Remove") { _, _ ->
                clearHistory()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun clearHistory() {
        browsingHistoryViewModel.clearBrowsingHistory()
        // The analytics event is sent as soon as clearing is requested, whatever its outcome.
        analytics.googleTracker()
            .trackGAEvent(
                "Browse History",
                "Clear History",
                "Clear History",
                0L
            )
    }

    private fun showSnackbarMessage(snackBarMessage: String?) {
        // A null message is shown as empty text.
        Snackbar.make(viewBinding.root, snackBarMessage.orEmpty(), Snackbar.LENGTH_LONG).show()
    }

    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
    }

    private fun handleError(errorTitle: String?, errorMessage: String?) {
        // A failure after a manual retry shows the report dialog, and the flag is reset so the
        // next failure shows the inline error again.
        if (performedRetry) {
            showErrorReportUi()
            performedRetry = false
        } else {
            showErrorUi(errorTitle, errorMessage)
        }
    }

    private fun showErrorReportUi() {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupError.show()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        MaterialAlertDialogBuilder(this).apply {
            setTitle(getString(R.string.error_occurred))
            setMessage(getString(R.string.try_again_later))
            // Not cancelable, so only the two buttons close it.
            setCancelable(false)
            setNegativeButton(getString(R.string.close)) { di, _ ->
                di.dismiss()
            }
            setPositiveButton(getString(R.string.email_us)) { dialog, _ ->
                dialog.dismiss()

                val emailSubject = getString(R.string.error_report_email_subject)

                openAppFeedback(emailSubject)
            }
            show()
        }
    }

    private fun showErrorUi(errorTitle: String?, errorMessage: String?) {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.tvErrorTitle.text = errorTitle
        viewBinding.tvErrorDescription.text = errorMessage
        viewBinding.groupError.show()
    }

    private fun showContentUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.swipeRefreshContainer.show()
        // A success ends any retry sequence, so a later failure shows the inline error first.
        performedRetry = false
    }

    /**
     * Leaves the refresh spinner as it is and is only used while no history is loaded.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }

    override fun onProductSelect(context: Context, section: ProductSection) {
        appNavigator.openProductDetail(context, section.product)
    }

    override fun onProductSetSelect(context: Context, section: ProductSection) {
        appNavigator.openProductSet(context, section.product)
    }

    /**
     * Every product row on this screen offers wishlist actions.
     */
    override fun isWishlistEnabled(): Boolean = true

    /**
     * Registered as a field, so the launcher exists before the activity starts, as the Activity
     * Result API requires.
     */
    private val showWishlistLoginPromptResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // The login prompt answers 100 for "log in" and 101 for "register"
        when (result.resultCode) {
            100 -> {
                appNavigator.showLogin(
                    this@BrowsingHistoryActivity,
                    SignUpEventTriggerParamValue.ADD_TO_WISHLIST,
                    postLoginOrRegisterResult
                )
            }
            101 -> {
                appNavigator.showRegistration(
                    this@BrowsingHistoryActivity,
                    SignUpEventTriggerParamValue.ADD_TO_WISHLIST,
                    postLoginOrRegisterResult
                )
            }
            else -> {
                // Any other code, including the cancelled result from a back press, drops the
                // pending add and tells the user why.
                wishlistViewModel.addToWishListPostLoginCancelled()
                showSnackbarMessage("Log in or register to wishlist product.")
            }
        }
    }

    private val postLoginOrRegisterResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Completes the add for the product stored by setPostLoginWishListProduct once login
            // or registration returns RESULT_OK.
            wishlistViewModel.addToWishListPostLogin()
        } else {
            wishlistViewModel.addToWishListPostLoginCancelled()
        }
    }

    override fun onAddToWishlist(product: Product) {
        if (appSession.isLoggedIn) {
            // Signed-in users add straight away, with no prompt.
            wishlistViewModel.addToWishList(product)
        } else {
            // Stored before the prompt opens, so the add can be finished or cancelled once the
            // login flow answers.
            wishlistViewModel.setPostLoginWishListProduct(product)
            val intent = Intent(this, LoginPromptActivity::class.java).apply {
                putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.ADD_TO_WISHLIST)
            }
            showWishlistLoginPromptResult.launch(intent)
        }
    }

    override fun onRemoveFromWishlist(product: Product) {
        // The view model is told of both outcomes, so it also hears when the user declines the
        // removal.
        wishListUiHelper.showRemovalConfirmation(product) { removed ->
            if (removed) {
                wishlistViewModel.removeFromWishlist(product)
            } else {
                wishlistViewModel.removeFromWishlistCancelled()
            }
        }
    }
}
