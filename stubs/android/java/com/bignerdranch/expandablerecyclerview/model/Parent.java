// Stand-in for Parent of the ExpandableRecyclerView library (the served AAR is built on the support library): a row that owns child rows.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

public interface Parent<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
