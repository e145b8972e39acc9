/*
 * Drives the expandable order history list, where each OrderParent is an order header or a loading
 * footer and its OrderChild rows become typed detail rows such as items, titles, prices,
 * separators, spacers, store and barcode. The library asks getParentViewType and getChildViewType
 * for a type, the matching onCreate method inflates a layout and picks a view holder, and each
 * onBind method just delegates to that holder's bind. The adapter also listens to its own expand
 * and collapse events to refresh the header and log an analytics event. Callers can replace the
 * list or toggle the footer's progress bar.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.drateza.analytics.Analytics
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

/**
 * isEnfinityCompatibleBarcode is only passed through to barcode rows.
 */
class OrderHistoryAdapter(parentList: List<OrderParent>, private val iOrderHistoryActions: IOrderHistoryActions, private val analytics: Analytics, private val isEnfinityCompatibleBarcode: Boolean) : ExpandableRecyclerAdapter<OrderParent, OrderChild, OrderParentViewHolder, OrderChildViewHolder>(parentList), ExpandableRecyclerAdapter.ExpandCollapseListener {

    /**
     * Registers itself so that onParentExpanded and onParentCollapsed below are called.
     */
    init {
        setExpandCollapseListener(this)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): OrderParentViewHolder {
        // Only the loader type gets the loading layout; every other parent type gets the order
        // header layout.
        if (viewType == TYPE_PARENT_LOADER) {
            val view = LayoutInflater.from(parentViewGroup.context).inflate(R.layout.layout_order_parent_loading_indicator, parentViewGroup, false)
            return OrderParentLoaderViewHolder(view)
        }
        val view = LayoutInflater.from(parentViewGroup.context).inflate(R.layout.layout_order_parent, parentViewGroup, false)
        return OrderParentOrderViewHolder(view)
    }

