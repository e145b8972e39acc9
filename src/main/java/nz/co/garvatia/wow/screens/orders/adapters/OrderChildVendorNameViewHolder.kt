/*
 * Binds the marketplace vendor row, showing a fixed prefix string followed by the vendor name in
 * bold.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

class OrderChildVendorNameViewHolder(view: View, actions: IOrderHistoryActions) : OrderChildViewHolder(view, actions) {

    private val vendorNameInOrderHistory: TextView = view.findViewById(R.id.vendor_name)

    override fun bind(child: OrderChild) {
        super.bind(child)

        val orderItem = child.orderItem ?: return

        val vendorName = when {
            // A null or blank vendor name falls back to the R.string.the_warehouse text.
            orderItem.vendorName.isNullOrBlank() -> itemView.context.getString(R.string.the_warehouse)
            else -> orderItem.vendorName ?: ""
        }
        val sb = SpannableStringBuilder(itemView.context.getString(R.string.market_place_vendor_info))
        // The bold span covers only the appended name: with a prefix of 10 characters and vendor
        // "Acme", start is 10 and end is 14.
        val start = sb.length
        sb.append(vendorName)
        val end = start + vendorName.length
        sb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        vendorNameInOrderHistory.text = sb
    }
}
