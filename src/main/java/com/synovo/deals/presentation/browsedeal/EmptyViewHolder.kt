/*
 * Wraps a view in BrowseDealAdapterViewHolder without adding any state or behaviour.
 */
package com.synovo.deals.presentation.browsedeal

import android.view.View

class EmptyViewHolder(view: View) : BrowseDealAdapterViewHolder(view)
