/*
 * Shows the cart's selected delivery address and a Change button. bind stores the address model in
 * the button's tag, and the listener set once in init passes that model to onChangeAddressClicked.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.AddressDetailsModel

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.models.CartSection

class DeliveryDetailsViewHolder(itemView: View, iCartEventListener: ICartEventListener) :
    CartSectionViewHolder(itemView, iCartEventListener) {

    private val address: TextView = itemView.findViewById(R.id.selected_address)
    private val btnChange: Button = itemView.findViewById(R.id.btn_change)

    init {
        btnChange.setOnClickListener { view ->
            val tag = view.tag
            if (tag is AddressDetailsModel)
                iCartEventListener.onChangeAddressClicked(tag)
        }
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)

        val addressDetailsModel = cartSection.getAddressDetailsModel()
        // With no address model, both the tag and the text keep whatever an earlier bind left.
        if (addressDetailsModel != null) {
            btnChange.tag = addressDetailsModel
            val addressTextForAddressList =
                TextFormatHelper.getInstance().getAddressTextForAddressList(addressDetailsModel, true)
            address.text = addressTextForAddressList
        }
    }
}
