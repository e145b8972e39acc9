/*
 * Shows a list of saved addresses followed by one row for adding a new address, and turns taps on
 * those rows into calls on the hosting IAddressActionListener. The adapter passes itself to each
 * address holder as its IAddressSelectionListener. A row tap therefore comes back to
 * onAddressSelected here, which moves the selection flag across the models, redraws the list and
 * then reports the choice to the host. Selection state lives in the isSelected field of the models
 * themselves, and getSelectedAddress reads it back. The selectable, logged-in and company-name
 * flags given at construction decide how each address row is drawn.
 */
package com.drateza.feature.addresses.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.feature.addresses.R
import com.drateza.middleware.models.domain.AddressDetailsModel

class AddressListAdapter(
    private val addressActionListener: IAddressActionListener,
    private val isSelectable: Boolean,
    private var isLoggedIn: Boolean,
    private val showAddressCompanyName: Boolean,
    private val analytics: Analytics
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IAddressSelectionListener {

    /**
     * Setting a new list redraws every row. The adapter keeps the caller's model objects rather
     * than copies, so selecting a row changes isSelected on those same objects.
     */
    var addresses: List<AddressDetailsModel> = arrayListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * 0 is an address row, 1 the row to add a new address, anything else an empty row
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            // Address holders get this adapter rather than the outer listener, so a selection
            // passes through onAddressSelected below before it reaches the host.
            AddressViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_address_list, parent, false),
                this,
                isSelectable,
                isLoggedIn,
                showAddressCompanyName,
                analytics
            )
        } else if (viewType == 1) {
            AddAddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_add_address, parent, false), addressActionListener)
        } else {
            EmptyAddressViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_empty_row, parent, false), addressActionListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only address rows need binding. The add row shows no per-position data, and its click
        // listener is set once when the holder is created.
        if (getItemViewType(position) == 0) {
            (holder as AddressViewHolder).bind(addresses[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // the position after the last address is the row to add a new address
        return if (position == addresses.size) {
            1
        } else {
            // Every other position is an address row. With 3 addresses, positions 0 to 2 return 0
            // and position 3 returns 1.
            0
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the add-address entry, so an empty list still shows a single row of
        // type 1.
        return addresses.size + 1
    }

    override fun onAddressSelected(detailsModel: AddressDetailsModel) {
        // Clearing every flag first leaves at most one model in this list selected, even when the
        // tapped model was already selected.
        for (model in addresses) {
            model.isSelected = false
        }
        detailsModel.isSelected = true
        // The whole list is redrawn because the previously selected row, at a position not tracked
        // here, must lose its highlight as well.
        notifyDataSetChanged()
        // callback to report
        addressActionListener.onAddressSelected(detailsModel)
    }

    override fun onEditAddress(detailsModel: AddressDetailsModel) {
        addressActionListener.editAddress(detailsModel)
    }

    fun getSelectedAddress(): AddressDetailsModel? {
        // Returns the first model flagged as selected, or null when none is. The flag may also
        // have been set on the models before they were assigned.
        return addresses.firstOrNull { it.isSelected }
    }

    /**
     * View holder specific to show Address details
     *
     */
    private class AddressViewHolder(
        v: View,
        listener: IAddressSelectionListener?,
        private val isSelectable: Boolean,
        private val isLoggedIn: Boolean,
        private val showAddressCompanyName: Boolean,
        private val analytics: Analytics
    ) :
        RecyclerView.ViewHolder(v) {

        private val primaryLabel: View
        private val address: TextView
        private val addressContainer: View
        private val drawableUnselected: Drawable?
        private val drawableSelected: Drawable?
        private val selectionTick: View
        private val editAddress: View

        init {
            primaryLabel = v.findViewById(R.id.primary_label)
            address = v.findViewById(R.id.tv_address)
            addressContainer = v.findViewById(R.id.address_container)
            drawableUnselected = ContextCompat.getDrawable(v.context, R.drawable.bg_product_option_unselected)
            drawableSelected = ContextCompat.getDrawable(v.context, R.drawable.bg_product_option_selected)
            selectionTick = v.findViewById(R.id.selection_tick)
            editAddress = v.findViewById(R.id.edit_address)

            // This listener is set once per holder and reads the model from the tag that bind
            // stores, so a recycled holder reports the address it currently shows.
            v.setOnClickListener {
                listener?.onAddressSelected(v.tag as AddressDetailsModel)
            }

            editAddress.setOnClickListener {
                val addressDetails = it.tag
                // When the tag holds no address, the type check skips both the host callback and
                // the analytics event.
                if (addressDetails is AddressDetailsModel) {
                    listener?.onEditAddress(addressDetails)
                    // An edit tap is logged with value 0, after the host has already been told
                    // about it.
                    analytics.googleTracker().trackGAEvent(
                        "Manage Address",
                        "Edit Clicked",
                        "Edit Clicked",
                        0L
                    )
                }
            }
        }

        fun bind(detailsModel: AddressDetailsModel) {
            itemView.tag = detailsModel
            editAddress.tag = detailsModel
            val addressText = TextFormatHelper.getInstance().getAddressTextForAddressList(detailsModel, showAddressCompanyName)
            address.text = addressText
            if (detailsModel.isDefault) {
                primaryLabel.visibility = View.VISIBLE
            } else {
                primaryLabel.visibility = View.GONE
            }
            // The selected look needs both an adapter that allows selection and a model flagged as
            // selected. Otherwise the row gets the unselected background and hides the tick.
            if (isSelectable && detailsModel.isSelected) {
                addressContainer.setBackgroundDrawable(drawableSelected)
                selectionTick.visibility = View.VISIBLE
            } else {
                addressContainer.setBackgroundDrawable(drawableUnselected)
                selectionTick.visibility = View.GONE
            }
            // The edit control is visible only when logged in, and a hidden view cannot be tapped,
            // so the edit listener above only fires in that case.
            if (isLoggedIn) {
                editAddress.visibility = View.VISIBLE
            } else {
                editAddress.visibility = View.GONE
            }
        }
    }

    /**
     * View holder specific for the row to add new Address
     *
     */
    private class AddAddressViewHolder(v: View, listener: IAddressActionListener?) :
        RecyclerView.ViewHolder(v) {

        init {
            // A tap anywhere on this row asks the host to start adding a new address.
            v.setOnClickListener {
                listener?.addNewAddress()
            }
        }
    }

    /**
     * View holder to add an empty space at the end of the list
     *
     */
    private class EmptyAddressViewHolder(v: View, listener: IAddressActionListener?) :
        RecyclerView.ViewHolder(v) {

        init {
            // Taps on this row are also forwarded to addNewAddress, the same as the add row.
            v.setOnClickListener {
                listener?.addNewAddress()
            }
        }
    }

    companion object

    /**
     * Callback for ui hosting the list
     *
     */
    interface IAddressActionListener {
        /**
         * Called from taps on the add row.
         */
        fun addNewAddress()
        fun editAddress(detailsModel: AddressDetailsModel)
        fun onAddressSelected(detailsModel: AddressDetailsModel)
    }
}
