/*
 * Sealed base type for all row holders this adapter creates.
 */
package com.synovo.deals.presentation.dealslist

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal sealed class DealsListAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
