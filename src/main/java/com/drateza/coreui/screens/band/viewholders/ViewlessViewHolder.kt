/*
 * Wraps a given view with no binding logic of its own.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ViewlessViewHolder(view: View) : RecyclerView.ViewHolder(view)
