/*
 * Shows a list of deals in a RecyclerView inside a swipe-to-refresh container, with the data
 * loaded through a view model. The fragment asks the view model for deals when its view is
 * created, when either retry button is tapped and on pull-to-refresh. It then observes two
 * LiveData streams: the deal list goes straight to the adapter, and the network state chooses
 * between the loading, content, empty and error layouts. When a request fails while items are
 * already loaded, those items stay on screen and a short Snackbar appears instead of the error
 * layout. A screen view is sent to analytics on every resume.
 */
package com.synovo.productlisting.deals.presentation.dealslist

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
import com.synovo.productlisting.R
import com.synovo.productlisting.databinding.FragmentDealsListBinding
import com.synovo.productlisting.deals.TwgDealsLib
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDataSection
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class DealsListFragment : Hilt_DealsListFragment() {
    private lateinit var dealsListAdapter: DealsListAdapter
    private val dealsListViewModel: DealsListViewModel by viewModels()
    private lateinit var viewBinding: FragmentDealsListBinding
    /**
     * Kept so that a later failure can dismiss the previous Snackbar before showing a new one; it
     * stays null until the first failure that happens while items are loaded.
     */
    private var loadingMoreSnackBar: Snackbar? = null
    /**
     * Both values are sent with the screen-tracking call in onResume.
     */
    private val analyticsScreenName = "all deals"
    private val pageType = "homepage"

    @Inject
    lateinit var analytics: Analytics

    companion object {
        fun newInstance(): DealsListFragment {
            return DealsListFragment().apply {
                arguments = Bundle()
            }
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
    ): View? {
        viewBinding = FragmentDealsListBinding.inflate(inflater)
        // Both retry buttons request a normal fetch, not a refresh.
        viewBinding.btnEmptyRetry.setOnClickListener { fetchDeals() }
        viewBinding.btnRetry.setOnClickListener { fetchDeals() }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_deals).apply {
            addItemDecoration(DealsListItemDecoration(context).apply {
                setDividerColor(R.color.divider_line_color)
            })
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // A new adapter is built each time the view is created; the observer below repopulates
            // it because LiveData delivers its latest value to a new observer.
            dealsListAdapter =
                DealsListAdapter(TwgDealsLib.instance().dealsListActionSelectListener)
            adapter = dealsListAdapter
        }

        viewBinding.swipeRefreshContainer.setOnRefreshListener {
            // Clears the visible rows so that stale deals don't stay on screen while the refreshed
            // list loads.
            dealsListAdapter.submitList(emptyList())
            fetchDeals(shouldRefresh = true)
        }

        dealsListViewModel.dealsList.observe(viewLifecycleOwner) {
            handleDealsList(it)
        }
        dealsListViewModel.networkState.observe(viewLifecycleOwner) {
            // A null network state would throw a NullPointerException here.
            handleNetworkState(it!!)
        }
        // Runs on every view creation, so a view rebuilt from the back stack fetches again.
        fetchDeals()
    }

    private fun fetchDeals(shouldRefresh: Boolean = false) {
        dealsListViewModel.getDealsList(shouldRefresh)
    }

    private fun handleNetworkState(networkState: NetworkState) {
        with(networkState) {
            when (status) {
                Status.LOADING -> showLoadingUi()
                Status.SUCCESS -> showContentUi()
                Status.SUCCESS_NO_DATA -> showEmptyUi()
                Status.FAILED -> {
                    // This checks the view model's list, not the adapter's rows. For example, 20
                    // loaded deals keep the content visible with a Snackbar, while a null or empty
                    // list shows the full error layout.
                    if (!dealsListViewModel.dealsList
                            .value.isNullOrEmpty()
                    ) { //When some items are already present, don't hide them, show a Snackbar
                        showContentUi()
                        loadingMoreSnackBar?.dismiss()
                        loadingMoreSnackBar = Snackbar.make(
                            viewBinding.swipeRefreshContainer,
                            "Unable to load more deals.",
                            Snackbar.LENGTH_SHORT
                        ).apply { show() }
                    } else {
                        // errorTitle and errorDescription come from the NetworkState, through the
                        // with block.
                        showErrorUi(errorTitle, errorDescription)
                    }
                }
            }
        }
    }

    private fun handleDealsList(productList: List<DealsListDataSection>?) {
        dealsListAdapter.submitList(productList)
    }

    /**
     * Screen tracking runs on every resume, including a return to this fragment, not only on first
     * display.
     */
    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            Bundle().apply {
                putString(
                    "pageType",
                    pageType
                )
            }
        )
    }

    private fun showEmptyUi() {
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.hide()
        // Stops the pull-to-refresh spinner once a result arrives; the content and error layouts
        // do the same.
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
     * isRefreshing is left as it is here, but the container is hidden, so its spinner isn't
     * visible while loading.
     */
    private fun showLoadingUi() {
        viewBinding.groupEmpty.hide()
        viewBinding.groupError.hide()
        viewBinding.swipeRefreshContainer.hide()
        viewBinding.groupLoading.show()
    }
}
