package com.synovo.deals.presentation.dealslist

import android.view.View

/**
 *
 * LoadingMoreViewHolder:
 *
 * ViewHolder for 'loading more'
 */
internal class LoadingMoreViewHolder(
    view: View
) : DealsListAdapterViewHolder(view)
