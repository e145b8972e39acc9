/*
 * Binds a store row in an order's details: name, opening hours, and call and direction buttons
 * whose taps go to IOrderHistoryActions. Each bind stores the StoreLocation in both buttons' tags,
 * so one shared listener knows which store was tapped.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.StoreLocation
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

class OrderChildStoreViewHolder(itemView: View, iOrderHistoryActions: IOrderHistoryActions) : OrderChildViewHolder(itemView, iOrderHistoryActions) {

    private val storeName: TextView = itemView.findViewById(R.id.store_name)
    private val storeOpeningHours: TextView = itemView.findViewById(R.id.store_opening_hours)

    private val call: ImageButton = itemView.findViewById(R.id.btn_call)

    /**
     * Reads the store back from the clicked view's tag, ignores the click if the tag holds no
     * StoreLocation, and dispatches on the view id.
     */
    private val onActionClickListener: View.OnClickListener = View.OnClickListener { v ->

        val store = v.tag as? StoreLocation ?: return@OnClickListener

        if (v.id == R.id.btn_direction) {
            iOrderHistoryActions.navigateToStoreClicked(store)
        } else if (v.id == R.id.btn_call) {
            iOrderHistoryActions.callToStoreClicked(store)
        }
    }

    private val direction: ImageButton

    /**
     * Runs after the property initializers above, so call and the listener already exist when they
     * are wired here.
     */
    init {
        call.setOnClickListener(onActionClickListener)
        direction = itemView.findViewById(R.id.btn_direction)
        direction.setOnClickListener(onActionClickListener)
    }

    override fun bind(child: OrderChild) {
        super.bind(child)

        val store = child.store ?: return

        call.tag = store
        direction.tag = store

        storeName.text = store.name

        val phoneNumberFormatted = store.phone?.phoneNumberFormatted
        // Both branches set visibility because rows are recycled and may carry the state of a
        // previous store; the call button needs a non-empty formatted phone number.
        if (phoneNumberFormatted.isNullOrEmpty()) {
            call.visibility = View.GONE
        } else {
            call.visibility = View.VISIBLE
        }

        // Directions need both latitude and longitude; a store missing either one hides the
        // button.
        if (store.latitude == null || store.longitude == null) {
            direction.visibility = View.GONE
        } else {
            direction.visibility = View.VISIBLE
        }

        val storeTiming = TextFormatHelper.getInstance().getStoreTimingTextForOrderHistory(store)
        // Empty timing text hides the hours row instead of showing a blank line.
        if (storeTiming.isEmpty()) {
            storeOpeningHours.visibility = View.GONE
        } else {
            storeOpeningHours.text = storeTiming
            storeOpeningHours.visibility = View.VISIBLE
        }
    }
}
