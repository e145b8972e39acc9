/*
 * Shows a pull-to-refresh list of deals and swaps between loading, content, empty and error
 * layouts. The view model owns the data: the fragment asks it for deals on view creation, on
 * either retry button and on swipe-refresh. Its dealsList LiveData feeds the adapter, and its
 * networkState LiveData picks which layout is visible. Every show*Ui method hides the other groups
 * before showing its own, so exactly one state is on screen. Each onResume reports an analytics
 * screen view.
 */
package com.synovo.deals.presentation.dealslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.networking.Status
import com.synovo.deals.R
import com.synovo.deals.TwgDealsLib
import com.synovo.deals.databinding.FragmentDealsListBinding
import com.synovo.deals.presentation.dealslist.model.DealsListDataSection
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 *
 * DealsListFragment:
 *
 * A simple [androidx.fragment.app.Fragment] subclass.
 * Use the [DealsListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

@AndroidEntryPoint(Fragment::class)
class DealsListFragment : Hilt_DealsListFragment() {

    /**
     * Filled in by Hilt when the fragment attaches, so it is ready by onResume, its only use.
     */
    @Inject
    lateinit var analytics: Analytics

    /**
     * Scoped to this fragment by viewModels(), so the list and network state outlive view
     * recreation.
     */
    private val dealsListViewModel: DealsListViewModel by viewModels()

    private lateinit var dealsListAdapter: DealsListAdapter

    private lateinit var viewBinding: FragmentDealsListBinding

    /**
     * Held so a new failure snackbar can dismiss the previous one instead of queuing behind it.
     */
    private var loadingMoreSnackBar: Snackbar? = null

    private val pageType = "homepage"
    private val analyticsScreenName = "all deals"

    companion object {

        /**
         * Creates a new instance of this fragment with empty arguments.
         */
        fun newInstance() =
                DealsListFragment().apply {
                    arguments = Bundle()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dealsListAdapter = DealsListAdapter(TwgDealsLib.instance().dealsListActionSelectListener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentDealsListBinding.inflate(inflater)
        // Both retry buttons fetch without forcing a refresh.
        viewBinding.btnEmptyRetry.setOnClickListener { fetchDeals() }
        viewBinding.btnRetry.setOnClickListener { fetchDeals() }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Deals list
        view.findViewById<RecyclerView>(R.id.rv_deals).apply {
            // RecyclerView Item Decor
            addItemDecoration(DealsListItemDecoration(context).apply {
                setDividerColor(R.color.divider_line_color)
            })

            layoutManager = LinearLayoutManager(context)

            val dealsListActionSelectListener = TwgDealsLib.instance().dealsListActionSelectListener
            // A fresh adapter is built for each view and stored in the field, replacing the one
            // from onCreate; handleDealsList and the refresh listener submit to this instance.
            dealsListAdapter = DealsListAdapter(dealsListActionSelectListener)
            adapter = dealsListAdapter
        }

        // Pull to refresh
        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            // Clears the visible rows before forcing a reload, so stale deals are not shown while
            // fresh data loads.
            dealsListAdapter.submitList(listOf())
            fetchDeals(true)
        }

        // Observe
        dealsListViewModel.dealsList.observe(viewLifecycleOwner) { handleDealsList(it) }

        dealsListViewModel.networkState.observe(viewLifecycleOwner) { handleNetworkState(it) }

        // Runs on every view creation, including after returning from the back stack; forceRefresh
        // stays false.
        fetchDeals()
    }

    /**
     * Handles displaying of deal list response.
     */
    private fun handleDealsList(productList: List<DealsListDataSection>) {
        dealsListAdapter.submitList(productList)
    }

    /**
     * Fetches page of deals.
     */
    private fun fetchDeals(forceRefresh: Boolean = false) {
        dealsListViewModel.getDealsList(forceRefresh)
    }

    /**
     * Handles displaying of network API states.
     */
    private fun handleNetworkState(networkState: NetworkState) {
        // Statuses other than these four leave the current layout unchanged.
        when (networkState.status) {
            Status.LOADING -> showLoadingUi()
            Status.SUCCESS -> showContentUi()
            Status.SUCCESS_NO_DATA -> showEmptyUi()
            Status.FAILED -> {
                // A failure with nothing loaded, whether null or an empty list, takes the
                // full-screen error. If deals are already shown, for example 20 rows and a failed
                // next page, the list stays and only a snackbar reports it.
                if (dealsListViewModel.dealsList.value.isNullOrEmpty()) {
                    showErrorUi(networkState.errorTitle, networkState.errorDescription)
                } else {
                    loadingMoreSnackBar?.dismiss()
                    showContentUi()
                    loadingMoreSnackBar = Snackbar.make(viewBinding.swipeRefreshContainer, "Unable to load more deals.", Snackbar.LENGTH_SHORT).apply {
                        show()
                    }
                }
            }
            else -> {
                // Do nothing.
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume with pageType "homepage", so each return to this screen counts as a
        // view.
        analytics.firebaseTracker().trackFirebaseScreen(analyticsScreenName, this,
            Bundle().apply {
                putString("pageType", pageType)
            })

    }

    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        // Stops any swipe-refresh spinner the user started. The empty, error and content states
        // reset it too.
        viewBinding.swipeRefreshContainer.isRefreshing = false
        viewBinding.groupEmpty.show()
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
    }

    /**
     * Unlike the other states, this leaves isRefreshing alone; the container is hidden while
     * loading anyway.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }
}
