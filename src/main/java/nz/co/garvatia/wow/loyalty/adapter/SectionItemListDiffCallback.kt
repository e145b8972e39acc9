/*
 * Compares old and new section lists for DiffUtil, using equals for both the identity and the
 * content checks, so an item counts as unchanged only when it is equal. The constructor takes the
 * new list before the old one.
 */
package nz.co.garvatia.wow.loyalty.adapter

import androidx.recyclerview.widget.DiffUtil

class SectionItemListDiffCallback(
    private val newItems: List<SectionItem<Any>>,
    private val oldItems: List<SectionItem<Any>>
) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun getOldListSize() = oldItems.size

    override fun getNewListSize() = newItems.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean
            = oldItems[oldItemPosition] == newItems[newItemPosition]
}
