package com.synovo.productlisting.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.drateza.analytics.Analytics
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.models.response.category.FacetModel
import com.synovo.config.Config
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min

@HiltViewModel
class ProductListFilterViewModel @Inject constructor(private val config: Config,
                                 private val analytics: Analytics) : ViewModel() {

    private val totalProductsLiveDataInternal = MutableLiveData<Int>()
    val totalProductsLiveData: LiveData<Int> = totalProductsLiveDataInternal

    private val isLoadingLiveDataInternal = MutableLiveData<Boolean>()
    val isLoadingLiveData: LiveData<Boolean> = isLoadingLiveDataInternal

    /**
     * Facet filter queries built from the custom filters, emitted when they differ from the last built ones
     **/
    private val filterFacetsUrlQueriesLiveDataInternal = MutableLiveData<List<String>>()
    val filterFacetsUrlQueriesLiveData: LiveData<List<String>> = filterFacetsUrlQueriesLiveDataInternal

    /**
     * List of [FacetModel] of the current results, as set by [setNewFilterFacets]
     * Facets whose id is in the config's filter exclusion list are left out
     */
    private val filterFacetsLiveDataInternal = MutableLiveData<List<FacetModel>>()
    val filterFacetsLiveData: LiveData<List<FacetModel>>
        get() = filterFacetsLiveDataInternal.map {
            it.filter {model ->
                !config.filterExclusionList.contains(model.id)
            }
        }

    private val hasCustomFilterLiveDataInternal = MutableLiveData<Boolean>()
    val hasCustomFilterLiveData: LiveData<Boolean> = hasCustomFilterLiveDataInternal

    // Set when a drawer facet FILTER has been selected to edit
    private val selectedParentFilterFacetLiveDataInternal = MutableLiveData<FacetModel?>()
    val selectedParentFilterFacetLiveData: LiveData<FacetModel?> = selectedParentFilterFacetLiveDataInternal

    // Called when the user has done editing the facet filter
    private val filterEditingDoneLiveDataInternal = SingleLiveEvent<Unit>()
    val filterEditingDoneLiveData: LiveData<Unit> = filterEditingDoneLiveDataInternal

    /**
     * Filters are stored in a Map with key id
     * A facet that no longer has a selection is removed from this map
     */
    private var customFilterFacets: HashMap<String, FacetModel> = HashMap()

    /**
     * Filter queries last built in [setNewFilterFacets], compared against in [refreshFacetFilterUrlQueries]
    */
    private var lastFacetFilterQueries = listOf<String>()

    private val _openDrawerClickedLiveData = SingleLiveEvent<Unit>()
    val openDrawerClickedLiveData: LiveData<Unit> = _openDrawerClickedLiveData

    private var cgIdOrSearchTerm: String? = null

    fun setIsLoading(isLoading: Boolean) {
        isLoadingLiveDataInternal.value = isLoading
    }

    fun setTotalProducts(totalProducts: Int) {
        totalProductsLiveDataInternal.value = totalProducts
    }

    /**
     * Applies the current custom selections to a new set of [FacetModel] and publishes them
     * @param facetModels - new list of facets; the one matching the first hero filter is left out
     */
    fun setNewFilterFacets(facetModels: List<FacetModel>) {

        // The first hero filter is excluded from the generated drawer list
        val heroFilters = config.heroFilters
        val heroFilterName = heroFilters?.firstOrNull()?.filterName

        val newFacetModelsFiltered = facetModels.filter { it.id != heroFilterName }
        val modifiedNewFacets = getFacetsWithCustomFiltersApplied(newFacetModelsFiltered)

        addAllFilteredFacetsToCustomFilters(modifiedNewFacets)

        filterFacetsLiveDataInternal.value = modifiedNewFacets

        hasCustomFilterLiveDataInternal.value = !customFilterFacets.isEmpty()

        // Keep the queries so that [refreshFacetFilterUrlQueries] only emits when they change
        lastFacetFilterQueries = buildFacetsFilter()

        performGaProductStockFilterTracking(newFacetModelsFiltered)
    }

    /**
     * Rebuilds the facet filter queries and emits them if they differ from the last built ones
     */
    private fun refreshFacetFilterUrlQueries() {
        val facetsFilter = buildFacetsFilter()

        if (lastFacetFilterQueries != facetsFilter) {
            filterFacetsUrlQueriesLiveDataInternal.value = facetsFilter
        }
    }

    /**
     * Go through the NEW facets and apply current selections to them
     */
    private fun getFacetsWithCustomFiltersApplied(newFacetModels: List<FacetModel>): List<FacetModel> {
        val facetList = ArrayList<FacetModel>()
        facetList.addAll(newFacetModels)
        for (newFacetModel in facetList) {
            val key = newFacetModel.id ?: continue
            val selectedFacetModel = customFilterFacets[key] ?: continue

            newFacetModel.rangeValueModel?.run {
                val selectedRangeValueModel = selectedFacetModel.rangeValueModel
                if (selectedRangeValueModel != null) {
                    this.selMin = max(this.min, selectedRangeValueModel.selMin)
                    this.selMax = min(this.max, selectedRangeValueModel.selMax)
                }
            }


            newFacetModel.values?.forEach { oldValueModel ->
                val isOldValueSelected = selectedFacetModel.values?.find {
                    it.id == oldValueModel.id
                }?.isSelected() ?: false

                oldValueModel.setIsSelected(isOldValueSelected)
            }
        }
        return facetList
    }

    /**
     * Adds all applied filters
     */
    private fun addAllFilteredFacetsToCustomFilters(facets: List<FacetModel>) {
        facets.forEach { facet ->
            val key = facet.id ?: return@forEach

            val selRange = facet.rangeValueModel

            val hasLeastOneSelected = if (selRange != null) {
                !((selRange.selMin == selRange.min) && (selRange.selMax == selRange.max))
            } else {
                // Concerns [FacetModel.values]
                facet.values?.any { (!"id_any".equals(it.id, true) && it.isSelected()) } ?: false
            }

            if (!hasLeastOneSelected) {
                return@forEach
            }

            if (!customFilterFacets.containsKey(key)) {
                customFilterFacets[key] = facet
            }
        }
    }

    /**
     * Updates the custom filters after a facet's selection has changed and tracks the change
     */
    fun filterFacetChanged(facetModel: FacetModel, title: String?) {
        val key = facetModel.id

        val filteredValueName: String

        // If we found it is a range, get the min-max values
        val hasAtLeastOneSelected = if (facetModel.rangeValueModel != null) {
            val rangeValueModel = facetModel.rangeValueModel!!
            filteredValueName = "$${rangeValueModel.selMin} - $${rangeValueModel.selMax}"
            val rangeHasChanged = rangeValueModel.selMin != rangeValueModel.min || rangeValueModel.selMax != rangeValueModel.max
            rangeHasChanged
        } else {
            // Otherwise use the names of the selected values
            filteredValueName = facetModel.values
                ?.filter { it.isSelected() }?.joinToString { c -> c.name ?: "" } ?: ""

            facetModel.values?.any { !"id_any".equals(it.id, true) && it.isSelected() } ?: false
        }

        val wasFilterHasValueSelected = hasAtLeastOneSelected

        if (wasFilterHasValueSelected) {
            analytics.adobeTracker().trackEvent(
                "commerce.filterClick", mapOf("_garvatia" to mapOf("filterClick" to mapOf(
                    Pair("filterType", "by ${facetModel.name?.lowercase()}"),
                    Pair("filterValue", "${filteredValueName.lowercase()}"),
                    Pair("pageTitle", title),
                    Pair("value", 1)
                ))),
                null
            )
        }

        key?.run {
            if (wasFilterHasValueSelected) {
                customFilterFacets[key] = facetModel
            } else {
                customFilterFacets.remove(key)
            }
        }

        refreshFacetFilterUrlQueries()
    }

    fun openDrawerClicked() = _openDrawerClickedLiveData.call()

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

    fun filterEditingDone() = filterEditingDoneLiveDataInternal.call()

    /**
     * Removes the facet from the custom filters
     */
    fun filterCleared(facetModel: FacetModel) {
        val key = facetModel.id
        customFilterFacets.remove(key)
        refreshFacetFilterUrlQueries()
    }


    /**
     * Builds one filter query per custom facet, e.g. "id:(min..max)" or "id:value1|value2"
     */
    private fun buildFacetsFilter(): List<String> {
        val filters = ArrayList<String>()

        for (facet in customFilterFacets.values) {
            val stringBuilder = StringBuilder()

            val rangeValueModel = facet.rangeValueModel

            if (rangeValueModel != null) {
                    if (rangeValueModel.min == rangeValueModel.selMin &&
                        rangeValueModel.max == rangeValueModel.selMax) {
                        continue
                    }

                    val adjustedRangeStrings = getAdjustedRangeIfMinMaxAreEqual(rangeValueModel.selMin, rangeValueModel.selMax)

                    stringBuilder.append(facet.id)
                    stringBuilder.append(":")
                    stringBuilder.append("(")
                    stringBuilder.append(adjustedRangeStrings.first)
                    stringBuilder.append("..")
                    stringBuilder.append(adjustedRangeStrings.second)
                    stringBuilder.append(")")
            } else {
                facet.values?.forEach { valueModel ->
                    val itemIsNotSelected = "id_any".equals(valueModel.id, true) || !valueModel.isSelected()
                    if (itemIsNotSelected) {
                        return@forEach
                    }

                    if (stringBuilder.isEmpty()) {
                        stringBuilder.append(facet.id)
                        stringBuilder.append(":")
                        stringBuilder.append(valueModel.id)
                    } else {
                        stringBuilder.append("|")
                        stringBuilder.append(valueModel.id)
                    }
                }
            }


            if (stringBuilder.isNotEmpty()) {
                filters.add(stringBuilder.toString())
            }
        }

        return filters
    }

    /**
     * Removes hero filters from [customFilterFacets]
     */
    fun resetStockFilters(){
        val heroFilters =
            config.heroFilters?.map { "${it.filterName}:${it.filterValue}" } ?: return

        val heroFiltersKeys = heroFilters.mapNotNull { filter ->
            filter.split(":").getOrNull(0)
        }

        heroFiltersKeys.forEach { key ->
            customFilterFacets.remove(key)
        }
    }

    private fun getAdjustedRangeIfMinMaxAreEqual(
        selMin: Int,
        selMax: Int
    ): Pair<String, String> {
        return if (selMin != 0 && selMin == selMax) {
            // Widen an equal range so that it covers the value
            // e.g. 299-299 --> 298.99..299.01
            val fullRangeStartDecimalCents = (selMin - 1).toString() + ".99"
            val fullRangeEndDecimalCents = selMax.toString() + ".01"
            Pair(fullRangeStartDecimalCents, fullRangeEndDecimalCents)
        } else Pair(selMin.toString(), selMax.toString())
    }

    fun setCgIdOrSearchTerm(cgIdOrSearchTerm: String?) {
        this.cgIdOrSearchTerm = cgIdOrSearchTerm
    }

    /**
     * Tracks each selected filter value and, when a category or search term is set, the names of the filtered facets
     */
    private fun performGaProductStockFilterTracking(filtersResult: List<FacetModel>) {
        val analyticsKeys = arrayListOf<String>()
        filtersResult.forEach { facetModel ->
            val valueModels = ArrayList<FacetModel.ValueModel>()

            val name = facetModel.name?.lowercase(Locale.getDefault()) ?: ""
            val rangeValueModel = facetModel.rangeValueModel

            if (rangeValueModel != null && (rangeValueModel.min != rangeValueModel.selMin ||
                        rangeValueModel.max != rangeValueModel.selMax)) {
                val rangeStrings = getAdjustedRangeIfMinMaxAreEqual(rangeValueModel.selMin, rangeValueModel.selMax)
                analytics.googleTracker().trackGAEvent(
                    "PLP Filter Values",
                    name,
                    "$${rangeStrings.first} - $${rangeStrings.second}"
                )
                analyticsKeys.add(name)

            } else if(facetModel.id == "c_clearance") {
                val values = facetModel.values

                if (!values.isNullOrEmpty()) {
                    val isClearance = values.any { it.selected == 1 }

                    if (isClearance) {
                        analytics.googleTracker().trackGAEvent(
                            "PLP Filter Values",
                            name,
                            "true"
                        )
                        analyticsKeys.add(name)
                    }
                }

            } else if(name.isNotEmpty()) {

                val values = facetModel.values

                values?.run {
                    values.forEach { valueModel ->
                        if (valueModel.isSelected() && !valueModel.name.equals("Any", true)) {
                            valueModels.add(valueModel)
                        }
                    }
                }


                val valueNames = valueModels.mapNotNull { it.name }
                valueNames.forEach { value ->
                    analytics.googleTracker().trackGAEvent(
                        "PLP Filter Values",
                        name,
                        value.lowercase(Locale.getDefault())
                    )
                    analyticsKeys.add(name)
                }
            }
        }

        cgIdOrSearchTerm?.let { searchTerm ->
            val keys = analyticsKeys

            val extractedValueNames =
                if (keys.isNotEmpty()) {
                    keys
                        .toSet()
                        .sorted()
                        .joinToString(",")
                        .lowercase(Locale.getDefault())
                } else null

            val shouldAddEvent = extractedValueNames != null && searchTerm.isNotEmpty()

            if (shouldAddEvent) {
                analytics.googleTracker().trackGAEvent(
                    "PLP Filtered",
                    searchTerm,
                    extractedValueNames
                )

            }
        }
    }

    companion object
}
