/*
 * Abstract RecyclerView.ViewHolder base for store item holders, adding nothing to the held item
 * view.
 */
package nz.co.garvatia.wow.screens.stores

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseStoreItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
