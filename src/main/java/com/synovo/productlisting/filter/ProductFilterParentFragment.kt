/*
 * Shows the top-level list of product filter facets and passes user actions to a view model scoped
 * to the hosting activity. newInstance stores the page title in the arguments. onViewCreated
 * builds the adapter, whose listener forwards select, clear and change events to the view model.
 * It then binds views in wireControls and starts the LiveData observers in subscribeUI. The
 * adapter must be created before wireControls, because that method attaches it to the RecyclerView
 * and reading an unset lateinit throws. While loading, both buttons are disabled and the list is
 * swapped for a progress view.
 */
package com.synovo.productlisting.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.category.FacetModel
import com.synovo.productlisting.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class ProductFilterParentFragment : Hilt_ProductFilterParentFragment() {

    /**
     * Scoped to the activity, so other fragments in the same activity get this same view model
     * instance and share its filter state.
     */
    private val productListFilterViewModel: ProductListFilterViewModel by activityViewModels()

    private lateinit var title: TextView

    private lateinit var recyclerView: RecyclerView

    private lateinit var btnApply: Button

    private lateinit var btnClear: Button

    private lateinit var progressBar: View

    private lateinit var filterParentAdapter: FilterParentAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_parents, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when the fragment was created without newInstance; the value is captured by
        // the listener below and only passed along on facet changes.
        val pageTitle = arguments?.getString(PAGE_TITLE)
        filterParentAdapter =
            FilterParentAdapter(object : ProductFilterParentSelectionListener {
                override fun onProductFilterParentSelected(facetModel: FacetModel) {
                    productListFilterViewModel.filterParentSelected(facetModel)
                }

                override fun clearFilter(facetModel: FacetModel) {
                    productListFilterViewModel.filterCleared(facetModel)
                }

                override fun onFilterChanged(facetModel: FacetModel) {
                    productListFilterViewModel.filterFacetChanged(facetModel, pageTitle)
                }
            })
        // Runs after the adapter is assigned and before the observers, so setData never reaches an
        // unset adapter.
        wireControls(view)
        subscribeUI()
    }

    private fun subscribeUI() {
        productListFilterViewModel.filterFacetsLiveData.observe(viewLifecycleOwner) {
            filterParentAdapter.setData(it)
        }
        productListFilterViewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                btnApply.isEnabled = false
                btnClear.isEnabled = false
                progressBar.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                // The loading text stays after loading ends, because the other branch does not
                // touch the title; it is replaced only when totalProductsLiveData emits.
                title.setText(R.string.loading)
            } else {
                // The clear button's state is driven by hasCustomFilterLiveData
                btnApply.isEnabled = true
                progressBar.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
            }
        }
        productListFilterViewModel.totalProductsLiveData.observe(viewLifecycleOwner) {
            // The plural form is chosen by the count, which is also the format argument, so a
            // count of 1 and a count of 5 can use different forms.
            title.text = resources.getQuantityString(R.plurals.result_count, it, it)
        }

        productListFilterViewModel.hasCustomFilterLiveData.observe(viewLifecycleOwner) {
            btnClear.isEnabled = it
        }
    }

    private fun wireControls(view: View) {
        title = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.rv_filter_parents)
        recyclerView.layoutManager =
            LinearLayoutManager(view.context)
        val dividerItemDecoration =
            DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the call yields null and the decoration keeps its
        // default divider.
        ContextCompat.getDrawable(recyclerView.context, R.drawable.list_divider)
            ?.let { dividerItemDecoration.setDrawable(it) }
        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.adapter = filterParentAdapter
        progressBar = view.findViewById(R.id.progress_bar_filter)
        btnApply = view.findViewById(R.id.btn_filter_apply)
        btnClear = view.findViewById(R.id.btn_filter_clear)
        btnApply.setOnClickListener { productListFilterViewModel.filterEditingDone() }
        // This only sends the request; the button's enabled state comes back through
        // hasCustomFilterLiveData.
        btnClear.setOnClickListener { productListFilterViewModel.clearAllFilters() }
    }

    companion object {

        /**
         * newInstance writes the title under this key, and onViewCreated reads it back from the
         * arguments.
         */
        private const val PAGE_TITLE = "PAGETITLE"
        fun newInstance(pageTitle: String): ProductFilterParentFragment {
            val productFilterParentFragment = ProductFilterParentFragment()
            val bundle = Bundle()
            bundle.putString(PAGE_TITLE, pageTitle)
            productFilterParentFragment.arguments = bundle
            return productFilterParentFragment
        }
    }
}
