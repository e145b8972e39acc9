/*
 * Declares two callbacks that each receive a facet value, which may be null, and its new checked
 * state.
 */
package com.synovo.productlisting.filter

import com.drateza.middleware.models.response.category.FacetModel

interface IFilterValueSelectionListener {
    fun onFilterValueChecked(
        valueModel: FacetModel.ValueModel?,
        checked: Boolean
    )

    fun onFilterValueSingleChecked(
        valueModel: FacetModel.ValueModel?,
        checked: Boolean
    )
}
