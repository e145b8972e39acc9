/*
 * Shows the products of one deal promotion in a two-column grid with pull-to-refresh, paging on
 * scroll, wishlist add and remove, and separate loading, empty and error screens. onCreate hands
 * the promotion data to BrowseDealViewModel and asks it for stores, onCreateView builds the
 * adapter, and onViewCreated wires the grid, the scroll listener and the LiveData observers before
 * starting the first fetch. The network state observer picks which UI group is visible, while the
 * product list observer feeds the adapter. Visible product impressions go to the listener from
 * TwgDealsLib when scrolling starts or stops and on pause, and are passed on before a
 * pull-to-refresh.
 */
package com.synovo.deals.presentation.browsedeal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.wishlist.AddToWishListState
import com.drateza.coreui.wishlist.RemoveFromWishListState
import com.drateza.coreui.wishlist.WishListUiHelper
import com.drateza.coreui.wishlist.WishlistViewModel
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.synovo.deals.R
import com.synovo.deals.TwgDealsLib
import com.synovo.deals.WishListActionListener
import com.synovo.deals.databinding.FragmentBrowseTheDealBinding
import com.synovo.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.deals.presentation.browsedeal.model.BrowseDealPromotionData
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Fragment that shows the products of a deal promotion
 */
@AndroidEntryPoint(Fragment::class)
class BrowseDealFragment : Hilt_BrowseDealFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the instance survives configuration changes
     * together with the fragment.
     */
    private val browseDealViewModel: BrowseDealViewModel by viewModels()
    /**
     * The lateinit views and helpers below are set in onCreateView and onViewCreated, so any code
     * that runs before those would throw on access.
     */
    private lateinit var viewBinding: FragmentBrowseTheDealBinding
    private lateinit var browseDealAdapter: BrowseDealAdapter
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var productsRecyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var wishListUiHelper: WishListUiHelper
    private val wishListViewModel: WishlistViewModel by viewModels()

    @Inject
    lateinit var analytics: Analytics
    /**
     * The same text is sent as the screen name and as the pageType value in onResume.
     */
    private val analyticsScreenName: String = "explore the deal"
    private val pageType: String = "explore the deal"

    /** SnackBar that displays error when user tries to load more products **/
    private var loadingMoreSnackBar: Snackbar? = null

    /** Callback that receives add/remove from wishlist commands **/
    private val wishListActionListener = object : WishListActionListener {

        // The outcome arrives later through the add-state LiveData observed in onViewCreated,
        // which hands it to wishListUiHelper.
        override fun addToWishList(product: Product) {
            wishListViewModel.addToWishList(product)
        }

        override fun removeFromWishList(product: Product) {
            wishListViewModel.removeFromWishlist(product)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getParcelable<BrowseDealPromotionData>(KEY_DEAL_PROMOTION_DATA)
                ?: savedInstanceState?.getParcelable<BrowseDealPromotionData>(
                    KEY_DEAL_PROMOTION_DATA
                ))?.let {
            // Arguments win over saved state; if both lack the data, the activity is finished
            // instead, and fetchStores below still runs.
            browseDealViewModel.setBrowseDealPromotionData(it)
        } ?: activity?.finish()

        browseDealViewModel.fetchStores()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentBrowseTheDealBinding.inflate(inflater)
        // The wishlist ids are read once here and given to the adapter when it is built.
        val wishListProductIds = wishListViewModel.getWishlistProductIds()
        // This listener from the TwgDealsLib singleton is shared by the adapter and by the
        // impression tracking in this fragment.
        val browseDealActionSelectListener =
            TwgDealsLib.instance().browseDealActionSelectListener
        browseDealAdapter = BrowseDealAdapter(
            viewLifecycleOwner,
            wishListProductIds,
            browseDealActionSelectListener,
            wishListActionListener,
            browseDealViewModel.getStores()
        )
        // Uses childFragmentManager, so anything the helper shows through it is a child of this
        // fragment.
        wishListUiHelper = WishListUiHelper(requireContext(), childFragmentManager)

        // Both retry buttons request products without forcing a refresh.
        viewBinding.btnEmptyRetry.setOnClickListener {
            fetchBrowseDealProducts()
        }
        viewBinding.btnRetry.setOnClickListener {
            fetchBrowseDealProducts()
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        productsRecyclerView = view.findViewById(R.id.rv_deal_products)
        with(productsRecyclerView) {
            addItemDecoration(BrowseDealGridItemDecoration(context).apply {
                setDividerColor(R.color.divider_line_color)
            })
            // The grid has 2 columns, and the lookup lets the adapter decide for each position how
            // many of them an item fills.
            gridLayoutManager = GridLayoutManager(context, 2)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return browseDealAdapter.getSpanSizeForItem(position)
                }
            }
            this.layoutManager = gridLayoutManager
            adapter = browseDealAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // Impressions are recorded when a drag starts, covering what was on screen
                        // before the scroll, and again when scrolling stops.
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            trackVisibleProducts()
                        }
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            trackVisibleProducts()

                            // itemCount is the adapter's total item count, not only the visible
                            // ones.
                            val totalVisibleItemCount = gridLayoutManager.itemCount

                            val lastVisibleItemPosition =
                                gridLayoutManager.findLastVisibleItemPosition()
                            // Loads more when the last visible item is near the end; with 20
                            // items, a last visible position of 19 gives 1 and loads, while 18
                            // gives 2 and does not.
                            if (totalVisibleItemCount - lastVisibleItemPosition < 2) {
                                browseDealViewModel.getBrowseTheDealProducts()
                            }
                        }
                    }
                }
            })
        }

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_container)
        swipeRefreshLayout.setOnRefreshListener {
            // Impressions gathered so far are passed on before the history is cleared, and only
            // then is a forced refetch started.
            TwgDealsLib.instance()
                .browseDealActionSelectListener
                .trackProductImpressions(swipeRefreshLayout.context)
            TwgDealsLib.instance()
                .browseDealActionSelectListener
                .clearProductImpressionsHistory(swipeRefreshLayout.context)

            fetchBrowseDealProducts(true)
        }

        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed,
        // even if the fragment lives on.
        browseDealViewModel.getProductList().observe(viewLifecycleOwner) {
            handleProductList(it)
        }

        browseDealViewModel.getNetworkState().observe(viewLifecycleOwner) {
            handleNetworkState(it)
        }

        wishListViewModel.getAddToWishlistState().observe(viewLifecycleOwner) {
            onAddToWishListResult(it)
        }

        wishListViewModel.getRemoveFromWishlistState().observe(viewLifecycleOwner) {
            onRemoveFromWishListResult(it)
        }

        // Runs after all observers are registered, so the first network states and list reach the
        // UI handlers.
        fetchBrowseDealProducts()

    }

    private fun onRemoveFromWishListResult(removeFromWishListState: RemoveFromWishListState) {
        wishListUiHelper.setRemovingState(removeFromWishListState)
    }

    private fun onAddToWishListResult(addToWishListState: AddToWishListState) {
        wishListUiHelper.setAddingState(addToWishListState)
    }


    /**
     * When the grid is not set up yet, the check returns early instead of throwing.
     */
    private fun trackVisibleProducts() {
        if (!::gridLayoutManager.isInitialized)
            return
        // With an empty list both positions are -1, so the loop runs once, finds no view holder
        // and records nothing.
        var firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()

        while (firstVisibleItemPosition <= lastVisibleItemPosition) {
            val viewHolder =
                productsRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)
            // Only ProductViewHolder items whose tag holds a Product are reported, with their
            // adapter position.
            if (viewHolder is ProductViewHolder) {
                val viewHolderProduct = viewHolder.itemView.tag as? Product
                viewHolderProduct?.let { product ->
                    context?.let { context ->
                        TwgDealsLib.instance()
                            .browseDealActionSelectListener
                            .trackProductImpression(context, product, firstVisibleItemPosition)
                    }

                }
            }

            firstVisibleItemPosition++
        }
    }

    private fun fetchBrowseDealProducts(forceRefresh: Boolean = false) {
        browseDealViewModel.getBrowseTheDealProducts(forceRefresh)
    }

    override fun onPause() {
        super.onPause()

        // Records what is still on screen, then asks the listener to pass on all gathered
        // impressions as the user leaves.
        trackVisibleProducts()
        context?.let {
            TwgDealsLib.instance()
                .browseDealActionSelectListener
                .trackProductImpressions(it)
        }
    }


    private fun handleNetworkState(networkState: NetworkState) {
        // The adapter's loading-more indicator follows LOADING alone and is hidden for every other
        // status.
        browseDealAdapter.showLoadingMore(networkState.status == Status.LOADING)

        when (networkState.status) {

            Status.LOADING -> {
                // The full-screen loader is used only with no items or during a pull-to-refresh;
                // otherwise only the adapter's indicator shows while more products load.
                if (browseDealAdapter.currentList == null || browseDealAdapter.currentList.isEmpty() || swipeRefreshLayout.isRefreshing)
                    showLoadingUi()
            }

            Status.SUCCESS -> {
                showContentUi()
            }

            Status.SUCCESS_NO_DATA -> {
                showEmptyUi()
            }

            Status.FAILED -> {
                // If products are already loaded, show error as snackbar. If not, show error UI
                if (browseDealViewModel.getProductList().value.isNullOrEmpty()) {
                    showErrorUi(networkState.errorTitle, networkState.errorDescription)
                } else {
                    // Any earlier snackbar is dismissed first, so the field always holds the
                    // latest one.
                    loadingMoreSnackBar?.dismiss()
                    loadingMoreSnackBar = Snackbar.make(
                        swipeRefreshLayout,
                        "Unable to load more products.",
                        Snackbar.LENGTH_SHORT
                    )

                    loadingMoreSnackBar?.show()
                }
            }

            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports the screen view on every resume, with the pageType added to the bundle.
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName, this,
            Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    /**
     * Each show method hides the other groups and shows one; all except showLoadingUi also stop
     * the refresh spinner.
     */
    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
    }

    private fun showErrorUi(errorTitle: String?, errorDescription: String?) {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.tvErrorTitle.text = errorTitle
        viewBinding.tvErrorDescription.text = errorDescription
        viewBinding.groupError.show()
    }

    private fun showContentUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.swipeRefreshContainer.show()
    }

    /**
     * Leaves isRefreshing as is, although the swipe container itself is hidden.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }

    private fun handleProductList(productList: List<BrowseDealDataSection>) {
        // Every list emitted by the view model is handed to the adapter as a whole.
        browseDealAdapter.submitList(productList)
    }

    companion object {

        // Bundle keys
        private const val KEY_DEAL_PROMOTION_DATA = "deal_promotion_data"

        /**
         * Factory method to create a new instance of this fragment
         *
         * @param dealPromotionData  [BrowseDealPromotionData] - details of offer promotion
         * @return A new instance of fragment BrowseDealFragment.
         */
        fun newInstance(dealPromotionData: BrowseDealPromotionData) = BrowseDealFragment().apply {
            // The data is stored under the same key that onCreate reads back.
            val arguments = Bundle()
            arguments.putParcelable(KEY_DEAL_PROMOTION_DATA, dealPromotionData)
            this.arguments = arguments
        }
    }
}
