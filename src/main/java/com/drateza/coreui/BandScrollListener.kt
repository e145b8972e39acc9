/*
 * Watches a RecyclerView laid out by the given GridLayoutManager and drives the callbacks from it.
 * It asks for more items when the last visible position comes within threshold of the end, and
 * tracks product and promotion impressions whenever scrolling goes idle and on the first drag.
 * canLoadMore gates loading and is toggled by the caller, while isFirstDrag records whether a drag
 * has happened yet. resetScrollFlag restores both flags and then notifies onScrollReset.
 */
package com.drateza.coreui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BandScrollListener(
    private val listener: BandScrollCallbacks,
    private val threshold: Int,
    private val gridLayoutManager: GridLayoutManager
) : RecyclerView.OnScrollListener() {
    private var canLoadMore = true
    private var isFirstDrag = true

    val hasUserScrolled: Boolean
        get() = isFirstDrag.not()

    fun disableLoadMore() {
        canLoadMore = false
    }

    fun enableLoadMore() {
        canLoadMore = true
    }

    fun resetScrollFlag() {
        isFirstDrag = true
        // also reset load more flag
        canLoadMore = true
        listener.onScrollReset()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val itemCount = gridLayoutManager.itemCount
        val lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition()
        // Example: with 40 items, last visible position 35 and threshold 10, 40 - 35 = 5 < 10, so
        // onLoadMore fires, and it fires again on every scroll event while the gap stays small
        // unless disableLoadMore is called.
        if (canLoadMore && itemCount - lastVisibleItemPosition < threshold) {
            listener.onLoadMore()
        }
    }

    override fun onScrollStateChanged(
        recyclerView: RecyclerView,
        newState: Int
    ) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            listener.trackProductImpressions()
            listener.trackPromotionImpressions()
        }
        // Only the first drag since construction or the last reset tracks impressions here; later
        // drags wait for the idle state.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && isFirstDrag) {
            isFirstDrag = false
            listener.trackProductImpressions()
            listener.trackPromotionImpressions()
        }
    }

}
