/*
 * Shows or hides the whole loading-more row according to the flag passed to bind, using the core
 * UI extensions.
 */
package com.synovo.deals.presentation.browsedeal

import android.view.View
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show

class LoadingMoreViewHolder(view: View): BrowseDealAdapterViewHolder(view) {

    fun bind(isLoadingMore: Boolean){
        if(isLoadingMore){
            itemView.show()
        }else{
            itemView.hide()
        }
    }
}
