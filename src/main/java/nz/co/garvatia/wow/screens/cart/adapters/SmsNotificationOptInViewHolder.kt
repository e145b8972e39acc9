/*
 * Shows the SMS order-updates opt-in switch and saves the user's choice through the listener.
 * bind() writes the section's value, with null read as false, into the tag before setting the
 * checked state. The change that bind() causes then matches the tag and is not saved.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.CartSectionViewHolder
import nz.co.garvatia.wow.screens.cart.adapters.viewholders.ICartEventListener
import nz.co.garvatia.wow.screens.cart.models.CartSection

class SmsNotificationOptInViewHolder(view: View, iCartEventListener: ICartEventListener) :
    CartSectionViewHolder(view, iCartEventListener) {

    private val mSwitch = view.findViewById<Switch>(R.id.sms_order_updates_switch) as Switch

    init {
        mSwitch.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
            // The tag holds the last known value, so only real changes are saved
            val changed = (mSwitch.tag as Boolean) != isChecked
            if (changed) {
                mSwitch.tag = isChecked
                iCartEventListener.saveSmsNotificationOptInPreference(isChecked)
            }
        })
    }

    override fun bind(cartSection: CartSection) {
        super.bind(cartSection)
        mSwitch.tag = cartSection.isSmsNotificationOptIn ?: false
        mSwitch.isChecked = cartSection.isSmsNotificationOptIn ?: false
    }
}
