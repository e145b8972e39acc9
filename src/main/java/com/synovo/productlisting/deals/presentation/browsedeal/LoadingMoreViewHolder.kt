/*
 * Shows or hides the whole loading-more row through the show and hide view extensions.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.View

import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show

internal class LoadingMoreViewHolder(view: View) : BrowseDealAdapterViewHolder(view) {

    /**
     * The row keeps its last state until bind is called again.
     */
    fun bind(isVisible: Boolean) {
        if (isVisible) {
            itemView.show()
        } else {
            itemView.hide()
        }
    }
}
