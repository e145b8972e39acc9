/*
 * Abstract parent-row holder for the expandable RecyclerView library. Its bind(OrderParent) has an
 * empty body, so any binding comes from subclass overrides.
 */
package nz.co.garvatia.wow.screens.orders.adapters;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

public abstract class OrderParentViewHolder extends ParentViewHolder {

    public OrderParentViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(OrderParent orderParent) {

    }
}
