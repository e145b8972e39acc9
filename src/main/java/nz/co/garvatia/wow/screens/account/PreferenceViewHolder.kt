/*
 * Binds one notification preference row: shows its title and icon, and on each switch click flips
 * the preference's enabled flag and hands the preference and switch to the IPreferenceActions
 * listener.
 */
package nz.co.garvatia.wow.screens.account

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView

import nz.co.garvatia.wow.R

class PreferenceViewHolder(
        itemView: View,
        private val iPreferenceActions: IPreferenceActions
) : RecyclerView.ViewHolder(itemView) {
    private val mLabel: TextView = itemView.findViewById(R.id.label)
    private val mIcon: SimpleDraweeView = itemView.findViewById(R.id.icon)
    private val mSwitch: SwitchCompat = itemView.findViewById(R.id.switcher)

    fun bind(whPreference: WHPreference) {
        mLabel.text = itemView.resources.getString(whPreference.title)
        mIcon.setImageURI(whPreference.icon)

        // The click listener reads the preference back from the switch tag, not from the bind
        // argument, so it acts on whichever preference was bound last.
        mSwitch.tag = whPreference
        mSwitch.isChecked = whPreference.enabled
        mSwitch.setOnClickListener {
            val preference = mSwitch.tag as? WHPreference
            preference?.let {
                it.enabled = !it.enabled
                iPreferenceActions.preferenceChanged(it, mSwitch)
            }
        }
    }
}
