/*
 * Binds a gift-box card in the carousel. The text shown is a fixed string resource, not model
 * data, and a tap on the card sends the box's url to the listener wrapped in GiftboxSelected.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.GiftboxSelected
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.model.UiGiveItGiftBox

class GiftBoxViewHolder(
        itemView: View,
        private val giveItListener: GiveItListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * findViewById returns null if the layout lacks the id, so these are nullable and bind skips a
     * missing view.
     */
    private var tvDescription: TextView? = itemView.findViewById(R.id.tv_gift_box_description)
    private var cvContainer: CardView? = itemView.findViewById(R.id.cv_container)

    fun bind(giftBox: UiGiveItGiftBox) {
        tvDescription?.text = itemView.context.getString(R.string.carousel_giftbox_description)
        // The url is read when the tap happens, so a null url or a null listener makes the tap do
        // nothing.
        cvContainer?.setOnClickListener { giftBox.url?.let { giveItListener?.onGiveItCarouselAction(GiftboxSelected(it)) } }
    }
}
