/*
 * Lists address search suggestions, where a tapped row reports its suggestion id, plus a row for
 * entering an address by hand; both kinds of tap go to IAddressSuggestionClickListener. The list
 * is replaced only through setAddressSuggestions or clear, and each of those redraws every row.
 * getItemViewType picks the row kind from the view-data subtype at each position. onBindViewHolder
 * binds only when the holder kind and the data kind match.
 */
package com.drateza.feature.addresses.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.feature.addresses.R
import com.drateza.feature.addresses.ui.viewdata.AddressSuggestionViewData

class AddressSearchAdapter(
    private val iAddressSuggestionClickListener: IAddressSuggestionClickListener,
    private val isFromCheckout: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until suggestions are set.
     */
    private var addressSuggestions: List<AddressSuggestionViewData> = arrayListOf()

    /**
     * 0 is an address suggestion row, anything else the row to add an address manually
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            AddressSearchViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_address_search, parent, false),
                iAddressSuggestionClickListener
            )
        } else {
            AddManualAddressViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_manual_address_add, parent, false),
                iAddressSuggestionClickListener
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position must be inside the current list. The type checks below stop a holder from
        // being bound to the other kind of data.
        val viewData = addressSuggestions[position]

        if (holder is AddressSearchViewHolder && viewData is AddressSuggestionViewData.Address) {
            holder.bind(viewData)
        }

        if (holder is AddManualAddressViewHolder && viewData is AddressSuggestionViewData.AddManually) {
            holder.bind(viewData.isFunctionAvailable)
        }
    }

    override fun getItemCount(): Int {
        return addressSuggestions.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = addressSuggestions[position]

        // The when has no else branch, so these two subtypes are the only ones. A new subtype
        // needs its own branch here and its own holder.
        return when (data) {
            is AddressSuggestionViewData.Address -> 0
            // An AddManually entry always gets the manual-entry row, whether or not its function is
            // available or the list is shown from checkout.
            is AddressSuggestionViewData.AddManually -> 1
        }
    }

    fun setAddressSuggestions(suggestions: List<AddressSuggestionViewData>) {
        addressSuggestions = suggestions
        notifyDataSetChanged()
    }

    fun clear() {
        this.addressSuggestions = arrayListOf()
        notifyDataSetChanged()
    }

    /**
     * View holder specific to show Address details
     *
     */
    class AddressSearchViewHolder(
        v: View,
        listener: IAddressSuggestionClickListener?
    ) : RecyclerView.ViewHolder(v) {
        private val textView: TextView = v.findViewById(R.id.tv_address)

        init {
            v.setOnClickListener {
                // The id comes from the tag set in bind, so the single listener set at creation
                // always reports the suggestion currently shown. A missing or non-String tag sends
                // nothing.
                if (v.tag != null && v.tag is String) {
                    listener?.onAddressSuggestionSelected(v.tag as String)
                }
            }
        }

        fun bind(addressSuggestion: AddressSuggestionViewData.Address) {
            // The tag holds the suggestion id, not the displayed text, and the click listener
            // above reads it back.
            this.itemView.tag = addressSuggestion.id
            textView.text = addressSuggestion.fullAddress
        }
    }

    /**
     * View holder specific to Add Address Manually
     *
     */
    class AddManualAddressViewHolder(
        private val v: View,
        private val iAddressSuggestionClickListener: IAddressSuggestionClickListener?
    ) : RecyclerView.ViewHolder(v) {
        fun bind(functionAvailable: Boolean) {
            // The listener is set again on every bind, so a tap reports the isFunctionAvailable
            // value of the entry most recently bound to this holder.
            v.findViewById<View>(R.id.enter_address_manually).setOnClickListener {
                iAddressSuggestionClickListener?.onEnterAddressManuallyClicked(functionAvailable)
            }
        }
    }

    companion object

    interface IAddressSuggestionClickListener {
        fun onAddressSuggestionSelected(addressId: String)
        /**
         * Receives the isFunctionAvailable value of the bound AddManually entry.
         */
        fun onEnterAddressManuallyClicked(functionAvailable: Boolean)
    }
}
