/*
 * Shows admin sections in a RecyclerView and routes checkbox changes into AdminConfig.
 * getItemViewType maps each section to a layout resource, onCreateViewHolder inflates that layout
 * and picks the holder from it, and onBindViewHolder casts the section to the subtype that holder
 * expects. Checkbox holders call back into this adapter, whose handlers write through
 * AdminConfig's setters.
 */
package com.drateza.coreui.screens.admin

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.R
import com.drateza.coreui.screens.band.viewholders.EmptyViewHolder

import timber.log.Timber

class AdminAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var adminSections: List<AdminSection> = emptyList()

    /**
     * Replaces the list and redraws every row; no diff is computed.
     */
    fun setAdminSections(value: List<AdminSection>) {
        adminSections = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)

        return when (viewType) {
            R.layout.list_item_admin_checkbox -> AdminCheckboxViewHolder(view, this)
            R.layout.list_item_admin_information -> AdminInformationViewHolder(view, this)
            else -> EmptyViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return adminSections.size
    }

    /**
     * Sections that map to the checkbox layout must be AdminSectionWithCheckbox and INFORMATION
     * ones AdminSectionWithInformation, or the cast throws ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is AdminCheckboxViewHolder -> viewHolder.bind(adminSections[position] as AdminSectionWithCheckbox)
            is AdminInformationViewHolder -> viewHolder.bind(adminSections[position] as AdminSectionWithInformation)
            // Ignore empty case
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Every type but INFORMATION gets the checkbox layout.
        return when (adminSections[position].type) {
            AdminSectionType.INFORMATION -> R.layout.list_item_admin_information
            else -> R.layout.list_item_admin_checkbox
        }
    }

    fun onAdminOptionEnable(adminSectionType: AdminSectionType, option: Boolean) {
        Timber.d("Admin Configuration - Option Enabled %s - [%s]", adminSectionType, option)
        // Only DEBUG and FEATURE_LOYALTY are stored; other types are just logged.
        when (adminSectionType) {
            AdminSectionType.DEBUG -> AdminConfig.debugModeEnabled = option
            AdminSectionType.FEATURE_LOYALTY -> AdminConfig.loyaltyEnabled = option
            else -> Unit
        }
    }

    fun onAdminOptionFeatureToggle(adminSectionType: AdminSectionType, option: Boolean) {
        Timber.d("Admin Configuration - Option Active %s - [%s]", adminSectionType, option)
        // For DEBUG this writes the same key as onAdminOptionEnable, so both checkboxes of that
        // row share one stored value.
        when (adminSectionType) {
            AdminSectionType.DEBUG -> AdminConfig.debugModeEnabled = option
            AdminSectionType.FEATURE_LOYALTY -> AdminConfig.loyaltyOn = option
            else -> Unit
        }
    }

    /**
     * A chosen option is logged and dropped; no option type is persisted.
     */
    fun onAdminOptionSelect(adminSectionType: AdminSectionType, option: String) {
        Timber.d("Admin Configuration - Option Selected %s - [%s]", adminSectionType, option)
    }
}
