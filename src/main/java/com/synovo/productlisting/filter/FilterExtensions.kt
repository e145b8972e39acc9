/*
 * Prepares facets for the filter screen by changing them in place and returning the same list.
 * Price facets without a range get one built from the upper bounds in their value ids. Other
 * multi-select facets, except clearance, get an "Any" value at index 0, which
 * FilterChildrenAdapter handles specially.
 */
package com.synovo.productlisting.filter

import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.RangeValueModel

//Apply selected filters to adapter
fun List<FacetModel>.applySelectedValues(): List<FacetModel> {
    // The price check comes first, so price never gets an "Any" value, even when it is single
    // selection.
    forEach {
            when {
                "price".equals(it.id, ignoreCase = true) -> { // Fill price filter with min/max range
                    if (it.rangeValueModel == null) {
                        it.fillInMinMax()
                    }
                }
                "c_clearance".equals(it.id, ignoreCase = true) -> {}//Don't apply "Any" option to clearance filter
                it.isSingleSelection -> {}//Don't apply "Any" option to single selections

                else -> {
                    //Add "Any" filter with all selected values
                    it.values?.let { values ->
                        if (values.isEmpty() || !"id_any".equals(values[0].id, true)) {
                            val isAnyValueSelected = values.any{ it.isSelected() }
                            values.add(0, FacetModel.ValueModel("id_any", "Any", !isAnyValueSelected))
                        }
                    }
                }
            }
    }
    return this
}

/**
 * Each value id must look like "low..high" with digits on both sides, or split or toInt throws.
 */
private fun FacetModel.fillInMinMax() {
    if(!"price".equals(id, true)) return
    var maxPrice = 0
    values?.forEach {
        it.id?.let {
            // For example, "10..50" gives 10 and 50, and only the upper number is used for the
            // maximum.
            val lowPart = it.split("\\.\\.".toRegex())[0]
            val lowest = lowPart.replace("[^0-9]".toRegex(), "").toInt()
            val highPart = it.split("\\.\\.".toRegex())[1]
            val highest = highPart.replace("[^0-9]".toRegex(), "").toInt()
            if (highest > maxPrice) {
                maxPrice = highest
            }
        }
    }
    // With no ids, or only zero upper bounds, the maximum falls back to 100.
    maxPrice = if (maxPrice == 0) 100 else maxPrice
    // Given ids "0..25" and "25..80", maxPrice is 80, so this passes 0 and 80 twice each.
    this.rangeValueModel = RangeValueModel(0, maxPrice, 0, maxPrice)
}
