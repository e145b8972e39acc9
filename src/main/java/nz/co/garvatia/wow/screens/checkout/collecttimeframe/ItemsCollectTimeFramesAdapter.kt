/*
 * Renders one row per checkout product: a bold quantity prefix with the name, the product image, a
 * nested list of store stock availabilities and an optional release-date line. ListAdapter diffs
 * each new list on its own. Rows are matched by productId and redrawn when their contents are no
 * longer equal. Each row holder owns its own inner store adapter, and every bind refills it.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.bold
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.synovo.common.utils.getDateFormattedAsString

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailabilityAdapter

class ItemsCollectTimeFramesAdapter : ListAdapter<ProductTimeFrameStoreAvailabilities, ItemsCollectTimeFramesAdapter.ViewHolder>(ProductTimeFrameStoreAvailabilitiesDiffCallback()) {

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position)
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_product_store_stock_availabilities, parent, false)
        return ViewHolder(view)
    }

    private class ProductTimeFrameStoreAvailabilitiesDiffCallback : DiffUtil.ItemCallback<ProductTimeFrameStoreAvailabilities>() {

        /**
         * Compared with ==, so a row with the same product is redrawn only when equals reports a
         * change.
         */
        override fun areContentsTheSame(oldItem: ProductTimeFrameStoreAvailabilities, newItem: ProductTimeFrameStoreAvailabilities): Boolean {
            return oldItem == newItem
        }

        /**
         * Matching on productId updates a changed product's row in place instead of removing it
         * and inserting it again.
         */
        override fun areItemsTheSame(oldItem: ProductTimeFrameStoreAvailabilities, newItem: ProductTimeFrameStoreAvailabilities): Boolean {
            return oldItem.productTimeFrameData.productId == newItem.productTimeFrameData.productId
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvProductDescription = itemView.findViewById<TextView>(R.id.product_description)
        private val ivProductImage = itemView.findViewById<ImageView>(R.id.product_image)
        private val rvStoreStockAvailabilities = itemView.findViewById<RecyclerView>(R.id.store_availabilities)
        private val tvProductPreOrder = itemView.findViewById<TextView>(R.id.product_pre_order)

        /**
         * Created once per holder and reused for each product bound to it; submitList replaces its
         * rows on every bind.
         */
        private val storeStockAvailabilityAdapter = StoreStockAvailabilityAdapter(
            emphasizeSelectedStore = true,
            showDividers = false,
            addColonSuffixToName = false
        )

        init {
            // With nested scrolling off, the inner store list moves with the outer list instead of
            // scrolling on its own.
            rvStoreStockAvailabilities.isNestedScrollingEnabled = false
            rvStoreStockAvailabilities.layoutManager = LinearLayoutManager(itemView.context)
            rvStoreStockAvailabilities.adapter = storeStockAvailabilityAdapter
        }

        fun bind(productTimeFrameStoreAvailabilities: ProductTimeFrameStoreAvailabilities) {
            // A quantity of 3 and the name "Milk" give "3x Milk", with "3x " in bold.
            tvProductDescription.text = SpannableStringBuilder()
                .bold { append("${productTimeFrameStoreAvailabilities.productTimeFrameData.quantity}x ") }
                .append(productTimeFrameStoreAvailabilities.productTimeFrameData.name)
            ivProductImage.loadImageFromUrl(productTimeFrameStoreAvailabilities.productTimeFrameData.productImageUrl)
            storeStockAvailabilityAdapter.submitList(productTimeFrameStoreAvailabilities.storeStockAvailabilities)
            // The release line is shown only when preOrderDate is non-null and formats as
            // dd/MM/yyyy; otherwise it is hidden. Both branches must hide it, because a recycled
            // holder may still show the previous product's date.
            productTimeFrameStoreAvailabilities.productTimeFrameData.preOrderDate?.let { preOrderDate ->
                getDateFormattedAsString(preOrderDate, "dd/MM/yyyy")?.let { date ->
                    tvProductPreOrder.text = String.format("* Release Date %s", date)
                    tvProductPreOrder.show()
                } ?: tvProductPreOrder.hide()
            } ?: tvProductPreOrder.hide()
        }
    }
}
