/*
 * Holds the state behind a product-list filter screen: the facets on offer, the facets the user
 * has customised, and the query strings built from them. Incoming facets go through
 * setNewFilterFacets. It drops the first hero filter, re-applies stored selections, records facets
 * that are already customised and snapshots the resulting queries. Later edits through
 * filterFacetChanged, filterCleared or clearAllFilters update the customFilterFacets map and
 * rebuild the queries. The new queries are published only when they differ from that snapshot.
 * Selections are also reported to weldeVexManager and to the analytics tracker.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.RangeValueModel
import java.util.Locale
import kotlin.Pair
import kotlin.Unit
import kotlin.math.max
import kotlin.math.min
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.utils.SingleLiveEvent

class ProductListFilterViewModel(
        private val configManager: ConfigManager,
        private val weldeVexManager: WeldeVexManager,
        private val analytics: Analytics,
        schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    private val totalProductsLiveDataInternal = MutableLiveData<Int>()
    val totalProductsLiveData: LiveData<Int> get() = totalProductsLiveDataInternal

    private val isLoadingLiveDataInternal = MutableLiveData<Boolean>()
    val isLoadingLiveData: LiveData<Boolean> get() = isLoadingLiveDataInternal

    private val filterFacetsUrlQueriesLiveDataInternal = MutableLiveData<List<String>>()
    val filterFacetsUrlQueriesLiveData: LiveData<List<String>> get() = filterFacetsUrlQueriesLiveDataInternal

    private val filterFacetsLiveDataInternal = MutableLiveData<List<FacetModel>>()
    /**
     * Each read maps the private list through the config's exclusion list, so excluded facet ids
     * are hidden from observers but still take part in query building and tracking.
     */
    val filterFacetsLiveData: LiveData<List<FacetModel>>
        get() = Transformations.map(filterFacetsLiveDataInternal) { facets ->
            facets.filter { facet -> !configManager.getFilterExclusionList().contains(facet.id) }
        }

    private val hasCustomFilterLiveDataInternal = MutableLiveData<Boolean>()
    val hasCustomFilterLiveData: LiveData<Boolean> get() = hasCustomFilterLiveDataInternal

    private val selectedParentFilterFacetLiveDataInternal = MutableLiveData<FacetModel>()
    val selectedParentFilterFacetLiveData: LiveData<FacetModel> get() = selectedParentFilterFacetLiveDataInternal

    private val filterEditingDoneLiveDataInternal = SingleLiveEvent<Unit?>()
    val filterEditingDoneLiveData: LiveData<Unit?> get() = filterEditingDoneLiveDataInternal

    /**
     * Read only by the tracking step, which sends the combined filter event when this is non-null
     * and non-empty.
     */
    private var cgIdOrSearchTerm: String? = null

    /**
     * Internally stored facet filters which have custom values, keyed by facet id.
     * Used to build the facet filter queries.
     */
    private var customFilterFacets = hashMapOf<String, FacetModel>()
    /**
     * Queries built right after the last setNewFilterFacets, which are the ones the current
     * results reflect; refreshFacetFilterUrlQueries emits only when a rebuild differs from this.
     */
    private var lastFacetFilterQueries = listOf<String>()

    fun setIsLoading(isLoading: Boolean) {
        this.isLoadingLiveDataInternal.value = isLoading
    }

    fun setTotalProducts(totalProducts: Int) {
        this.totalProductsLiveDataInternal.value = totalProducts
    }

    fun setNewFilterFacets(facetModels: List<FacetModel>) {
        // Only the first configured hero filter's name is taken, and a facet with that id is
        // removed before any other step sees the list.
        val heroFilterFacetName = configManager.getHeroFilters()?.firstOrNull()?.filterName

        // setup filter replacing our custom versions of filter facets if needed
        val fixedFacetModels = facetModels
                .filter { it.id != heroFilterFacetName } // remove filter facet if we are using one
                .let { getFacetsWithCustomFiltersApplied(it) }

        // Runs after stored values are applied, so facets that arrive already customised from the
        // server are recorded and included in the snapshot below.
        addAllFilteredFacetsToCustomFilters(fixedFacetModels)

        filterFacetsLiveDataInternal.value = fixedFacetModels
        hasCustomFilterLiveDataInternal.value = customFilterFacets.isNotEmpty()

        // The snapshot is stored without emitting, so the list that delivered these facets does
        // not trigger a reload of itself.
        lastFacetFilterQueries = buildFacetsFilter()
        performGaProductStockFilterTracking(fixedFacetModels)
    }

    private fun refreshFacetFilterUrlQueries() {
        val facetQueries = buildFacetsFilter()
        if (lastFacetFilterQueries != facetQueries) {
            filterFacetsUrlQueriesLiveDataInternal.value = facetQueries
        }
    }

    /**
     * Mutates the incoming facet objects in place, because the ArrayList copy only duplicates
     * references. For each facet with a stored custom version, the stored range is clamped into
     * the new bounds. Value selections are copied by value id, and values the stored facet does
     * not know are deselected. Example: new bounds 5..100 with a stored selection of 0..150 give
     * selMin 5 and selMax 100.
     */
    private fun getFacetsWithCustomFiltersApplied(newFacetModels: List<FacetModel>): List<FacetModel> {
        // Fix filters so we show previously selected values
        val fixedFacetModels: MutableList<FacetModel> = ArrayList(newFacetModels)
        for (newFacetModel in fixedFacetModels) {
            if (newFacetModel.id == null) {
                continue
            }

            // Facets the user never customised keep the server's selections untouched.
            val existingFacetModel = customFilterFacets[newFacetModel.id]
                    ?: continue // We dont have custom filter for this

            // if we have custom range apply it
            existingFacetModel.rangeValueModel?.let { existingRangeValueModel ->
                newFacetModel.rangeValueModel?.let { newRangeValueModel ->
                    newRangeValueModel.selMin = max(newRangeValueModel.min, existingRangeValueModel.selMin)
                    newRangeValueModel.selMax = min(newRangeValueModel.max, existingRangeValueModel.selMax)
                }
            }

            newFacetModel.values?.forEach { newValueModel ->
                newValueModel.isSelected = existingFacetModel.values?.firstOrNull { it.id == newValueModel.id }?.isSelected
                        ?: false
            }
        }

        return fixedFacetModels
    }

    /**
     * Adds facets whose state already differs from the default: a range moved off its bounds, or a
     * selected value other than id_any. Existing entries are left in place, so a stored user
     * choice is never replaced by the incoming object.
     */
    private fun addAllFilteredFacetsToCustomFilters(facets: List<FacetModel>) {
        facets.forEach { facet ->
            val id = facet.id ?: return@forEach

            val shouldBeFilled = when {
                facet.rangeValueModel != null -> {
                    // range filters has to be different from default to be applied
                    val rangeValueModel = facet.rangeValueModel
                    rangeValueModel!!.selMin != rangeValueModel.min || rangeValueModel.selMax != rangeValueModel.max
                }
                else -> {
                    // values has something else selected apart from `any`
                    facet.values?.any { value -> !"id_any".equals(value.id, ignoreCase = true) && value.isSelected }
                            ?: false
                }
            }
            if (shouldBeFilled && !customFilterFacets.containsKey(id)) {
                customFilterFacets[id] = facet
            }
        }
    }

    /**
     * Stores or drops the facet depending on whether it now holds a non-default state, then
     * republishes queries if they changed. For a range of 10..50 the tracked string is "$10 -
     * $50"; for values it is the selected names joined with ", ", with a null name sent as empty.
     */
    fun filterFacetChanged(facetModel: FacetModel) {
        var facetHasCustomValue = false
        var dyFilterValues = ""

        facetModel.rangeValueModel?.let {
            facetHasCustomValue = it.selMin != it.min || it.selMax != it.max
            dyFilterValues = "$${it.selMin} - $${it.selMax}"
        } ?: run {
            val filterValues = facetModel.values?.filter { it.isSelected }

            dyFilterValues = filterValues?.joinToString {
                it.name ?: ""
            } ?: ""

            // if we have some selected items and we dont have `Any` selected
            facetHasCustomValue = filterValues?.any { value -> !"id_any".equals(value.id, ignoreCase = true) && value.isSelected }
                    ?: false
        }

        // Gather data for Dynamic Yield
        facetModel.name?.let { facetName ->
            weldeVexManager.trackFilterItems(facetName, dyFilterValues)
        }

        // A facet without an id is still tracked but never stored, so it cannot affect the
        // queries.
        facetModel.id?.let {
            if (facetHasCustomValue) {
                customFilterFacets[it] = facetModel
            } else {
                customFilterFacets.remove(it)
            }
        }

        refreshFacetFilterUrlQueries()
    }

    /**
     * Only the stored state is cleared; facet objects already shown keep their selected flags.
     */
    fun clearAllFilters() {
        customFilterFacets.clear()
        refreshFacetFilterUrlQueries()
    }

    fun filterParentSelected(facetModel: FacetModel) {
        selectedParentFilterFacetLiveDataInternal.value = facetModel
    }

    fun filterParentClosed() {
        selectedParentFilterFacetLiveDataInternal.value = null
    }

    fun filterEditingDone() {
        filterEditingDoneLiveDataInternal.call()
    }

    /**
     * This drops the facet whatever its current values are, and sends no tracking.
     */
    fun filterCleared(facetModel: FacetModel) {
        facetModel.id?.let { customFilterFacets.remove(it) }
        refreshFacetFilterUrlQueries()
    }

    /**
     * Each stored facet yields at most one query string, in the HashMap's iteration order.
     * Example: a range facet price with selection 10..50 gives "price:(10..50)". A value facet
     * brand with a, id_any and b selected gives "brand:a|b". A value facet whose only selection is
     * id_any leaves the builder empty and is left out.
     */
    private fun buildFacetsFilter(): List<String> {
        val facets = customFilterFacets.values
        val facetsToApply = ArrayList<String>()

        for (facet in facets) {
            val facetToApply = StringBuilder()
            if (facet.rangeValueModel != null) {
                // range type filter
                // if previous values is different from min/max
                if (facet.rangeValueModel!!.min != facet.rangeValueModel!!.selMin ||
                        facet.rangeValueModel!!.max != facet.rangeValueModel!!.selMax) {
                    val minMax: Pair<String, String> = getAdjustedRangeIfMinMaxAreEqual(
                            facet.rangeValueModel!!.selMin, facet.rangeValueModel!!.selMax)
                    facetToApply.append(facet.id).append(":")
                    facetToApply.append("(")
                    facetToApply.append(minMax.first).append("..").append(minMax.second)
                    facetToApply.append(")")
                } else {
                    //range filter did not change, do nothing
                    continue
                }
            } else {
                // values filter
                facet.values?.forEach { value ->
                    // if value is `Any` or not selected skip it
                    if ("id_any".equals(value.id, ignoreCase = true) || !value.isSelected) {
                        return@forEach
                    }

                    // The first kept value carries the facet id prefix; later values are appended
                    // after a pipe.
                    if (facetToApply.isEmpty()) {
                        // if we haven't start building query
                        facetToApply.append(facet.id).append(":").append(value.id)
                        return@forEach
                    }
                    facetToApply.append("|").append(value.id)
                }
            }

            // build filter query only if we have it
            if (facetToApply.isNotEmpty()) {
                facetsToApply.add(facetToApply.toString())
            }
        }
        return facetsToApply
    }

    /**
     * Example: 20 and 20 become "19.99" and "20.01". A pair of 0 and 0 stays "0" and "0", as does
     * any unequal pair such as 10 and 50.
     */
    private fun getAdjustedRangeIfMinMaxAreEqual(selMin: Int, selMax: Int): Pair<String, String> {
        // When a non-zero min equals max, widen the range by one cent on each side.
        return when {
            selMin == 0 || selMin != selMax -> Pair(selMin.toString(), selMax.toString())
            else -> Pair("${selMin - 1}.99", "${selMax}.01")
        }
    }

    /**
     * Rebuilds name:value strings for each hero filter and removes the stored facet named by the
     * part before the first colon. Queries are not republished here, so the change shows up only
     * on the next rebuild.
     */
    fun resetStockFilters() {
        configManager.getHeroFilters()
                ?.map { "${it.filterName}:${it.filterValue}" }
                ?.forEach { heroFilterName ->
                    heroFilterName.split(":").getOrNull(0)?.let { customFilterFacets.remove(it) }
                }
    }

    fun setCgIdOrSearchTerm(cgIdOrSearchTerm: String?) {
        this.cgIdOrSearchTerm = cgIdOrSearchTerm
    }

    /**
     * Sends one event per non-default range, using the same widening as the queries and a dollar
     * sign on each bound. It also sends one event per selected value named other than Any, and a
     * "true" event for c_clearance when any value has selected == 1. Each tracked facet name is
     * collected for the combined event below.
     */
    private fun performGaProductStockFilterTracking(facetModels: List<FacetModel>) {
        val allFilters = mutableListOf<String>()

        facetModels.forEach { facet ->
            val name = facet.name?.toLowerCase(Locale.getDefault()) ?: ""
            facet.rangeValueModel?.takeIf {
                it.min != it.selMin || it.max != it.selMax
            }?.let {
                val adjusted = getAdjustedRangeIfMinMaxAreEqual(it.selMin, it.selMax)
                analytics.googleTracker().trackGAEvent("PLP Filter Values", name, "${"$"}${adjusted.first} - ${"$"}${adjusted.second}")
                allFilters.add(name)
            } ?: run {
                if (facet.id == "c_clearance") {
                    if (facet.values?.any { it.selected == 1 } == true) {
                        analytics.googleTracker().trackGAEvent("PLP Filter Values", name, "true")
                        allFilters.add(name)
                    }
                } else if (name.isNotEmpty()) {
                    facet.values?.filter {
                        it.isSelected && !"Any".equals(it.name, ignoreCase = true)
                    }?.mapNotNull { it.name }
                            ?.map { it.toLowerCase(Locale.getDefault()) }
                            ?.forEach {
                                analytics.googleTracker().trackGAEvent("PLP Filter Values", name, it)
                                allFilters.add(name)
                            }
                }
            }
        }

        // The combined event needs a non-null, non-empty term and at least one tracked facet.
        // Names are deduplicated and sorted, so ["size","brand","size"] is sent as "brand,size".
        cgIdOrSearchTerm?.let { term ->
            if (allFilters.isNotEmpty()) {
                allFilters.toSet()
                        .sorted()
                        .joinToString(",")
                        .run { toLowerCase(Locale.getDefault()) }
            } else {
                null
            }?.takeIf { term.isNotEmpty() }?.let {
                analytics.googleTracker().trackGAEvent("PLP Filtered", term, it)
            }
        }
    }
}
