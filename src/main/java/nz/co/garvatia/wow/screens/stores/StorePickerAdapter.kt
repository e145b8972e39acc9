/*
 * The adapter flattens a map of region names to store location lists into one list of heading rows
 * and store rows, which RecyclerView shows as region titles and selectable stores. The same list
 * is handed to the sticky-headers library through getAdapterData. Nothing is shown until
 * setRegionMap fills the list, and each call rebuilds the list and refreshes every row. Store rows
 * write the selection into the bound location object and report it to IStorePickerActions. Two
 * constructor flags decide whether rows show a checkbox and ship-to-store details.
 */
package nz.co.garvatia.wow.screens.stores

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import java.math.BigDecimal
import nz.co.garvatia.wow.R

class StorePickerAdapter(
    private val iStorePickerActions: IStorePickerActions,
    private val showCheckBox: Boolean = false,
    private val showShipToStoreDetails: Boolean = false,
) : RecyclerView.Adapter<BaseStoreItemViewHolder>(), StickyHeaderHandler {

    /**
     * Flat row list read by getItemViewType, onBindViewHolder, getItemCount and the sticky header
     * handler; each region's heading comes right before that region's stores.
     */
    private val storeListData = ArrayList<StoreItem>()

    /**
     * The code from getItemViewType picks the layout, and any code other than REGION_TYPE or
     * STORE_TYPE gets an empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseStoreItemViewHolder = when (viewType) {
        REGION_TYPE -> RegionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_region, parent, false))
        STORE_TYPE -> StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_store, parent, false), iStorePickerActions, showCheckBox, showShipToStoreDetails)
        else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_empty_row, parent, false))
    }

    override fun onBindViewHolder(holder: BaseStoreItemViewHolder, position: Int) {
        // The as? casts mean a row whose item doesn't match its holder gets a blank heading or
        // stays unbound instead of throwing.
        when (holder) {
            is RegionViewHolder -> holder.bind((storeListData[position] as? StoreHeaderItem)?.region ?: "")
            is StoreViewHolder -> (storeListData[position] as? StoreListingItem)?.let { holder.bind(it) }
            else -> Unit
        }
    }

    override fun getItemViewType(position: Int): Int {
        // setRegionMap adds only StoreHeaderItem and StoreListingItem, so EMPTY_TYPE comes only
        // from some other StoreItem kind.
        return when (storeListData[position]) {
            is StoreHeaderItem -> REGION_TYPE
            is StoreListingItem -> STORE_TYPE
            else -> EMPTY_TYPE
        }
    }

    override fun getItemCount() = storeListData.size

    fun setRegionMap(regionsMap: Map<String, List<StorePickerLocationInfo>?>) {
        // Regions follow the map's key iteration order; a LinkedHashMap, for example, keeps
        // insertion order.
        val regions = ArrayList<String>(regionsMap.keys)
        storeListData.clear()

        regions.forEach { region ->
            val regionListings = regionsMap[region]
            // A region mapped to null is dropped along with its heading, while an empty list still
            // gets a heading. For example, North to [a, b] and South to null gives [North heading,
            // a, b].
            regionListings?.let {
                storeListData.add(StoreHeaderItem(region))
                it.forEach { item -> storeListData.add(StoreListingItem(item)) }
            }
        }

        // The whole list was replaced, so every row is refreshed at once.
        notifyDataSetChanged()
    }

    override fun getAdapterData() = storeListData

    class EmptyViewHolder(itemView: View) : BaseStoreItemViewHolder(itemView)

    class RegionViewHolder(itemView: View) : BaseStoreItemViewHolder(itemView) {
        private val regionHeading: TextView = itemView.findViewById(R.id.tv_region)

        fun bind(data: String) {
            regionHeading.text = data
        }
    }

    class StoreViewHolder(itemView: View, iStorePickerActions: IStorePickerActions, showCheckBox: Boolean, private val showShipToStoreDetails: Boolean) : BaseStoreItemViewHolder(itemView) {
        private val storeName: TextView = itemView.findViewById(R.id.tv_store)
        private val storeTimeFrame: TextView = itemView.findViewById(R.id.tv_time_frame)
        private val container: View = itemView.findViewById(R.id.store_container)
        private val checkBox: CheckBox = itemView.findViewById(R.id.cb_store)
        private val shipToStorePrice: TextView = itemView.findViewById(R.id.tv_ship_to_store_price)
        private val shipToStoreDescription: TextView = itemView.findViewById(R.id.tv_ship_to_store_description)

        /**
         * The listener is set once per holder and reads the item from the tag that bind sets, so
         * it follows the row through recycling.
         */
        init {
            // Toggle the selection of the store bound to this row and report it
            container.setOnClickListener {
                val item = (it.tag as StoreListingItem)
                // Flips isSelected on the location object itself, then reports it with the
                // holder's adapter position; the checkbox is not updated here, only when the row
                // is bound again.
                item.storePickerLocationInfo.storeLocation.isSelected = !item.storePickerLocationInfo.storeLocation.isSelected
                iStorePickerActions.onStoreSelected(item.storePickerLocationInfo.storeLocation, adapterPosition)
            }

            // The checkbox's visibility is fixed when the holder is created, from the adapter's
            // flag.
            if (showCheckBox) {
                checkBox.show()
            } else {
                checkBox.hide()
            }
        }

        fun bind(data: StoreListingItem) {

            storeName.text = data.storePickerLocationInfo.storeLocation.name
            container.tag = data
            checkBox.isChecked = data.storePickerLocationInfo.storeLocation.isSelected

            // Both branches set the colour and alpha because recycled holders keep the values from
            // their last item.
            if (data.storePickerLocationInfo.isDisabled) {
                storeName.setTextColor(ContextCompat.getColor(container.context, R.color.grey_400))
                storeTimeFrame.alpha = 0.5f
            } else {
                storeName.setTextColor(ContextCompat.getColor(container.context, R.color.dark))
                storeTimeFrame.alpha = 1f
            }

            // The time frame shows only when it is non-null and non-empty; it is green for
            // same-day collection and grey otherwise, including when the flag is null.
            if (data.storePickerLocationInfo.clickAndCollectTimeFrame?.isNotEmpty() == true) {
                storeTimeFrame.text = data.storePickerLocationInfo.clickAndCollectTimeFrame
                storeTimeFrame.show()

                if (data.storePickerLocationInfo.isSameDayClickAndCollect == true) {
                    storeTimeFrame.setTextColor(ContextCompat.getColor(itemView.context, R.color.green_800))
                } else {
                    storeTimeFrame.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey_600))
                }
            } else {
                storeTimeFrame.hide()
            }

            if (showShipToStoreDetails && !data.storePickerLocationInfo.isDisabled) {
                // compareTo ignores scale, so 0.00 counts as zero and shows the upper-cased free
                // text.
                shipToStorePrice.text = if (data.storePickerLocationInfo.shipToStorePrice?.compareTo(BigDecimal.ZERO) == 0) {
                    itemView.context.getString(R.string.free).uppercase()
                } else {
                    // Any other price gets a dollar sign and two decimals; for example, 4.5 shows
                    // as $4.50.
                    String.format("\$%.2f", data.storePickerLocationInfo.shipToStorePrice)
                }

                shipToStoreDescription.text = data.storePickerLocationInfo.shipToStoreDescription
                shipToStorePrice.show()
                shipToStoreDescription.show()
            } else {
                shipToStorePrice.hide()
                shipToStoreDescription.hide()
            }
        }
    }

    companion object {
        /**
         * View type codes returned by getItemViewType; they must stay distinct so
         * onCreateViewHolder picks the right layout.
         */
        const val EMPTY_TYPE = 1000
        const val REGION_TYPE = 1
        const val STORE_TYPE = 2
    }
}
