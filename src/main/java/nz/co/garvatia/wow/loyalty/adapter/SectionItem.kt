/*
 * Row contract: data, a layout id that serves as view type, and view and holder factories.
 */
package nz.co.garvatia.wow.loyalty.adapter

import android.view.View
import android.view.ViewGroup

interface SectionItem<T> {
    val data: T
    val viewLayoutId: Int

    fun createView(parent: ViewGroup): View
    fun createViewHolder(view: View): SectionAdapterViewHolder<T>
}
