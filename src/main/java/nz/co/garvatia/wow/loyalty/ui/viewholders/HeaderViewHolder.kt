/*
 * A section header row that shows the bound string as its title text.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.view.View
import android.widget.TextView

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder

class HeaderViewHolder(view: View) : SectionAdapterViewHolder<String>(view) {

    private val mTvTitle: TextView = view.findViewById<TextView>(R.id.tv_title)

    override fun bindData(data: String) {
        mTvTitle.text = data
    }
}
