/*
 * Fills the price summary of an order: subtotal, discount, delivery fee, GST, total, and one
 * inflated row per payment tender. Each optional amount either shows its group with a formatted
 * value or hides the group. The delivery fee instead falls back to a "free" label. The tender rows
 * are cleared and rebuilt on every bind, so a recycled holder never keeps rows from another order.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.PaymentInfoItem
import com.synovo.common.utils.getCurrencyFormattedPrice
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

class OrderChildPriceDetailsViewHolder(v: View, actions: IOrderHistoryActions?) :
    OrderChildViewHolder(v, actions) {

    private val tvSubtotal = v.findViewById<TextView>(R.id.tv_subtotal)
    private val subtotalContainer = v.findViewById<View>(R.id.grp_subtotal)
    private val orderDiscountGroup = v.findViewById<Group>(R.id.grp_order_discount)
    private val orderDiscount = v.findViewById<TextView>(R.id.tv_order_discount)
    private val deliveryFee = v.findViewById<TextView>(R.id.tv_delivery_fee)
    private val gstGroup = v.findViewById<Group>(R.id.grp_gst)
    private val gstTv = v.findViewById<TextView>(R.id.tv_gst)
    private val otherTendersContainer = v.findViewById<LinearLayout>(R.id.ll_other_tenders)
    private val tvTotal = v.findViewById<TextView>(R.id.tv_total)

    override fun bind(child: OrderChild) {
        super.bind(child)
        // Without an order nothing is updated, so the views keep whatever they held before.
        val order = child.order ?: return

        //subTotal
        order.orderSubTotal
            ?.takeIf { it > 0f }
            ?.let {
                // The subtotal group shows only for a value above zero. A null or zero subtotal
                // hides it.
                subtotalContainer.visibility = View.VISIBLE

                val fee = TextFormatHelper.getInstance().getCurrencySubScript(it)
                tvSubtotal.text = fee
            } ?: run {
            subtotalContainer.visibility = View.GONE
        }


        //discount
        order.orderDiscount
            ?.takeIf { it != 0f }
            ?.let {
                // Any nonzero discount is shown, whether positive or negative. It uses
                // `getCurrencyFormattedPrice` on a Double instead of the subscript formatter used
                // by the other amounts.
                orderDiscountGroup.visibility = View.VISIBLE
                orderDiscount.text = getCurrencyFormattedPrice(it.toDouble())
            } ?: run {
            orderDiscountGroup.visibility = View.GONE
        }


        //Delivery Fee
        order.shippingTotal?.takeIf { it > 0f }?.let {
            val fee = TextFormatHelper.getInstance().getCurrencySubScript(it)

            deliveryFee.text = fee
        } ?: run {
            // A null, zero or negative shipping total shows the "free" string instead of an
            // amount.
            deliveryFee.text = itemView.context.getString(R.string.free)
        }


        //GST
        order.gst?.takeIf { it > 0f }?.let {
            // GST shows only for a value above zero.
            gstGroup.visibility = View.VISIBLE
            val gst = TextFormatHelper.getInstance().getCurrencySubScript(it)

            gstTv.text = gst
        } ?: run {
            gstGroup.visibility = View.GONE
        }

        //Total
        val fee = TextFormatHelper.getInstance()
            .getCurrencySubScript(order.orderTotal ?: 0.0F)
        // The total line is always shown. A null total displays as 0.
        tvTotal.text = fee

        //tender types
        otherTendersContainer.removeAllViews()
        // Sorting by a Boolean in descending order puts entries whose tender type id is 86 first,
        // because true sorts after false. The sort is stable, so the other entries keep their
        // original order.
        order.paymentInfo?.sortedByDescending { it.tenderType?.tenderTypeId == 86 }
            ?.forEach {
                addTenderTypeEntryForOrder(it)
            }
    }

    private fun addTenderTypeEntryForOrder(paymentInfoItem: PaymentInfoItem) {
        // A tender with a null amount, or an amount of zero or less, adds no row.
        val amount = paymentInfoItem.amount?.toFloat() ?: return
        if (amount <= 0f) return

        // The row is inflated with the container as its layout parent but not attached. It is
        // added explicitly at the end of the method.
        val entryView = LayoutInflater.from(itemView.context)
            .inflate(R.layout.row_order_price_details_tender, otherTendersContainer, false)

        val title = "${paymentInfoItem.tenderType?.description}:"
        entryView.findViewById<TextView>(R.id.tv_tender_title)?.text = title
        entryView.findViewById<TextView>(R.id.tv_tender_amount)?.text =
            TextFormatHelper.getInstance().getCurrencySubScript(amount)
        otherTendersContainer.addView(entryView)
    }
}
