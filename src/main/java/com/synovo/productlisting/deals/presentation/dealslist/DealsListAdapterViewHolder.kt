package com.synovo.productlisting.deals.presentation.dealslist

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Sealed common base that lets the adapter match row holders by subtype.
 */
internal sealed class DealsListAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
