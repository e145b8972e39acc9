/*
 * Shows a deals-list header row by copying the section's title into the row's only text view.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.view.View
import android.widget.TextView

import com.synovo.productlisting.R
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListHeaderSection

internal class DealHeaderViewHolder(view: View) : DealsListAdapterViewHolder(view) {

    /**
     * Looked up once when the holder is built, so each rebind only sets text.
     */
    private val tvTitle: TextView = view.findViewById(R.id.tv_title)

    fun bind(headerSection: DealsListHeaderSection) {

        tvTitle.text = headerSection.title
    }
}
