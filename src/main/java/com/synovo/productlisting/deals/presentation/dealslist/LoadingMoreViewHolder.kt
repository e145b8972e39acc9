/*
 * View holder for the deals list's loading-more row, with no extra behaviour.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.view.View

internal class LoadingMoreViewHolder(view: View) : DealsListAdapterViewHolder(view)
