/*
 * Shows one onboarding image tile in the carousel. The item size is read from dimension resources
 * once and used to size every image load. Each bind replaces the click listener and, when an image
 * URL exists, starts a new load. A tile with a null url ignores taps. A null imageUrl starts no
 * load, so the view keeps whatever image it already shows.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.callbacks.OnboardSelected
import com.drateza.coreui.screens.band.model.UiGiveItGiftOnBoard

class OnboardViewHolder(itemView: View, private val giveItListener: GiveItListener?) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView
    private val itemWidthPx: Int
    private val itemHeightPx : Int

    init {
        itemWidthPx = itemView.context.resources.getDimensionPixelSize(R.dimen.loyalty_carousel_onboard_item_width)
        itemHeightPx = itemView.context.resources.getDimensionPixelSize(R.dimen.loyalty_carousel_onboard_item_height)
        image = itemView.findViewById(R.id.iv_onboard_image)
    }

    fun bind(onboard: UiGiveItGiftOnBoard) {
        image.setOnClickListener {
            onboard.url?.let { url ->
                giveItListener?.onGiveItCarouselAction(OnboardSelected(onboard.name, url))
            }
        }
        onboard.imageUrl?.let {
            // The stored value has no scheme; prefixing "https:" makes a full URL only if the
            // value starts with the part after the scheme's colon.
            val imageUrl = "https:$it"
            image.loadImageFromUrl(imageUrl, itemWidthPx, itemHeightPx)
        }
    }
}
