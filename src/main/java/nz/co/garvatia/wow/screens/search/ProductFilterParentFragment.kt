/*
 * Shows the list of filter parent facets held by an activity-scoped view model and relays the
 * adapter's selection, change and clear events back to it. onViewCreated builds the adapter first,
 * then wireControls binds views and attaches the adapter, then subscribeUI starts observing the
 * facet list and loading state. While loading, the list is hidden, both buttons are disabled and
 * the title reads as loading. When loading ends, the title shows the product count instead.
 */
package nz.co.garvatia.wow.screens.search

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
import com.synovo.productlisting.filter.ProductFilterParentSelectionListener
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.viewmodel.ProductListFilterViewModel
import nz.co.garvatia.wow.screens.search.adapters.FilterParentAdapter

@AndroidEntryPoint(Fragment::class)
class ProductFilterParentFragment : Hilt_ProductFilterParentFragment() {
    /**
     * Scoped to the hosting activity, so filter state is shared with other components of that
     * activity and outlives this fragment's view.
     */
    private val productListFilterViewModel by activityViewModels<ProductListFilterViewModel>()

    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var filterParentAdapter: FilterParentAdapter
    private lateinit var progressBar: View
    private lateinit var btnApply: Button
    private lateinit var btnClear: Button

    companion object {
        fun newInstance() = ProductFilterParentFragment().apply { arguments = Bundle() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_filter_parents, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before wireControls and subscribeUI because both dereference the
        // lateinit field, and an early access would throw.
        filterParentAdapter = FilterParentAdapter(object : ProductFilterParentSelectionListener {
            override fun onFilterChanged(facetModel: FacetModel) {
                productListFilterViewModel.filterFacetChanged(facetModel)
            }
            override fun onProductFilterParentSelected(facetModel: FacetModel) {
                productListFilterViewModel.filterParentSelected(facetModel)
            }
            override fun clearFilter(facetModel: FacetModel) {
                productListFilterViewModel.filterCleared(facetModel)
            }
        })
        wireControls(view)
        subscribeUI()
    }

    /**
     * Observers use viewLifecycleOwner so they detach when the view is destroyed and never touch
     * views from a previous onCreateView.
     */
    private fun subscribeUI() {
        productListFilterViewModel.filterFacetsLiveData.observe(viewLifecycleOwner) { facetParents ->
            filterParentAdapter.setData(facetParents)
        }
        productListFilterViewModel.isLoadingLiveData.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                btnApply.isEnabled = false
                btnClear.isEnabled = false
                progressBar.visibility =  View.VISIBLE
                recyclerView.visibility = View.GONE
                title.setText(R.string.loading)
            } else {
                btnApply.isEnabled = true
                // Clear is enabled only if a custom filter is reported, and a null value counts as
                // false. The value is read once when loading finishes, so later changes alone do
                // not toggle the button.
                btnClear.isEnabled = productListFilterViewModel.hasCustomFilterLiveData.value ?: false
                progressBar.visibility =  View.GONE
                recyclerView.visibility = View.VISIBLE
                // A null total falls back to 0. For example, a total of 1 picks the singular
                // plural form and formats "1" into it.
                val resultCount = productListFilterViewModel.totalProductsLiveData.value ?: 0
                title.text = resources.getQuantityString(R.plurals.result_count, resultCount, resultCount)
            }
        }
    }

    private fun wireControls(view: View) {
        title = view.findViewById(R.id.tv_title)
        recyclerView = view.findViewById(R.id.rv_filter_parents)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        val divider = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        // If the drawable cannot be resolved, the decoration keeps its default divider.
        ContextCompat.getDrawable(recyclerView.context, R.drawable.list_divider)?.let {
            divider.setDrawable(it)
        }
        recyclerView.addItemDecoration(divider)

        recyclerView.adapter = filterParentAdapter

        progressBar = view.findViewById(R.id.progress_bar_filter)
        btnApply = view.findViewById(R.id.btn_filter_apply)
        btnClear = view.findViewById(R.id.btn_filter_clear)
        // Apply and Clear only notify the view model, and any resulting state change reaches this
        // screen through the observers above.
        btnApply.setOnClickListener {
            productListFilterViewModel.filterEditingDone()
        }
        btnClear.setOnClickListener {
            productListFilterViewModel.clearAllFilters()
        }
    }

}