    /**
     * The viewType values here come from getChildViewType, so each case must stay in step with a
     * branch there.
     */
    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): OrderChildViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.layout_order_product, childViewGroup, false)
                OrderChildItemViewHolder(view, iOrderHistoryActions)
            }
            TYPE_HEADER -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_order_history_title, childViewGroup, false)
                OrderChildTitleViewHolder(view, iOrderHistoryActions)
            }
            TYPE_VENDOR -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_order_history_vendor_name, childViewGroup, false)
                OrderChildVendorNameViewHolder(view, iOrderHistoryActions)
            }
            // Separator and spacer rows use the base OrderChildViewHolder, as they only show a
            // fixed layout.
            TYPE_SPACE_SEPARATOR_LIGHT -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_seperator_light_order_history, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_SPACE_SEPARATOR_DARK -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_seperator_dark_order_history, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_SPACE_SEPARATOR_EXTRA_DARK -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_seperator_extra_dark_order_history, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_VERTICAL_SPACING_4_DP -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_vertical_space_4dp, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_VERTICAL_SPACING_8_DP -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_vertical_space_8dp_gray_border, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_VERTICAL_SPACING_16_DP -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_vertical_space_16dp, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_VERTICAL_SPACING_24_DP -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_vertical_space_24dp, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
            TYPE_PRICE_DETAIL -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_order_price_details, childViewGroup, false)
                OrderChildPriceDetailsViewHolder(view, iOrderHistoryActions)
            }
            TYPE_STORE -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_store_call_direction, childViewGroup, false)
                OrderChildStoreViewHolder(view, iOrderHistoryActions)
            }
            TYPE_BARCODE -> {
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_order_barcode, childViewGroup, false)
                OrderChildBarcodeViewHolder(view, iOrderHistoryActions, isEnfinityCompatibleBarcode)
            }
            else -> {
                // Reached for -1 from getChildViewType and for any unknown type, so such children
                // render as a dark separator.
                val view = LayoutInflater.from(childViewGroup.context).inflate(R.layout.row_seperator_dark, childViewGroup, false)
                OrderChildViewHolder(view, iOrderHistoryActions)
            }
        }
    }

    /**
     * The parent type constants sit at 1000 and above, so they never collide with the child types
     * 3 to 22; the library relies on this check to tell the two kinds apart.
     */
    override fun isParentViewType(viewType: Int): Boolean {
        return viewType == TYPE_PARENT_LOADER || viewType == TYPE_PARENT_ORDER
    }

    override fun onBindParentViewHolder(parentViewHolder: OrderParentViewHolder, parentPosition: Int, parent: OrderParent) {
        parentViewHolder.bind(parent)
    }

    override fun onBindChildViewHolder(childViewHolder: OrderChildViewHolder, parentPosition: Int, childPosition: Int, child: OrderChild) {
        childViewHolder.bind(child)
    }

    override fun getChildViewType(parentPosition: Int, childPosition: Int): Int {
        // parentPosition is the parent index and childPosition is the index within that parent's child list.
        val child = parentList[parentPosition].getChildList()[childPosition]

        // The first matching flag wins, so the order here sets priority: a child with both a title
        // and an orderItem becomes TYPE_HEADER, and a separator flag beats every content field.
        return when {
            child.isSeparatorDark -> TYPE_SPACE_SEPARATOR_DARK
            child.isSeparatorExtraDark -> TYPE_SPACE_SEPARATOR_EXTRA_DARK
            child.isPriceDetails -> TYPE_PRICE_DETAIL
            child.isSeparatorLight -> TYPE_SPACE_SEPARATOR_LIGHT
            child.isVerticalSpacing4DP -> TYPE_VERTICAL_SPACING_4_DP
            child.isVerticalSpacing8DP -> TYPE_VERTICAL_SPACING_8_DP
            child.isVerticalSpacing16DP -> TYPE_VERTICAL_SPACING_16_DP
            child.isVerticalSpacing24DP -> TYPE_VERTICAL_SPACING_24_DP
            child.isBarcode -> TYPE_BARCODE
            !TextUtils.isEmpty(child.title) -> TYPE_HEADER
            child.isVendorName -> TYPE_VENDOR
            child.orderItem != null -> TYPE_ITEM
            // Only reached when no flag, title or orderItem matched; a child with nothing set
            // yields -1.
            child.store != null -> TYPE_STORE
            else -> -1
        }
    }

    /**
     * The isProgressBar flag, fixed at construction, decides the layout, while
     * isProgressBarVisible only toggles the spinner inside it.
     */
    override fun getParentViewType(parentPosition: Int): Int {
        return if (parentList[parentPosition].isProgressBar)
            TYPE_PARENT_LOADER
        else
            TYPE_PARENT_ORDER
    }

    /**
     * Replaces the parents in place; a null list empties the adapter, and the library then
     * rebuilds its rows from the new parents.
     */
    fun setItems(list: List<OrderParent>?) {
        parentList.clear()
        if (list != null) {
            parentList.addAll(list)
        }
        notifyParentDataSetChanged(true)
    }

    /**
     * Counts zero or one parent as empty, so a list holding a single parent reports empty.
     */
    val isEmpty: Boolean
        get() = parentList.size <= 1

    /**
     * Rebinds the header row at parentPosition, then logs an Expand event with value 0.
     */
    override fun onParentExpanded(parentPosition: Int) {
        notifyParentChanged(parentPosition)

        analytics.googleTracker().trackGAEvent("Order History", "Order Header", "Expand", 0L)
    }

    /**
     * Same as onParentExpanded, but logs Collapse instead.
     */
    override fun onParentCollapsed(parentPosition: Int) {
        notifyParentChanged(parentPosition)

        analytics.googleTracker().trackGAEvent("Order History", "Order Header", "Collapse", 0L)
    }

    /**
     * Treats the last parent as the footer; with an empty list footerPosition is -1 and nothing
     * happens.
     */
    fun hideFooterLoader() {
        val size = parentList.size
        val footerPosition = size - 1
        if (footerPosition == -1) {
            return
        }

        // Only the flag changes; notifyParentChanged makes the loader holder rebind and hide its
        // spinner.
        parentList[footerPosition].isProgressBarVisible = false
        notifyParentChanged(footerPosition)
    }

    /**
     * Mirror of hideFooterLoader, showing the spinner on the last parent.
     */
    fun showFooterLoader() {
        val size = parentList.size
        val footerPosition = size - 1
        if (footerPosition == -1) {
            return
        }

        parentList[footerPosition].isProgressBarVisible = true
        notifyParentChanged(footerPosition)
    }

    companion object {
        /**
         * View type ids; child ids must stay distinct from each other and from the two parent ids,
         * since one id picks one layout.
         */
        private const val TYPE_PARENT_LOADER: Int = 1000
        private const val TYPE_PARENT_ORDER: Int = 1001
        private const val TYPE_ITEM: Int = 3
        private const val TYPE_HEADER: Int = 4
        private const val TYPE_VENDOR: Int = 5
        private const val TYPE_SPACE_SEPARATOR_LIGHT: Int = 12
        private const val TYPE_SPACE_SEPARATOR_DARK: Int = 11
        private const val TYPE_SPACE_SEPARATOR_EXTRA_DARK: Int = 20
        private const val TYPE_VERTICAL_SPACING_4_DP: Int = 18
        private const val TYPE_VERTICAL_SPACING_8_DP: Int = 17
        private const val TYPE_VERTICAL_SPACING_16_DP: Int = 16
        private const val TYPE_VERTICAL_SPACING_24_DP: Int = 15
        private const val TYPE_PRICE_DETAIL: Int = 19
        private const val TYPE_STORE: Int = 21
        private const val TYPE_BARCODE: Int = 22
    }
}
