/*
 * Lists candidate pickup stores as single-choice radio rows and holds the chosen StoreLocation in
 * selectedStore, which the dialog reads on confirm. The first store starts out selected. Each bind
 * fills in the name, the time frame and the ship-to-store price, then checks the radio only for a
 * row matching selectedStore. Checking another row updates selectedStore and rebinds every row so
 * the previous choice unchecks.
 */
package nz.co.garvatia.wow.screens.checkout

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.models.domain.StoreLocation
import java.math.BigDecimal
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.StorePickerLocationInfo

class FasterClickAndCollectStoresAdapter(private val stores: List<StorePickerLocationInfo>) :
    RecyclerView.Adapter<FasterClickAndCollectStoresAdapter.StoreViewHolder>() {

    /**
     * Starts at the first store, or null when the list is empty; it is public so the dialog can
     * read the final choice.
     */
    var selectedStore: StoreLocation? = stores.getOrNull(0)?.storeLocation

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_fast_cnc_store, parent, false)

        return StoreViewHolder(view)
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        holder.bind(stores[position])
    }

    override fun getItemCount(): Int = stores.size

    /**
     * Declared inner so it can read and write the adapter's selectedStore and call
     * notifyDataSetChanged on it.
     */
    inner class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val container = itemView.findViewById<ConstraintLayout>(
            R.id.store_container
        )
        private val name = itemView.findViewById<TextView>(
            R.id.tv_store
        )
        private val timeFrame = itemView.findViewById<TextView>(
            R.id.tv_time_frame
        )
        private val radioButton = itemView.findViewById<RadioButton>(
            R.id.radio_btn
        )
        private val shipToStorePrice = itemView.findViewById<TextView>(
            R.id.tv_ship_to_store_price
        )
        private val shipToStoreDescription = itemView.findViewById<TextView>(
            R.id.tv_ship_to_store_description
        )
        private var storeLocationInfo: StorePickerLocationInfo? = null

        fun bind(storeLocationInfo: StorePickerLocationInfo) {
            this.storeLocationInfo = storeLocationInfo

            // Cleared first because holders are recycled: otherwise setting isChecked further down
            // would fire the listener left from a previous row and overwrite selectedStore with
            // that row's store.
            radioButton.setOnCheckedChangeListener(null)

            // Tapping anywhere on the row checks its radio, which then runs the listener set at
            // the end of bind.
            container.setOnClickListener {
                if (!radioButton.isChecked)
                    radioButton.isChecked = true
            }

            name.text = storeLocationInfo.storeLocation.name
            timeFrame.text = storeLocationInfo.clickAndCollectTimeFrame

            // Same-day rows get green time text, all others grey.
            if (this.storeLocationInfo?.isSameDayClickAndCollect == true) {
                timeFrame.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.green_800)
                )
            } else {
                timeFrame.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.grey_600)
                )
            }

            // Price and description are shown only for rows not marked disabled; disabled rows
            // hide both views.
            if (this.storeLocationInfo?.isDisabled != true) {
                shipToStorePrice.text =
                    if (this.storeLocationInfo?.shipToStorePrice?.compareTo(BigDecimal.ZERO) == 0) {
                        itemView.context.getString(R.string.free).uppercase()
                    } else {
                        String.format("$%.2f", this.storeLocationInfo?.shipToStorePrice)
                    }

                shipToStoreDescription.text = this.storeLocationInfo?.shipToStoreDescription

                shipToStorePrice.show()
                shipToStoreDescription.show()
            } else {
                shipToStorePrice.hide()
                shipToStoreDescription.hide()
            }

            // Compared by StoreLocation equality: rows whose store equals selectedStore are
            // checked, and all others are unchecked.
            radioButton.isChecked = storeLocationInfo.storeLocation == selectedStore
            radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedStore = storeLocationInfo.storeLocation
                    // Rebinds all rows so the previously checked row is redrawn unchecked;
                    // unchecking events change nothing, since only the newly checked row sets the
                    // selection.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
