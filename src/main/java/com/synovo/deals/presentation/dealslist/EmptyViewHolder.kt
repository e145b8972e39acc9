package com.synovo.deals.presentation.dealslist

import android.view.View

/**
 *
 * EmptyViewHolder:
 *
 * ViewHolder for empty view(or place holder).
 */
internal class EmptyViewHolder(
    view: View
) : DealsListAdapterViewHolder(view)
