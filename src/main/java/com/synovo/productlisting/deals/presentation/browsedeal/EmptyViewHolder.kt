/*
 * A holder with no bind logic, so its view is shown unchanged.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.View

internal class EmptyViewHolder(view: View) : BrowseDealAdapterViewHolder(view)
