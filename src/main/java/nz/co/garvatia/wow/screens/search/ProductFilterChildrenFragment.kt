/*
 * Shows the child values of one filter facet that was picked elsewhere, and lets the user leave
 * that list. The activity-scoped ProductListFilterViewModel supplies the selected parent facet
 * through LiveData, and each non-null emission rebinds the list. The colour facet gets a
 * five-column grid and every other facet gets a single column. The back text, back image and apply
 * button all call the same view model method. Screen views are reported to two trackers on every
 * resume.
 */
package nz.co.garvatia.wow.screens.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.response.category.FacetModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.screens.products.viewmodel.ProductListFilterViewModel
import nz.co.garvatia.wow.screens.search.adapters.FilterChildrenAdapter

@AndroidEntryPoint(Fragment::class)
class ProductFilterChildrenFragment : Hilt_ProductFilterChildrenFragment() {
    private val analyticsName = "Filter Criteria"

    private lateinit var recyclerView: RecyclerView
    private lateinit var backText: TextView
    private lateinit var backImage: ImageView
    private lateinit var btnApply: Button

    /**
     * Shared with the host activity, so the selected facet and the close calls pass through one
     * instance that outlives this fragment.
     */
    private val productListFilterViewModel: ProductListFilterViewModel by activityViewModels()
    /**
     * Holds the last facet the observer received; it stays null until the first non-null emission
     * and is read back through getFacetModel.
     */
    private var facetModel: FacetModel? = null

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var analyticsHub: AnalyticsHub

    companion object {
        fun newInstance(): ProductFilterChildrenFragment {
            val fragment = ProductFilterChildrenFragment()
            // The bundle stays empty because the facet comes from the view model, not from
            // arguments.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_children, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wireControls(view)

        // Tied to the view lifecycle, so updates stop when the view is destroyed; a null emission
        // leaves the current title and list unchanged.
        productListFilterViewModel.selectedParentFilterFacetLiveData.observe(
            viewLifecycleOwner
        ) { model ->
            model?.let {
                facetModel = it
                backText.text = it.name

                // The match ignores case, so "C_COLOUR" also takes the grid branch.
                if (it.id.equals("c_colour", true)) {
                    // The colour adapter is given the whole facet, so a null values list is
                    // replaced in place on that shared facet object with an empty one.
                    if (it.values == null) {
                        it.values = arrayListOf()
                    }
                    val filterChildrenAdapter = FilterChildrenAdapter(it, configManager)
                    // Five spans per row, matching the span sizes returned below.
                    val layoutManager = GridLayoutManager(view.context, 5)

                    // Items of view type 0 take the whole row; the rest share it five across
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // For example, one type-0 item followed by five of another type gives
                            // two rows: the type-0 item alone, then the other five side by side.
                            return if (filterChildrenAdapter.getItemViewType(position) == 0)
                                5
                            else
                                1
                        }
                    }
                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = filterChildrenAdapter
                }
                else {
                    val layoutManager = LinearLayoutManager(view.context)
                    recyclerView.layoutManager = layoutManager
                    // Other facets pass their values list, which may still be null here, and the
                    // single-selection flag to the adapter.
                    val filterChildrenAdapter =
                        FilterChildrenAdapter(
                            it.values,
                            it.isSingleSelection,
                            configManager
                        )
                    recyclerView.adapter = filterChildrenAdapter
                }



            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both trackers get the same name every time the fragment resumes, including on return
        // from the background.
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    /**
     * Returns null if no facet has been observed yet.
     */
    fun getFacetModel(): FacetModel? {
        return facetModel
    }

    private fun wireControls(view: View) {
        recyclerView = view.findViewById(R.id.rv_filter_children)

        backText = view.findViewById(R.id.tv_back)
        // All three controls run only this call; apply does nothing else in this fragment.
        backText.setOnClickListener {
            productListFilterViewModel.filterParentClosed()
        }

        backImage = view.findViewById(R.id.iv_back)
        backImage.setOnClickListener {
            productListFilterViewModel.filterParentClosed()
        }

        btnApply = view.findViewById(R.id.btn_filter_apply)
        btnApply.setOnClickListener {
            productListFilterViewModel.filterParentClosed()
        }
    }
}
