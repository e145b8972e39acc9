/*
 * Home-screen tab that shows featured-category bands above a tree of root categories, each loaded
 * by its own view model. onResume calls fetchData, which asks both view models to load, with a
 * forced refresh only on retry or pull-to-refresh. subscribeUI passes each list to its adapter
 * and, whenever either network state changes, updateUi works out one screen state from both. The
 * IBrowseActions callbacks navigate and record analytics. performedRetry records whether the last
 * load came from the error retry button, and handleError uses it to choose between the inline
 * error and a report dialog.
 */
package nz.co.garvatia.wow.screens.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandItemDecorator
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandViewModel
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.IHomeScreenTab
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.databinding.FragmentBrowseBinding
import nz.co.garvatia.wow.screens.browse.adapter.BrowseAdapter
import nz.co.garvatia.wow.screens.browse.adapter.CategoryParent
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.AppNavigator

/**
 * Exact, case-sensitive match of the id against the list; an empty list never matches.
 */
fun isInVisualCategoryExclusionList(
  categoryId: String,
  subCategoryExclusionList: List<String>,
): Boolean {
  return subCategoryExclusionList.contains(categoryId)
}

/**
 * Picks a navigation for a tapped category. One with no children opens its products. A parent
 * opens products with sub-categories only when visual categories are enabled and its id is not
 * excluded; otherwise it opens the sub-category list. Example: a parent with id "12", visual
 * categories on and "12" in the exclusion list calls showSubCategories.
 */
fun performCategorySelectAction(
  category: Category,
  configManager: ConfigManager,
  actions: IBrowseActions,
) {
  if (category.categories.isNullOrEmpty()) {
    actions.showProducts(category)
  } else if (configManager.isVisualCategoriesEnabled) {
    // A null id is checked as an empty string.
    val categoryId = category.categoryId ?: ""
    val visualCategoryExclusions = configManager.visualCategoryExclusionList
    if (isInVisualCategoryExclusionList(categoryId, visualCategoryExclusions)) {
      actions.showSubCategories(category)
    } else {
      actions.showProductsWithSubCategories(category)
    }
  } else {
    actions.showSubCategories(category)
  }
}

