/*
 * Holder for sections that have no product content; the adapter binds nothing to it.
 */
package com.drateza.coreui.products

import android.view.View

class EmptyAdapterViewHolder(view: View) : ProductAdapterViewHolder(view)
