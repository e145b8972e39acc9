/*
 * Wraps a child row view for the expandable RecyclerView library and keeps the
 * IOrderHistoryActions handler passed at construction, for row code to call. bind(OrderChild) has
 * an empty body in this class.
 */
package nz.co.garvatia.wow.screens.orders.adapters;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;

import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions;

public class OrderChildViewHolder extends ChildViewHolder {

    protected IOrderHistoryActions iOrderHistoryActions;

    public OrderChildViewHolder(View itemView, IOrderHistoryActions iOrderHistoryActions) {
        super(itemView);
        this.iOrderHistoryActions = iOrderHistoryActions;
    }

    public void bind(OrderChild orderChild) {

    }

}
