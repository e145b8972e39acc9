/*
 * Binds one AdminSectionWithCheckbox row: an "enabled" checkbox that dims and locks the feature
 * toggle, and a toggle checkbox whose text shows on or off. Both report changes to the owning
 * AdminAdapter.
 */
package com.drateza.coreui.screens.admin

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.R

class AdminCheckboxViewHolder(view: View, private val adapter: AdminAdapter) :
    RecyclerView.ViewHolder(view) {

    private val title: TextView = itemView.findViewById(R.id.tv_info_heading)
    private val cbToggleFeature: CheckBox = itemView.findViewById(R.id.cb_feature_toggle)
    private val cbEnable: CheckBox = itemView.findViewById(R.id.cb_option_enabled)

    fun bind(adminSectionWithCheckbox: AdminSectionWithCheckbox) {
        title.text = adminSectionWithCheckbox.type.description

        cbEnable.apply {
            // Listeners are cleared before isChecked is set, so a recycled holder's old listener
            // does not fire and write the previous row's type to AdminConfig; a null isEnabled
            // counts as false.
            setOnCheckedChangeListener(null)
            isChecked = adminSectionWithCheckbox.isEnabled ?: false
        }

        cbToggleFeature.apply {
            setOnCheckedChangeListener(null)
            isChecked = adminSectionWithCheckbox.isOn
        }
        setToggleText(adminSectionWithCheckbox.isOn)
        // Applied here from the bound state, and again from each later change in the listener.
        updateAlphaAndToggles(adminSectionWithCheckbox.isEnabled ?: false)

        // ENABLE CHANGES
        cbEnable.setOnCheckedChangeListener { _, isChecked ->
            adapter.onAdminOptionEnable(adminSectionWithCheckbox.type, isChecked)
            updateAlphaAndToggles(isChecked)
        }

        // TOGGLE CHANGES
        cbToggleFeature.setOnCheckedChangeListener { _, isChecked ->
            adapter.onAdminOptionFeatureToggle(adminSectionWithCheckbox.type, isChecked)
            setToggleText(isChecked)
        }
    }

    private fun updateAlphaAndToggles(isEnabled: Boolean) {
        // When disabled, the toggle cannot be tapped and it and the title fade to half opacity;
        // cbEnable itself stays usable so the row can be enabled again.
        cbToggleFeature.isEnabled = isEnabled

        if (isEnabled) {
            title.alpha = 1.0f
            cbToggleFeature.alpha = 1.0f
        } else {
            title.alpha = 0.5f
            cbToggleFeature.alpha = 0.5f
        }
    }

    private fun setToggleText(isActive: Boolean) {
        cbToggleFeature.text = if (isActive) itemView.context.getString(R.string.on) else itemView.context.getString(
            R.string.off
        )
    }
}
