/*
 * Shows one AdminSectionWithInformation row as a heading and value, with a button that copies the
 * value through DisplayUtil.
 */
package com.drateza.coreui.screens.admin

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.synovo.common.utils.DisplayUtil

class AdminInformationViewHolder(
    view: View,
    private val adapter: AdminAdapter
) : RecyclerView.ViewHolder(view) {

    private val heading: TextView = itemView.findViewById(R.id.tv_info_heading)
    private val value: TextView = itemView.findViewById(R.id.tv_info_value)
    private val copyButton: Button = itemView.findViewById(R.id.btn_copy)

    fun bind(adminSectionWithInformation: AdminSectionWithInformation) {
        heading.text = adminSectionWithInformation.heading
        value.text = adminSectionWithInformation.data
        // The listener is set again on every bind, so a recycled holder copies the data of the row
        // it now shows.
        copyButton.setOnClickListener {
            DisplayUtil.copyToClipboard(adminSectionWithInformation.data)
        }
    }
}
