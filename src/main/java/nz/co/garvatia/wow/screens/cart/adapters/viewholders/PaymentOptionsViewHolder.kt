/*
 * Shows the payment options as a grid inside a cart row. The column count comes from the screen
 * width and the option dimensions, and it is computed once when the holder is built. The adapter
 * gets the cart listener so selections reach the cart screen.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.synovo.common.utils.DisplayUtil

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.checkout.PaymentOptionsAdapter

class PaymentOptionsViewHolder(itemView: View, iCartEventListener: ICartEventListener?) :
    CartSectionViewHolder(itemView, iCartEventListener) {

    private val paymentOptionsAdapter: PaymentOptionsAdapter
    private val paymentOptionsRecyclerView: RecyclerView

    /**
     * Estimates the grid width as the screen width minus both horizontal margins, then divides it
     * by one option's width plus offsets on both sides. For example, 1080 - 2*32 = 1016 and 200 +
     * 2*8 = 216 give 1016 / 216 = 4 columns, while max keeps at least one column when the division
     * would give 0.
     */
    private fun getColumnsCount(): Int {
        val recyclerViewWidth: Int =
            DisplayUtil.getScreenWidthInPixels() - itemView.context.resources.getDimensionPixelSize(
                R.dimen.activity_horizontal_margin
            ) * 2
        val itemWidthWithMargin: Int =
            itemView.context.resources.getDimensionPixelSize(R.dimen.width_payment_option) + itemView.context.resources.getDimensionPixelSize(
                R.dimen.offset_payment_option
            ) * 2
        return Math.max(1, recyclerViewWidth / itemWidthWithMargin)
    }

    /**
     * The column count is fixed here, so a later change in screen width does not change the grid
     * for this holder.
     */
    init {
        val columnsCount = getColumnsCount()
        paymentOptionsRecyclerView = itemView.findViewById(R.id.rv_payment_options)
        paymentOptionsRecyclerView.layoutManager = GridLayoutManager(itemView.context, columnsCount)
        paymentOptionsAdapter = PaymentOptionsAdapter(null, iCartEventListener)
        paymentOptionsRecyclerView.adapter = paymentOptionsAdapter
    }

    /**
     * Returns the options grid as the view the base holder treats as shakable.
     */
    override fun getShakableContainer(): View {
        return paymentOptionsRecyclerView
    }
}
