/*
 * Binds one admin setting row that offers a list of choices: a title, a spinner filled from the
 * section's values, and a checkbox that turns the setting on or off. The checkbox reports to the
 * owning AdminAdapter through onAdminOptionEnable and the spinner through onAdminOptionSelect.
 * While the setting is off, the title and spinner are dimmed to half opacity and the spinner is
 * disabled.
 */
package com.drateza.coreui.screens.admin

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import timber.log.Timber

class AdminMultipleOptionsViewHolder(view: View, private val adapter: AdminAdapter) : RecyclerView.ViewHolder(view) {

    private val options: Spinner = itemView.findViewById(R.id.spinner_select_option)
    private val title: TextView = itemView.findViewById(R.id.tv_info_heading)
    private val checkbox: CheckBox = itemView.findViewById(R.id.cb_select_admin_option)

    fun bind(adminOption: AdminSectionWithOptions) {
        title.text = adminOption.type.description

        // This local adapter shadows the AdminAdapter property, so the listeners below reach that
        // property through an explicit this. A null values list gives an empty spinner.
        val adapter = ArrayAdapter(
            itemView.context,
            android.R.layout.simple_spinner_item,
            adminOption.values ?: emptyList()
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        options.adapter = adapter

        // Preselects the section's current value in the spinner. This step is skipped when values
        // is null.
        adminOption.values?.indexOf(adminOption.currentValue)?.let {
            options.setSelection(it)
        }

        // The listener is cleared first so that setting isChecked does not report the stored state
        // back to AdminAdapter as a user change. This matters when a recycled holder still carries
        // the previous row's listener.
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = adminOption.isEnabled
        options.isEnabled = adminOption.isEnabled
        title.alpha = if (adminOption.isEnabled) 1.0f else 0.5f
        options.alpha = title.alpha
        checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            this.adapter.onAdminOptionEnable(adminOption.type, isChecked)
            options.isEnabled = isChecked
            if (isChecked) {
                title.alpha = 1.0f
                options.alpha = 1.0f
            } else {
                title.alpha = 0.5f
                options.alpha = 0.5f
            }
        }

        // The chosen entry's text goes back to AdminAdapter together with the section type.
        options.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Timber.d("Nothing selected.")
            }

            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                selectItemView: View?,
                position: Int,
                l: Long
            ) {
                this@AdminMultipleOptionsViewHolder.adapter.onAdminOptionSelect(
                    adminOption.type,
                    options.adapter.getItem(position).toString()
                )
                options.setSelection(position)
            }
        }
    }
}
