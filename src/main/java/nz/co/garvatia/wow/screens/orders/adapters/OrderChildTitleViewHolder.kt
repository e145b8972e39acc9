/*
 * Binds a header row in an order's detail list by showing the child's title text after the shared
 * base binding.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.view.View
import android.widget.TextView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

class OrderChildTitleViewHolder(view: View, actions: IOrderHistoryActions) : OrderChildViewHolder(view, actions) {

    private val title: TextView = view.findViewById(R.id.title)

    override fun bind(child: OrderChild) {
        super.bind(child)

        title.text = child.title
    }
}
