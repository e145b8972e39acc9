/*
 * View holder for the deals list's empty state, with no extra behaviour.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import android.view.View

internal class EmptyViewHolder(view: View) : DealsListAdapterViewHolder(view)
