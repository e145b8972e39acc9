/*
 * Holder for the loading-more row; each bind shows or hides the whole item view.
 */
package com.drateza.coreui.products

import android.view.View

import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show

class LoadingMoreAdapterViewHolder(view: View) : ProductAdapterViewHolder(view) {

	fun bind(hidden: Boolean) {
		if (hidden) {
			itemView.hide()
		} else {
			itemView.show()
		}
	}
}
