/*
 * Shows address suggestions followed by one trailing row that offers manual address entry.
 * setAddressSuggestions replaces the list and the manual-entry flag together and redraws, and
 * clear resets both. A suggestion row stores its AddressSuggestion in its tag, and a tap passes it
 * to the listener. Tapping the manual row calls onEnterAddressManuallyClicked.
 */
package nz.co.garvatia.wow.screens.addresses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.screens.band.viewholders.EmptyViewHolder
import com.drateza.middleware.models.domain.AddressSuggestion

import nz.co.garvatia.wow.R

class AddressSearchAdapter(
    private val iAddressSuggestionClickListener: IAddressSuggestionClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is only ever replaced, never changed here. setAddressSuggestions keeps the caller's
     * own list object rather than a copy.
     */
    private var addressSuggestions = ArrayList<AddressSuggestion>()

    companion object {
        // This is a view type for presenting an address suggestion
        private const val TypeAddressSuggestion = 0

        // This is a view type for presenting the Enter address manually row
        private const val TypeAddAddressManually = 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TypeAddressSuggestion -> {
                AddressSearchViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_address_search, parent, false),
                    iAddressSuggestionClickListener
                )
            }

            TypeAddAddressManually -> {
                AddManualAddressViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_manual_address_add, parent, false),
                    iAddressSuggestionClickListener
                )
            }

            else -> {
                EmptyViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_home_empty, parent, false)
                )
            }
        }
    }

    /**
     * Holders are bound by class rather than by view type. The manual row is bound with the
     * current flag every time, so when the flag is false it is hidden, not removed.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        pos: Int
    ) {
        (holder as? AddressSearchViewHolder)?.let {
            // getOrNull skips binding when the position is past the end of the suggestions.
            addressSuggestions.getOrNull(pos)?.let {
                (holder as? AddressSearchViewHolder)?.bind(it)
            }
        }

        (holder as? AddManualAddressViewHolder)?.let { holder ->
            holder.bind(showEnterAddressManually)
        }
    }

    /**
     * The trailing row is always counted, even when the flag hides it.
     */
    override fun getItemCount(): Int {
        // If you want to show the `Enter address manually` row then we need to add a '+1'
        return addressSuggestions.size + 1
    }

    override fun getItemViewType(pos: Int): Int {
        // With 2 suggestions, positions 0 and 1 are suggestions and position 2 is the manual row.
        // With none, position 0 is the manual row.
        if (pos == addressSuggestions.size) {
            return TypeAddAddressManually
        }
        return TypeAddressSuggestion
    }

    /**
     * Read each time the manual row is bound, and false by default so the row starts hidden.
     */
    private var showEnterAddressManually = false


    fun setAddressSuggestions(suggestions: ArrayList<AddressSuggestion>, showEnterAddressManually: Boolean) {
        this.addressSuggestions = suggestions
        this.showEnterAddressManually = showEnterAddressManually

        // A full redraw is needed because both the suggestion rows and the trailing row may
        // change.
        notifyDataSetChanged()
    }

    fun clear() {
        this.addressSuggestions = ArrayList()
        this.showEnterAddressManually = false
        notifyDataSetChanged()
    }

    /**
     * Checks only the suggestions, so the trailing manual row does not count.
     */
    fun isEmptySuggestion() = addressSuggestions.isEmpty()

    class AddressSearchViewHolder(
        itemView: View,
        iAddressSuggestionClickListener: IAddressSuggestionClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val addressTv = itemView.findViewById<TextView>(R.id.tv_address)

        init {
            itemView.setOnClickListener {
                // With a safe cast, a tap does nothing if the row was never bound to a suggestion.
                val suggestion = it.tag as? AddressSuggestion
                suggestion?.let { suggestion ->
                    iAddressSuggestionClickListener?.onAddressSuggestionSelected(suggestion)
                }
            }
        }

        fun bind(addressSuggestion: AddressSuggestion) {
            // The click handler created in init reads this tag.
            itemView.tag = addressSuggestion
            addressTv.text = addressSuggestion.fullAddress
        }
    }

    class AddManualAddressViewHolder(
        private val v: View, iAddressSuggestionClickListener: IAddressSuggestionClickListener?
    ) : RecyclerView.ViewHolder(v) {

        init {
            val enterAddressManually = v.findViewById<View>(R.id.enter_address_manually)
            enterAddressManually.setOnClickListener{
                iAddressSuggestionClickListener?.onEnterAddressManuallyClicked()
            }
        }

        fun bind(showEnterAddressManually: Boolean) {
            when (showEnterAddressManually) {
                // The row always takes a position in the list, and the flag only switches between
                // show and hide.
                true -> v.show()
                else -> v.hide()
            }
        }
    }
}
