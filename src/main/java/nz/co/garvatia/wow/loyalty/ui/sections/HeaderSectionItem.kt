/*
 * Section item for a text header: the string is the item's data, the view is inflated from the
 * header layout without being attached and HeaderViewHolder binds it.
 */
package nz.co.garvatia.wow.loyalty.ui.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionItem
import nz.co.garvatia.wow.loyalty.ui.viewholders.HeaderViewHolder

data class HeaderSectionItem(override val data: String) : SectionItem<String> {

    override val viewLayoutId = R.layout.loyalty_wallet_item_header

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(viewLayoutId, parent, false)
    }

    override fun createViewHolder(view: View): HeaderViewHolder {
        return HeaderViewHolder(view)
    }
}
