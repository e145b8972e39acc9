/*
 * Keeps its own mutable copy of a receipt's line items and shows one row per item. The row holders
 * get the product, its position and the optional tap callback. Each setData call replaces the list
 * wholesale.
 */
package nz.co.garvatia.wow.screens.scan

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.receipt.Receipt
import com.drateza.middleware.models.response.receipt.TransactionProduct
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.fragments.IReceiptActionCallback

/**
 * The line items of a receipt, one row each; a tapped row is reported to [receiptActionCallback].
 */
class ReceiptAdapter(private val receiptActionCallback: IReceiptActionCallback?) :
    RecyclerView.Adapter<TransactionProductViewHolder>() {

    private val products = mutableListOf<TransactionProduct>()

    /**
     * This replaces the list instead of appending to it. A receipt with no transaction or no line
     * items empties the list. Every row is redrawn because no diff is worked out.
     */
    fun setData(receipt: Receipt) {
        products.clear()
        receipt.transaction?.lineItems?.let { products.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionProductViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_transaction_product, parent, false)
        return TransactionProductViewHolder(view, receiptActionCallback)
    }

    override fun onBindViewHolder(holder: TransactionProductViewHolder, position: Int) {
        // The row position is passed along with the product.
        holder.bind(products[position], position)
    }

    override fun getItemCount(): Int = products.size
}
