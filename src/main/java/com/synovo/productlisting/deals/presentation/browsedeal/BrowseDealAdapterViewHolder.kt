/*
 * Sealed base for the browse-deal list's view holders, so the adapter's holder checks cover a
 * closed set of subclasses.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal sealed class BrowseDealAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
