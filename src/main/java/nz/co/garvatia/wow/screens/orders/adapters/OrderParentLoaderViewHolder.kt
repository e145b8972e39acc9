/*
 * Binds the footer row of the order list, showing its progress bar only while the parent's
 * isProgressBarVisible is true.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.view.View
import nz.co.garvatia.wow.R

class OrderParentLoaderViewHolder(v: View) : OrderParentViewHolder(v) {

    private val loadingIndicator: View = v.findViewById(R.id.progress_bar)

    override fun bind(parent: OrderParent) {
        super.bind(parent)

        loadingIndicator.visibility = if (parent.isProgressBarVisible) View.VISIBLE else View.GONE
    }
}
