/*
 * Shows a list of Instagram items in a RecyclerView. Every row inflates band_instagram_item, and
 * each InstagramItemViewHolder gets the optional listener and is bound to the item at its
 * position.
 */
package com.drateza.coreui.screens.band

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.InstagramListener
import com.drateza.coreui.screens.band.viewholders.InstagramItemViewHolder
import com.drateza.middleware.models.response.bands.InstagramItem

class InstagramItemAdapter(private val instagramListener: InstagramListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var instagramItems: List<InstagramItem> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view: View = layoutInflater.inflate(R.layout.band_instagram_item, parent, false)
        return InstagramItemViewHolder(view, instagramListener)
    }

    override fun getItemCount(): Int {
        return instagramItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates InstagramItemViewHolder. Any other holder type would
        // fail the safe cast and be left unbound.
        val viewHolder = holder as? InstagramItemViewHolder
        viewHolder?.bind(instagramItems[position])
    }

    fun setInstagramTiles(instagramPhotosData: List<InstagramItem>?) {
        // A null list is stored as empty, so getItemCount then returns 0.
        instagramItems = instagramPhotosData ?: listOf()
    }
}
