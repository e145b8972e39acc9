/*
 * Shows a deals-list section header by putting the section's title into the row's title text view
 * each time it is bound.
 */
package com.synovo.deals.presentation.dealslist

import android.view.View
import android.widget.TextView
import com.synovo.deals.R
import com.synovo.deals.presentation.dealslist.model.DealsListHeaderSection

internal class DealHeaderViewHolder(view: View) : DealsListAdapterViewHolder(view) {

    private val tvTitle: TextView = view.findViewById(R.id.tv_title)

    fun bind(headerSection: DealsListHeaderSection) {
        tvTitle.text = headerSection.title
    }
}
