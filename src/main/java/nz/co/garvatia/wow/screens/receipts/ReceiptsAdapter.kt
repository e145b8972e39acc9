/*
 * Feeds receipts to a RecyclerView as receipt rows followed by one footer row that can show a
 * loading indicator. The adapter keeps its own list, which grows through
 * updateReceiptsDataIfNeeded. The footer always sits at the index equal to that list's size, and
 * getItemViewType, onBindViewHolder and notifyFooter all rely on this. showFooterLoader and
 * hideFooterLoader set the flag and rebind only the footer row.
 */
package nz.co.garvatia.wow.screens.receipts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink
import nz.co.garvatia.wow.R

internal class ReceiptsAdapter(
    private val onReceiptSelectedListener: OnReceiptSelectedListener,
    private var showFooterLoader: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mutableReceiptsList = mutableListOf<ReceiptCustomerLink>()

    /**
     * Returns the backing list itself, not a copy, so changes made through it reach the adapter
     * without any notify call.
     */
    val receiptsList: MutableList<ReceiptCustomerLink>
        get() = mutableReceiptsList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_VIEW) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_store_receipt_list, parent, false)
            ReceiptsViewHolder(view, onReceiptSelectedListener)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_list_loader_footer, parent, false)
            FooterViewHolder(view)
        }
    }

    /**
     * The extra position is the footer, so an empty list still yields one row: the footer alone.
     */
    override fun getItemCount(): Int = mutableReceiptsList.size + 1

    override fun getItemViewType(position: Int): Int {
        return if (position == mutableReceiptsList.size) {
            FOOTER_VIEW
        } else {
            ITEM_VIEW
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ReceiptsViewHolder) {
            val receiptItem = mutableReceiptsList[position]
            holder.run {
                bindData(receiptItem)
            }
        } else if (holder is FooterViewHolder) {
            holder.run {
                bind(showFooterLoader)
            }
        }
    }

    /**
     * Acts only when the size differs. The first fill copies every item and redraws all rows.
     * Later calls append only the tail beyond the current size, so the new list is expected to
     * start with the items already held. Example: holding 30 and given 60, sizeDifference is 30,
     * items 30 until 60 are appended, and positions 30 to 59 are inserted, which moves the footer
     * to position 60.
     */
    fun updateReceiptsDataIfNeeded(receiptListNew: List<ReceiptCustomerLink>) {
        if (receiptListNew.size != mutableReceiptsList.size) {
            if (mutableReceiptsList.isEmpty()) {
                mutableReceiptsList.addAll(receiptListNew)
                notifyDataSetChanged()
            } else {
                val previousSize = mutableReceiptsList.size
                val sizeDifference = receiptListNew.size - mutableReceiptsList.size
                mutableReceiptsList.addAll(
                    receiptListNew.slice(
                        receiptListNew.size - sizeDifference until receiptListNew.size
                    )
                )
                notifyItemRangeInserted(previousSize, sizeDifference)
            }
        }
    }

    fun hideFooterLoader() {
        showFooterLoader = false
        notifyFooter()
    }

    fun showFooterLoader() {
        showFooterLoader = true
        notifyFooter()
    }

    private fun notifyFooter() {
        // The footer's position equals the receipt count, so this rebinds just that row with the
        // current flag.
        notifyItemChanged(mutableReceiptsList.size)
    }

    companion object {
        private const val ITEM_VIEW = 1
        private const val FOOTER_VIEW = 2
    }
}
