/*
 * Shows a pull-to-refresh list of categories for a home-screen tab and switches between loading,
 * content, empty and error panels as the view model reports network state. Requests go from
 * fetchData to specialsViewModel. Its categories LiveData fills the adapter, and its networkState
 * LiveData picks which panel is visible; both are observed against the view lifecycle from
 * onViewCreated. Each onResume refetches and logs a screen view to three trackers. The
 * performedRetry flag is shared by the retry button, handleError and showContentUi, and decides
 * whether a failure shows the inline error panel or a modal report dialog.
 */
package nz.co.garvatia.wow.screens.specials

import androidx.fragment.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.networking.Status
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.IHomeScreenTab
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.databinding.FragmentSpecialsBinding
import nz.co.garvatia.wow.screens.browse.IBrowseActions
import nz.co.garvatia.wow.screens.browse.adapter.CategoriesAdapter
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.AppNavigator

@AndroidEntryPoint(Fragment::class)
class SpecialsFragment : Hilt_SpecialsFragment(), IHomeScreenTab, IBrowseActions {


    /**
     * Obtained through viewModels(), so it is scoped to the fragment and outlives the view, while
     * the lateinit view fields below are rebuilt in every onCreateView.
     */
    private val specialsViewModel: SpecialsViewModel by viewModels()
    /**
     * Assigned only in onCreateView, so reset() or any observer running before the view exists
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: FragmentSpecialsBinding
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var recyclerView: RecyclerView


    @Inject
    lateinit var configManager: ConfigManager
    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var appNavigator: AppNavigator

    /**
     * Set only by btnRetry and cleared on success or after the report dialog, so only a failure
     * that follows a btnRetry press escalates to the dialog.
     */
    private var performedRetry = false
    private val analyticsName = "Deals"
    private val pageType = "homepage"

    companion object {
        fun newInstance(): SpecialsFragment = SpecialsFragment()
    }

    /**
     * Intentionally empty because reloading is driven by onResume.
     */
    override fun reloadData() {}

    override fun reset() {
        recyclerView.smoothScrollToPosition(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentSpecialsBinding.inflate(inflater)

        // Unlike btnRetry, this button leaves performedRetry untouched, so a failure after it
        // still uses the inline panel.
        viewBinding.btnEmptyRetry.setOnClickListener { fetchData() }

        viewBinding.btnRetry.setOnClickListener {
            performedRetry = true
            fetchData()
        }
        // Cleared for each new view so a retry started on an earlier view does not carry over.
        performedRetry = false

        // The adapter starts empty, and rows arrive later through setCategories in the categories
        // observer.
        val items = mutableListOf<Category>()
        categoriesAdapter = CategoriesAdapter(items, this, configManager = configManager)

        recyclerView = viewBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = categoriesAdapter

        // The spinner started by the swipe is stopped by the networkState observer, whatever
        // status arrives.
        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            fetchData()
        }

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeToViewModel()
    }

    private fun fetchData() = specialsViewModel.fetchSpecials()

    override fun onResume() {
        super.onResume()
        // Fetching here reloads the specials on the first display and on every return to the tab.
        fetchData()
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName.lower(), this,
            Bundle().apply { putString("pageType", pageType) }
        )
    }

    private fun subscribeToViewModel() {
        specialsViewModel.categories.observe(viewLifecycleOwner) { categories ->
            categoriesAdapter.setCategories(categories!!)
        }
        // isRefreshing is cleared before branching, so even a LOADING emission hides the swipe
        // spinner and leaves only groupLoading visible.
        specialsViewModel.networkState.observe(viewLifecycleOwner) { networkState ->
            viewBinding.swipeRefreshContainer.isRefreshing = false

            when (networkState?.status) {
                Status.LOADING -> showLoadingUi()
                Status.SUCCESS -> showContentUi()
                Status.FAILED -> handleError(networkState.errorTitle, networkState.errorDescription)
                Status.SUCCESS_NO_DATA -> showEmptyUi()
                else -> {}
            }
        }
    }

    /**
     * Navigation is skipped when the fragment has no context, for example after it is detached.
     */
    override fun showSubCategories(category: Category) { context?.let { appNavigator.showSubCategories(it, category) } }

    override fun showProducts(category: Category) { context?.let { appNavigator.showCategoryProducts(it, category) } }

    override fun showProductsWithSubCategories(category: Category) {}

    override fun onCategoryExpanded(category: Category) {}

    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
    }

    private fun handleError(errorTitle: String?, errorDescription: String?) {
        // For example, if the first load fails, the inline panel appears. If the user then taps
        // btnRetry, the flag becomes true, and the next failure opens the dialog and clears the
        // flag, so a further failure goes inline again.
        if (performedRetry) {
            showErrorReportUi()
            performedRetry = false
        } else {
            showErrorUi(errorTitle, errorDescription)
        }
    }

    /**
     * groupError is not hidden here, so an inline error panel that is already showing stays behind
     * the dialog.
     */
    private fun showErrorReportUi() {
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupEmpty.hide()
        viewBinding.groupLoading.hide()
        viewBinding.swipeRefreshContainer.isRefreshing = false

        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(getString(R.string.error_occurred))
            setMessage(getString(R.string.try_again_later))
            // Because the dialog cannot be cancelled, only its two buttons dismiss it. The email
            // button opens feedback only when the host activity is an AbstractBaseActivity.
            setCancelable(false)
            setNegativeButton(getString(R.string.close)) { dialog, _ ->
                dialog.dismiss()
            }
            setPositiveButton(getString(R.string.email_us)) { dialog, _ ->
                dialog.dismiss()
                (activity as? AbstractBaseActivity)?.openAppFeedback(getString(R.string.error_report_email_subject))
            }
            show()
        }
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
        // Clearing the flag on success means a later failure starts again at the inline panel.
        performedRetry = false
    }

    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }
}
