/*
 * Holds the loader row at the end of the receipts list and shows or removes its progress view each
 * time it is bound.
 */
package nz.co.garvatia.wow.screens.receipts

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R

internal class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    private val mFooter: View = v.findViewById<View>(R.id.progress_footer)

    internal fun bind(showFooterLoader: Boolean) {
        mFooter.run {
            // GONE rather than INVISIBLE, so an idle footer takes no space.
            visibility = if (showFooterLoader) View.VISIBLE else View.GONE
        }
    }
}
