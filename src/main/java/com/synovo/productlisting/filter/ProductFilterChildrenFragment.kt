/*
 * Shows the child values of the facet picked in the activity-scoped ProductListFilterViewModel.
 * Each non-null emission of selectedParentFilterFacetLiveData installs a new adapter and layout
 * manager: the colour facet gets a five-column grid and every other facet gets a vertical list.
 * The back text, back icon and apply button all call filterParentClosed on that shared view model.
 * Screen-view analytics go to two trackers on each resume.
 */
package com.synovo.productlisting.filter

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
import com.synovo.config.Config
import com.synovo.productlisting.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class ProductFilterChildrenFragment : Hilt_ProductFilterChildrenFragment() {

    companion object {
        /**
         * The arguments bundle is empty; the facet to show comes from the shared view model, not
         * from arguments.
         */
        fun newInstance(): ProductFilterChildrenFragment {
            val args = Bundle()
            val fragment = ProductFilterChildrenFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var analytics: Analytics

    /**
     * Scoped to the activity, so this fragment sees the same selection state as the other screens
     * that use this view model.
     */
    private val productListFilterViewModel: ProductListFilterViewModel by activityViewModels()
    private lateinit var recyclerView: RecyclerView
    private lateinit var backText: TextView
    private lateinit var backImage: ImageView
    private lateinit var btnApply: Button


    /**
     * One name is used for both trackers.
     */
    private val analyticsName: String
        get() = "Filter Criteria"


    /**
     * The last facet received from the view model; it stays null until the first non-null emission
     * and is only written here.
     */
    var facetModel: FacetModel? = null
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_filter_children, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before observing, because the observer writes to recyclerView and backText.
        wireControls(view)

        // The observer is tied to the view lifecycle. A null emission changes nothing, so the
        // previous list stays on screen.
        productListFilterViewModel.selectedParentFilterFacetLiveData.observe(viewLifecycleOwner, { facetModel ->
            facetModel?.let { facet ->
                this@ProductFilterChildrenFragment.facetModel = facet
                backText.text = facet.name

                if ("c_colour".equals(facet.id, ignoreCase = true)) {
                    // Gives the colour facet an empty values list before building its adapter;
                    // this changes the shared model in place.
                    if (facet.values == null) {
                        facet.values = ArrayList()
                    }
                    // The colour adapter takes the whole facet, while other facets pass only their
                    // values and single-selection flag.
                    val filterChildrenAdapter = FilterChildrenAdapter(facet, config)

                    // Colour swatches in a 5-column grid; view type 0 rows span the full width
                    val gridLayoutManager = GridLayoutManager(view.context, 5)
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (filterChildrenAdapter.getItemViewType(position) == 0) 5 else 1
                        }
                    }
                    recyclerView.layoutManager = gridLayoutManager
                    recyclerView.adapter = filterChildrenAdapter
                } else {
                    val layoutManager = LinearLayoutManager(view.context)
                    recyclerView.layoutManager = layoutManager
                    recyclerView.adapter = FilterChildrenAdapter(
                            facet.values,
                            facet.isSingleSelection,
                            config
                    )
                }
            }
        })

    }

    /**
     * Runs on every resume, including a return from the background, so one visit can log several
     * screen views.
     */
    override fun onResume() {
        super.onResume()
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    private fun wireControls(view: View) {
        recyclerView = view.findViewById(R.id.rv_filter_children)
        backText = view.findViewById<TextView>(R.id.tv_back).apply {
            setOnClickListener {
                productListFilterViewModel.filterParentClosed()
            }
        }
        backImage = view.findViewById<ImageView>(R.id.iv_back).apply {
            setOnClickListener {
                productListFilterViewModel.filterParentClosed()
            }
        }
        // Apply does the same as going back: it only calls filterParentClosed.
        btnApply = view.findViewById<Button>(R.id.btn_filter_apply).apply {
            setOnClickListener {
                productListFilterViewModel.filterParentClosed()
            }
        }
    }
}
