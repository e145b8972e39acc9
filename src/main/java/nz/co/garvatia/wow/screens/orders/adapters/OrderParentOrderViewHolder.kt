/*
 * Binds the order-level row of the expandable order list. It shows the order number, a line made
 * from the formatted creation date and a positive total, and an arrow and background that follow
 * the expanded state inherited from OrderParentViewHolder. bind returns at once when the parent
 * has no order, so none of the views change for such a parent. A long press copies the order id to
 * the clipboard and confirms with a toast.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.drateza.coreui.utils.TextFormatHelper
import com.synovo.common.utils.DisplayUtil
import com.synovo.common.utils.getFormattedDateForApp
import java.text.ParseException
import nz.co.garvatia.wow.R
import timber.log.Timber

private const val ORDER_NUMBER_PREFIX = "Order Number: "
private const val DATE_PARSE_ERROR = "Error while parsing date."
private const val ORDER_NUMBER_COPIED = "Order Number copied to clipboard."

class OrderParentOrderViewHolder(itemView: View) : OrderParentViewHolder(itemView) {
    private val orderNumber: TextView = itemView.findViewById(R.id.order_number)
    private val orderDateAndTotal: TextView = itemView.findViewById(R.id.order_date_total)
    private val expandCollapseImage: ImageView = itemView.findViewById(R.id.expand_image)
    /**
     * Both backgrounds are loaded once per holder and reused on every bind, instead of being
     * fetched again each time the row is recycled.
     */
    private val drawableParentCollapse = ContextCompat.getDrawable(itemView.context, R.drawable.drawable_order_parent_collapsed)
    private val drawableParentExpanded = ContextCompat.getDrawable(itemView.context, R.drawable.drawable_order_parent_heading)
    private val container: View = itemView.findViewById(R.id.container)

    override fun bind(parent: OrderParent) {
        val order = parent.order ?: return
        orderNumber.text = "$ORDER_NUMBER_PREFIX${order.orderId}"
        // Long press copies the order number to the clipboard
        itemView.setOnLongClickListener {
            // The copied text is the order id captured at bind time. Returning true consumes the
            // long press, while a null or empty id falls through to false so the press is not
            // handled.
            if (parent.order != null) {
                val text = order.orderId
                if (!text.isNullOrEmpty()) {
                    DisplayUtil.copyToClipboard(text)
                    Toast.makeText(itemView.context, ORDER_NUMBER_COPIED, Toast.LENGTH_LONG).show()
                    return@setOnLongClickListener true
                }
            }

            false
        }
        // Builds "<date> - <total>". If parsing the date throws, only the total is shown. If the
        // total is zero or negative, the text ends with the " - " separator.
        val dateString = StringBuilder()
        if (!TextUtils.isEmpty(order.creationDate)) {
            try {
                dateString.append(getFormattedDateForApp(order.creationDate))
                        .append(" - ")
            } catch (e: ParseException) {
                Timber.e(e, DATE_PARSE_ERROR)
            }

        }
        order.orderTotal?.let {
            if (it.toFloat() > 0) {
                dateString.append(TextFormatHelper.getInstance().getCurrencySubScript(it.toFloat()))
            }
        }
        orderDateAndTotal.text = dateString
        // A rotation of 180 degrees flips the arrow for expanded rows. Each branch sets both the
        // rotation and the background, so a recycled row never keeps the other state's look.
        if (isExpanded) {
            expandCollapseImage.rotation = 180f
            container.background = drawableParentExpanded
        } else {
            expandCollapseImage.rotation = 0f
            container.background = drawableParentCollapse
        }
    }

}
