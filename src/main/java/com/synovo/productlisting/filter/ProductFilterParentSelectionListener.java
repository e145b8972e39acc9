/*
 * Receives facet events from the filter UI: a parent facet was chosen, a filter changed, or a
 * parent's filter should be cleared.
 */
package com.synovo.productlisting.filter;

import com.drateza.middleware.models.response.category.FacetModel;

public interface ProductFilterParentSelectionListener {

    void onProductFilterParentSelected(FacetModel facetModel);
    void onFilterChanged(FacetModel facetModel);
    void clearFilter(FacetModel parent);
}