@AndroidEntryPoint(Fragment::class)
class BrowseFragment :
    IHomeScreenTab,
    IBrowseActions,
    TilesListener,
    Hilt_BrowseFragment() {

    @Inject
    lateinit var appNavigator: AppNavigator

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var configManager: ConfigManager

    /**
     * Both view models are scoped to this fragment, so they and their loaded data survive view
     * recreation while the fragment lives.
     */
    private val browseViewModel: BrowseViewModel by viewModels()
    private val bandViewModel: BandViewModel by viewModels()

    private lateinit var viewBinding: FragmentBrowseBinding
    private lateinit var browseAdapter: BrowseAdapter
    private lateinit var featuredCategoriesAdapter: BandAdapter
    private lateinit var rvFeaturedCategories: RecyclerView
    private lateinit var bandsLayoutManager: GridLayoutManager
    private lateinit var rvCategoryTree: RecyclerView

    private lateinit var scrollView: NestedScrollView
    private var dummyFocus: View? = null
    private lateinit var pageName: String

    private val analyticsName = "Browse categories"
    private val pageType = "homepage"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "categorypage-new" when the config has no page names or no browse entry;
        // set in onCreate so the band view model has it before the first fetch in onResume.
        pageName = configManager.pageNames?.browse ?: "categorypage-new"
        bandViewModel.pageName = pageName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentBrowseBinding.inflate(inflater)
        // The empty-state retry forces a reload but leaves performedRetry false, so a failure
        // after it shows the inline error rather than the dialog.
        viewBinding.btnEmptyRetry.setOnClickListener { fetchData(true) }
        viewBinding.btnRetry.setOnClickListener {
            // Marks the reload so that, if it fails, handleError shows the report dialog.
            performedRetry = true
            fetchData(true)
        }
        // Reset on each new view so a flag left over from an earlier view does not turn the next
        // failure into a dialog.
        performedRetry = false
        return viewBinding.root
    }

    private var performedRetry = false

    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
    }

    /**
     * A first failure shows the inline error with its retry button; a failure right after that
     * retry shows the report dialog and clears the flag, so the next failure goes back to the
     * inline error.
     */
    private fun handleError() {
        if (performedRetry) {
            showErrorReportUi()
            performedRetry = false
        } else {
            showErrorUi(getString(R.string.error_occurred), getString(R.string.try_again_later))
        }
    }

    private fun showErrorReportUi() {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false


        // The dialog cannot be dismissed by tapping outside, so the user must pick Close or Email
        // us; the feedback flow opens only when the host activity is an AbstractBaseActivity.
        val alertDialogBuilder = MaterialAlertDialogBuilder(requireContext())
        alertDialogBuilder.setTitle(getString(R.string.error_occurred))
        alertDialogBuilder.setMessage(getString(R.string.try_again_later))
        alertDialogBuilder.setCancelable(false)

        alertDialogBuilder.setNegativeButton(getString(R.string.close)) { dialog, _ ->
            dialog.dismiss()
        }
        alertDialogBuilder.setPositiveButton(getString(R.string.email_us)) { dialog, _ ->
            dialog.dismiss()
            (activity as? AbstractBaseActivity)?.openAppFeedback(getString(R.string.error_report_email_subject))
        }

        alertDialogBuilder.show()
    }

    private fun showErrorUi(errorTitle: String, errorMessage: String) {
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
        // A successful load clears the retry flag, so a later failure starts again with the inline
        // error.
        performedRetry = false
    }

    /**
     * The refreshing flag is left as it is; it is cleared when a content, error, empty or report
     * state follows.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wireControls(view)

        browseAdapter = BrowseAdapter(browseActions = this, configManager = configManager)
        featuredCategoriesAdapter = BandAdapter(viewLifecycleOwner, priceMapper, tilesListener = this)

        rvCategoryTree.layoutManager = LinearLayoutManager(rvCategoryTree.context)

        rvCategoryTree.adapter = browseAdapter

        rvFeaturedCategories.adapter = featuredCategoriesAdapter
        rvFeaturedCategories.addItemDecoration(BandItemDecorator())

        // Two columns; the adapter gives each position's span size, so an item can take one column
        // or both.
        bandsLayoutManager =
            GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int) = featuredCategoriesAdapter.getSpanSize(position)
                }
            }
        rvFeaturedCategories.layoutManager = bandsLayoutManager

        // Pull-to-refresh forces both view models to reload.
        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            fetchData(true)
        }

        // Subscribe UI
        subscribeUI()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume; without forceRefresh the category view model reuses categories it
        // already holds instead of calling the API.
        fetchData(false)
        trackScreen()
    }

    override fun reloadData() {
    }

    fun fetchData(forceRefresh: Boolean) {
        bandViewModel.getBandSections(forceRefresh)
        browseViewModel.fetchCategories(forceRefresh)
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)

        val params = Bundle().apply {
            putString("pageType", pageType)
        }
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName.lower(), this, params)
    }

    private fun subscribeUI() {
        browseViewModel.categoriesLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                updateCategoriesUI(it)
            }
        }
        bandViewModel.bandSections.observe(viewLifecycleOwner) {
            if (it != null) {
                // Entries that are not BandSection instances are dropped before reaching the
                // adapter.
                updateFeaturedCategories(it.filterIsInstance<BandSection>())
            }
        }
        // Both state observers call updateUi, which reads both current values, so the screen
        // always reflects the pair whichever one changed.
        bandViewModel.bandSectionsState.observe(viewLifecycleOwner) { updateUi() }
        browseViewModel.networkStateLiveData.observe(viewLifecycleOwner) { updateUi() }
    }

    private fun updateUi() {
        val categoryState = browseViewModel.networkStateLiveData.value
        val bandState = bandViewModel.bandSectionsState.value

        // Order sets priority: loading beats failure, and failure beats empty. Example: categories
        // SUCCESS and bands FAILED calls handleError. The empty screen needs both sides
        // SUCCESS_NO_DATA; one empty side with the other successful, or states not yet set, fall
        // through to content.
        when {
            categoryState == NetworkState.LOADING ||
                    bandState == NetworkState.LOADING -> showLoadingUi()

            categoryState?.status == Status.FAILED ||
                    bandState?.status == Status.FAILED -> handleError()

            categoryState?.status == Status.SUCCESS_NO_DATA &&
                    bandState?.status == Status.SUCCESS_NO_DATA -> showEmptyUi()

            else -> showContentUi()
        }
    }

    private fun updateFeaturedCategories(bands: List<BandSection>) {
        // The band list is hidden when empty, but the list is submitted either way so the adapter
        // never keeps stale bands.
        if (bands.isEmpty()) {
            rvFeaturedCategories.hide()
        } else {
            rvFeaturedCategories.show()
        }
        featuredCategoriesAdapter.submitList(bands)
    }

    private fun updateCategoriesUI(categoriesDataContainer: CategoriesDataContainer) {
        val items = mutableListOf<CategoryParent>()
        // Each root category becomes one tree entry; a null category list gives an empty tree.
        categoriesDataContainer.categories?.forEach { root ->
            items.add(CategoryParent(category = root))
        }

        browseAdapter.setItems(items)
    }

    private fun wireControls(parent: View) {
        with(parent) {
            scrollView = findViewById(R.id.main_container)
            dummyFocus = findViewById(R.id.dummy_focus)

            rvFeaturedCategories = findViewById(R.id.rv_featured_category)
            // Nested scrolling is turned off on both lists so they scroll together inside the
            // outer NestedScrollView.
            ViewCompat.setNestedScrollingEnabled(rvFeaturedCategories, false)
            rvCategoryTree = findViewById(R.id.rv_category_tree)
            ViewCompat.setNestedScrollingEnabled(rvCategoryTree, false)
        }
    }

    /**
     * Navigation and the GA event happen only while the fragment has a context; the Firebase click
     * is tracked whenever the category has a name.
     */
    override fun showSubCategories(category: Category) {
        context?.let {
            appNavigator.showSubCategories(it, category)
            analytics.googleTracker().trackGAEvent("Browse", "Select Category", category.name ?: "")
        }
        category.name?.let { trackCategoryClick(it) }
    }

    private fun trackCategoryClick(category: String) {
        // The label is lowercased with the default locale and sent under the "navigation"
        // category.
        analytics.firebaseTracker().trackEvent(
            "click_category",
            bundleOf(
                "eventLabel" to category.lowercase(Locale.getDefault()),
                "eventCategory" to "navigation"
            )
        )
    }

    override fun showProductsWithSubCategories(category: Category) {
        context?.let {
            appNavigator.showCategoryProductsWithSubCategories(it, category)
            analytics.googleTracker().trackGAEvent("Browse", "Select Category", category.name ?: "")
        }
        category.name?.let { trackCategoryClick(it) }
    }

    override fun showProducts(category: Category) {
        context?.let {
            appNavigator.showCategoryProducts(it, category)
            analytics.googleTracker().trackGAEvent("Browse", "Select Category", category.name ?: "")
        }
        category.name?.let { trackCategoryClick(it) }
    }

    /**
     * Expanding a tree node is tracked by category id, not name, and does not navigate.
     */
    override fun onCategoryExpanded(category: Category) {
        analytics.googleTracker().trackGAEvent("Browse", "Tree Category Click", category.categoryId ?: "")
    }

    override fun reset() {
        // fling(0) stops any scroll still in motion so the smooth scroll to the top is not
        // overridden.
        scrollView.fling(0)
        scrollView.smoothScrollTo(0, 0)
    }

    companion object {
        fun newInstance(): BrowseFragment {
            return BrowseFragment()
        }
    }

    override fun onTileSelect(tile: Tile) {
        analytics.googleTracker()
            .trackGAEvent("Browse", "Featured Category Click", tile.analyticsActionLabel.toString())
        // The tile is tracked even when the fragment is detached, but navigation happens only with
        // a context.
        context?.let { appNavigator.onTileSelect(it, tile) }
    }

    override fun onTileConditionToggle(tile: Tile) {
    }
}
