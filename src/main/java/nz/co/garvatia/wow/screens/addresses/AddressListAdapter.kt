/*
 * Drives a RecyclerView that lists saved addresses and ends with one extra row for adding a new
 * address. Address rows hold the list's AddressDetailsModel objects. Tapping an address row calls
 * back into the adapter, which acts as the rows' IAddressSelectionListener. The adapter clears
 * isSelected on every address, marks the tapped one, redraws the list and forwards the choice to
 * the IAddressActionListener. Because the selection lives in the models' own isSelected flags,
 * getSelectedAddress finds it by scanning the list, and edit taps are forwarded to the same
 * listener.
 */
package nz.co.garvatia.wow.screens.addresses

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.AddressDetailsModel

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import com.drateza.feature.addresses.ui.IAddressSelectionListener

class AddressListAdapter(
    private val addressActionListener: IAddressActionListener,
    private val isSelectable : Boolean,
    private var isLoggedIn : Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    IAddressSelectionListener {
    /**
     * Assigning a new list redraws every row, but changing the current list in place is not
     * reported by this setter.
     */
    var addresses: MutableList<AddressDetailsModel> = ArrayList()
    set(value) {
        field = value
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // viewType comes from getItemViewType, which gives TypeViewAddress for address rows and
        // TypeAdd for the trailing add row.
        return when (viewType) {
            TypeViewAddress -> {
                AddressViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.row_address_list, parent, false),
                        this,
                        isSelectable,
                        isLoggedIn,
                )
            }
            TypeAdd -> {
                AddAddressViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.row_add_address, parent, false),
                        addressActionListener
                )
            }
            else -> {
                EmptyAddressViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.list_item_empty_row, parent, false),
                        addressActionListener
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Only address rows need binding, because the add row has fixed content and its click
        // handler is set when it is created.
        val viewType = getItemViewType(pos)
        when (viewType) {
            TypeViewAddress -> {
                (holder as AddressViewHolder).bind(addresses[pos])
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The add row follows the last address. With 3 addresses, positions 0 to 2 are addresses
        // and position 3 is the add row. With an empty list, position 0 is the add row.
        return if (position == addresses.size) TypeAdd else TypeViewAddress
    }

    override fun getItemCount(): Int {
        // add +1 as we want an add address cell
        return addresses.size + 1
    }

    /**
     * Only one address can be selected, so every flag is cleared before the given model is marked.
     */
    override fun onAddressSelected(detailsModel: AddressDetailsModel) {
        addresses.forEach {
            it.isSelected = false
        }
        detailsModel.isSelected = true
        // The whole list is redrawn so the previously selected row loses its highlight as well.
        notifyDataSetChanged()
        addressActionListener.onAddressSelected(detailsModel)
    }

    override fun onEditAddress(detailsModel: AddressDetailsModel) {
        addressActionListener.editAddress(detailsModel)
    }

    /**
     * Returns the first address whose isSelected is true, or null when none is or the list is
     * empty.
     */
    fun getSelectedAddress():AddressDetailsModel?{
        return addresses.find { it.isSelected }
    }

    interface IAddressActionListener {
        fun addNewAddress()
        fun editAddress(addressDetailsModel: AddressDetailsModel)
        fun onAddressSelected(detailsModel: AddressDetailsModel)
    }

    /**
     * A tap anywhere on this row asks the listener to add a new address.
     */
    private class AddAddressViewHolder internal constructor(
        v: View,
        addNewAddressListener: IAddressActionListener?
    ) :
        RecyclerView.ViewHolder(v) {

        init {
            v.setOnClickListener {
                addNewAddressListener?.addNewAddress()
            }
        }
    }

    private class EmptyAddressViewHolder internal constructor(
        v: View,
        addNewAddressListener: IAddressActionListener?
    ) :
        RecyclerView.ViewHolder(v) {

        init {
            v.setOnClickListener {
                addNewAddressListener?.addNewAddress()
            }
        }
    }

    /**
     * isSelectable and isLoggedIn are copied when the holder is created, so later changes to the
     * adapter's isLoggedIn do not reach holders that already exist.
     */
    private class AddressViewHolder internal constructor(
        v: View,
        iAddressSelectionListener: IAddressSelectionListener?,
        private val isSelectable : Boolean,
        private val isLoggedIn : Boolean,
    ) :
        RecyclerView.ViewHolder(v) {
        private val primaryLabel: View = v.findViewById(R.id.primary_label)
        private val address: TextView = v.findViewById(R.id.tv_address)
        private val addressContainer : View =  v.findViewById(R.id.address_container)
        private val drawableUnselected: Drawable? = ContextCompat.getDrawable(v.context, R.drawable.bg_product_option_unselected)
        private val drawableSelected: Drawable? = ContextCompat.getDrawable(v.context, R.drawable.bg_product_option_selected)

        private val selectionTick : View = v.findViewById(R.id.selection_tick)
        private val editAddress : View = v.findViewById(R.id.edit_address)

        init {
            v.setOnClickListener {
                iAddressSelectionListener?.let {
                    // The model is read from the row's tag, which bind sets. A recycled holder
                    // therefore reports the address it currently shows.
                    it.onAddressSelected(v.tag as AddressDetailsModel)
                }
            }

            editAddress.setOnClickListener {
                // With a safe cast, a tap does nothing when the button has no AddressDetailsModel
                // tag.
                val addressDetailsModel = it.tag as? AddressDetailsModel
                addressDetailsModel?.let { add ->
                    iAddressSelectionListener?.onEditAddress(add)
                    // The analytics event is sent only after an edit has been forwarded, and it is
                    // skipped when any link in the instance, analytics and tracker chain is null.
                    WarehouseApp.instance?.analytics?.googleTracker()
                        ?.trackGAEvent("Manage Address", "Edit Clicked", "Edit Clicked", 0)
                }
            }
        }

        fun bind(detailsModel: AddressDetailsModel) {
            // Both tags must be set here because the click handlers created in init read the model
            // from them.
            itemView.tag = detailsModel
            editAddress.tag = detailsModel
            address.text = TextFormatHelper.getInstance().getAddressTextForAddressList(detailsModel, true)

            if (detailsModel.isDefault) {
                primaryLabel.visibility = View.VISIBLE
            } else {
                primaryLabel.visibility = View.GONE
            }

            // The highlight and tick appear only in selectable mode, so a model flagged as
            // selected still looks unselected when isSelectable is false.
            if(isSelectable && detailsModel.isSelected) {
                addressContainer.setBackgroundDrawable(drawableSelected)
                selectionTick.visibility = View.VISIBLE
            } else {
                addressContainer.setBackgroundDrawable(drawableUnselected)
                selectionTick.visibility = View.GONE
            }

            // The edit button is shown only to logged-in users.
            if(isLoggedIn) {
                editAddress.visibility = View.VISIBLE
            } else {
                editAddress.visibility = View.GONE
            }

        }
    }

    companion object {
        /**
         * These values must match what getItemViewType returns and what onCreateViewHolder
         * switches on.
         */
        const val TypeViewAddress = 0
        const val TypeAdd = 1
    }
}
