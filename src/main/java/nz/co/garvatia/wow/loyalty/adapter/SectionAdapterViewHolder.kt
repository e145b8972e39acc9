/*
 * Base holder that each section item's view holder extends to receive its data.
 */
package nz.co.garvatia.wow.loyalty.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class SectionAdapterViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindData(data: T)
}
