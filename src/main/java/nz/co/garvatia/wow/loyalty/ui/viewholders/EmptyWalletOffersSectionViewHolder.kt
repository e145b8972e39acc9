/*
 * A view holder for the empty offers section, typed to EmptySectionData; its bindData changes
 * nothing on the inflated row.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.view.View

import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder
import nz.co.garvatia.wow.loyalty.ui.sections.EmptySectionData

class EmptyWalletOffersSectionViewHolder(view: View) :
        SectionAdapterViewHolder<EmptySectionData>(view) {

    override fun bindData(data: EmptySectionData) {

    }
}
