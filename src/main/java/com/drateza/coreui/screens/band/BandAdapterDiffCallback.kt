package com.drateza.coreui.screens.band

import androidx.recyclerview.widget.DiffUtil

/**
 * Sections compare by their own equals, which looks at what they show.
 */
class BandAdapterDiffCallback : DiffUtil.ItemCallback<BandSection>() {
    override fun areItemsTheSame(oldItem: BandSection, newItem: BandSection): Boolean =
        oldItem.type == newItem.type && oldItem == newItem

    override fun areContentsTheSame(oldItem: BandSection, newItem: BandSection): Boolean =
        oldItem == newItem
}
