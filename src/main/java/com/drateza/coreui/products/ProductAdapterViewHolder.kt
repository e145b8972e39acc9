/*
 * Sealed base type for all holders that ProductAdapter creates and binds.
 */
package com.drateza.coreui.products

import android.view.View

import androidx.recyclerview.widget.RecyclerView

sealed class ProductAdapterViewHolder(view: View) : RecyclerView.ViewHolder(view)
