/*
 * Shows a fixed list of addresses as single-choice radio rows. selectedAddress is the only
 * selection state; each row derives its checked state from it on bind. Checking a row updates it
 * and rebinds every row, so the previously checked one clears.
 */
package nz.co.garvatia.wow.screens.addresses

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.domain.AddressDetailsModel
import nz.co.garvatia.wow.R

class NewDefaultAddressAdapter(private val addresses: List<AddressDetailsModel>) : RecyclerView.Adapter<NewDefaultAddressAdapter.AddressViewHolder>() {
    /**
     * Starts as the first address, or null for an empty list. Rows compare it with ==, so
     * AddressDetailsModel equality decides which row is checked. Setting it from outside shows
     * only after the adapter is notified.
     */
    var selectedAddress: AddressDetailsModel? = addresses.getOrNull(0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_new_default_address, parent, false)

        return AddressViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.bind(addresses[position])
    }

    override fun getItemCount() = addresses.size

    inner class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var addressDetailsModel: AddressDetailsModel? = null
        private val container: ConstraintLayout = itemView.findViewById(R.id.store_container)
        private val addressTitle: TextView = itemView.findViewById(R.id.tv_address_title)
        private val addressDetails: TextView = itemView.findViewById(R.id.tv_address_details)
        private val radioButton: RadioButton = itemView.findViewById(R.id.radio_btn)

        fun bind(addressDetailsModel: AddressDetailsModel) {
            this.addressDetailsModel = addressDetailsModel

            // The listener is removed before isChecked is restored below. Otherwise, restoring the
            // state of a recycled row would fire the previous binding's listener and change
            // selectedAddress.
            radioButton.setOnCheckedChangeListener(null)

            // Tapping anywhere in the row checks its button, which then goes through the listener
            // below. Tapping an already checked row does nothing.
            container.setOnClickListener {
                if (!radioButton.isChecked) {
                    radioButton.isChecked = true
                }
            }

            addressTitle.text = String.format("%s %s", addressDetailsModel.firstName, addressDetailsModel.lastName)
            addressDetails.text = addressDetailsModel.address?.fullAddress
            radioButton.isChecked = addressDetailsModel == selectedAddress

            radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedAddress = addressDetailsModel
                    notifyDataSetChanged()
                }
            }
        }
    }
}
