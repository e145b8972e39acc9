/*
 * Draws one receipt row: branch name, total, a split calendar date, up to two line-item
 * descriptions and a "more" count. Taps on the content area are reported to the listener. bindData
 * stores the receipt first because setPlusOthersEntry reads its line items later in the same bind.
 * Rows are recycled, so bindData hides the three line-item views before filling only as many as
 * the receipt needs.
 */
package nz.co.garvatia.wow.screens.receipts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.storereceipt.LineItem
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.utils.DateTimeUtils

internal class ReceiptsViewHolder(
    itemView: View,
    private val onReceiptSelectedListener: OnReceiptSelectedListener
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set at the start of every bindData. setPlusOthersEntry reads it, so that method must not run
     * before the first bind.
     */
    private lateinit var receipt: ReceiptCustomerLink

    private val contentCt: View = itemView.findViewById(R.id.content_ct)
    private val descriptionOneTv: TextView = itemView.findViewById(R.id.tv_product_description1)
    private val descriptionTwoTv: TextView = itemView.findViewById(R.id.tv_product_description2)
    private val plusMoreTv: TextView = itemView.findViewById(R.id.tv_plus_more)
    private val priceTv: TextView = itemView.findViewById(R.id.tv_price)
    private val locationTv: TextView = itemView.findViewById(R.id.tv_location)
    private val dateTv: TextView = itemView.findViewById(R.id.tv_calendar_date)

    fun bindData(receipt: ReceiptCustomerLink) {
        this.receipt = receipt
        contentCt.setOnClickListener {
            onReceiptSelectedListener.onReceiptSelected(
                receipt
            )
        }
        //reset visible line items
        descriptionOneTv.visibility = View.GONE
        descriptionTwoTv.visibility = View.GONE
        plusMoreTv.visibility = View.GONE

        // populate view with data
        receipt.transaction?.run {
            branchName?.let {
                locationTv.text = it
            }
        }
        receipt.transaction?.run {
            // The total is converted to Double and passed as the format argument of
            // receipt_line_item_price.
            total?.let { priceTv.text = itemView.context.getString(R.string.receipt_line_item_price, it.toDouble()) }
        }
        receipt.transaction?.run {
            timestamp?.let { setCalendarViewDate(it) }
        }
        receipt.lineItems?.let {
            // Picks at most three items. With 2 items the range is 0..1 and both descriptions
            // show. With 3 or more it is 0..2, so index 2 adds the "more" entry instead of a third
            // description. An empty list gives 0..-1, which takes nothing.
            val endIndex = if (it.size > 3) 2 else it.size - 1
            it.slice(0..endIndex).forEachIndexed { index, inventoryOnHand ->
                addLineItemEntry(index, inventoryOnHand)
            }
        }
    }

    private fun setCalendarViewDate(date: String) {
        dateTv.text = DateTimeUtils.getSplitMonthDayYearDate(date)
    }

    private fun addLineItemEntry(index: Int, lineItem: LineItem) {
        when (index) {
            0 -> {
                descriptionOneTv.text = getLineItemText(lineItem)
                descriptionOneTv.visibility = View.VISIBLE
            }
            1 -> {
                descriptionTwoTv.text = getLineItemText(lineItem)
                descriptionTwoTv.visibility = View.VISIBLE
            }
            2 -> {
                setPlusOthersEntry()
            }
        }
    }

    /**
     * For a returned item, store_receipt_returned is used as a format string with the description
     * as its argument. Other items show the description as it is.
     */
    private fun getLineItemText(lineItem: LineItem): CharSequence {
        return if (lineItem.isReturnedLineItem) {
            val text = itemView.context.getString(R.string.store_receipt_returned)
            String.format(text, lineItem.description)
        } else {
            lineItem.description
        }
    }

    private fun setPlusOthersEntry() {
        plusMoreTv.visibility = View.VISIBLE
        receipt.lineItems?.let {
            // Counts every item past the first two: 5 items give 3, and 3 items give 1.
            plusMoreTv.text = String.format(itemView.context.getString(R.string.receipt_line_item_plus_n_more), it.size - 2)
        }
    }
}
