/*
 * Lists restorable cart items in a RecyclerView, one row per RestorableCartItem, with a product
 * image, a name line and a coloured stock label. setRestorableCartItems swaps the whole list and
 * redraws every row with notifyDataSetChanged. Each view holder finds its views once, and bind
 * sets every field each time, so a recycled row never keeps a previous item's text, colour or
 * dimming.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.RestorableCartItem
import nz.co.garvatia.wow.screens.cart.RestorableCartItemStock

class RecoverCartItemsAdapter : RecyclerView.Adapter<RecoverCartItemsAdapter.RecoverableCartItemViewHolder>() {

    /**
     * Starts empty so getItemCount returns 0 before any list is set; setRestorableCartItems
     * replaces this reference rather than copying the list.
     */
    private var restorableCartItems = listOf<RestorableCartItem>()

    fun setRestorableCartItems(value: List<RestorableCartItem>) {
        restorableCartItems = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecoverableCartItemViewHolder {
        return RecoverableCartItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recoverable_cart, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecoverableCartItemViewHolder, i: Int) {
        holder.bind(restorableCartItems[i])
    }

    override fun getItemCount(): Int {
        return restorableCartItems.size
    }

    inner class RecoverableCartItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once when the holder is created and then reused for every bind.
         */
        private val container: ConstraintLayout = itemView.findViewById(R.id.cl_container)
        private val productImage: ImageView = itemView.findViewById(R.id.iv_product)
        private val name: TextView = itemView.findViewById(R.id.tv_item_name)
        private val stock: TextView = itemView.findViewById(R.id.tv_stock)

        fun bind(restorableCartItem: RestorableCartItem) {
            productImage.loadImageFromUrl(restorableCartItem.productImageUrl)
            // For a quantity above 1, the name gets a count prefix and that prefix is bolded. For
            // quantity 3 and name "Milk" the text is "3x Milk", and the span runs from 0 to 1 + 1
            // = 2, covering "3x". A quantity of 1 or less shows the plain name.
            val productName: CharSequence =
                if (restorableCartItem.quantity > 1) "${restorableCartItem.quantity}x ${restorableCartItem.productName}".let {
                    val sb = SpannableStringBuilder(it)
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    sb.setSpan(
                        boldSpan,
                        0,
                        restorableCartItem.quantity.toString().length + "x".length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    sb
                } else restorableCartItem.productName
            name.text = productName
            // Alpha is reset to full because holders are recycled; a row dimmed for an
            // out-of-stock item would otherwise stay dimmed.
            container.alpha = 1f

            // Every stock state sets both the label text and its colour, so no branch leaves a
            // recycled row's old label in place.
            when (restorableCartItem.stockState) {
                RestorableCartItemStock.IN_STOCK -> {
                    stock.text = itemView.context.getString(R.string.in_stock)
                    stock.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.green_800
                        )
                    )
                }
                RestorableCartItemStock.LIMITED_STOCK -> {
                    // Builds the label from the limited-stock string with the item's quantity in
                    // brackets, e.g. the string followed by " (3)" for quantity 3.
                    stock.text = String.format(
                        "%s (%s)",
                        itemView.context.getString(R.string.limited_stock),
                        restorableCartItem.quantity
                    )
                    stock.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.orange_700
                        )
                    )
                }
                RestorableCartItemStock.OUT_OF_STOCK -> {
                    stock.text = itemView.context.getString(R.string.sold_out)
                    stock.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.grey_700
                        )
                    )
                    // Only this branch dims the row, to half opacity.
                    container.alpha = .5f
                }
            }
        }
    }
}
