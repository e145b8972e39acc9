/*
 * Binds one cause card in the carousel. The short description and name fill two text views, and a
 * tap sends the cause's oloUrl to the listener as MyCauseSelected.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.R
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.callbacks.MyCauseSelected
import com.drateza.coreui.screens.band.model.UiGiveItCause

class MyCauseViewHolder(
        itemView: View,
        private val giveItListener: GiveItListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * These are nullable because findViewById returns null for an id missing from the layout, and
     * bind then skips that view.
     */
    private var tvDescription: TextView? = itemView.findViewById(R.id.tv_my_cause_description)
    private var tvCategory: TextView? = itemView.findViewById(R.id.tv_category)
    private var cvContainer: CardView? = itemView.findViewById(R.id.cv_container)

    fun bind(cause: UiGiveItCause) {
        tvDescription?.text = cause.shortDescription
        tvCategory?.text = cause.name
        // oloUrl is read when the tap happens, so a null oloUrl or a null listener turns the tap
        // into a no-op.
        cvContainer?.setOnClickListener { cause.oloUrl?.let { giveItListener?.onGiveItCarouselAction(MyCauseSelected(it)) } }
    }
}
