/*
 * Turns activity on a RecyclerView of bands into analytics events. Tile taps go to Firebase and to
 * a series of GA events, and product clicks and impressions go to a ProductListTracker. Visible
 * tile bands produce Firebase view_promotion events. Promotion impressions are sent once per band,
 * tracked in a map that lasts until resetAllTracking clears it. Product deduplication and batching
 * are left to the tracker. The adapter must be assigned before trackTileSelect runs, because that
 * method reads the adapter's current list.
 */
package com.drateza.coreui.analytics

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.analytics.Analytics
import com.drateza.analytics.AnalyticsData
import com.drateza.analytics.TrackerType
import com.drateza.coreui.products.ProductCellViewHolder
import com.drateza.coreui.products.ProductSection
import com.drateza.coreui.screens.band.BandAdapter
import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.sections.TilesSection
import com.drateza.coreui.screens.band.viewholders.TilesViewHolder
import com.drateza.middleware.models.response.bands.BandTile
import com.drateza.middleware.models.response.bands.Tile
import timber.log.Timber

class BandAnalytics(private val analytics: Analytics, private val pageName: String, private val productListTracker: ProductListTracker) {

    /**
     * Records which bands have already sent view_promotion events; a missing entry and false both
     * mean not sent yet.
     */
    private val trackedBandImpressions = hashMapOf<BandTile, Boolean>()

    /**
     * Needs to be set after Init
     */
    lateinit var adapter: BandAdapter

    /**
     * After clearing, every band sends its promotion impressions again the next time it is
     * visible.
     */
    fun resetAllTracking() {
        trackedBandImpressions.clear()
    }

    /**
     * Returns without sending anything, GA events included, when no TilesSection in the adapter's
     * list contains the tile. Otherwise the first matching section supplies the band, and its
     * zero-based list index goes into the Firebase bundle.
     */
    fun trackTileSelect(tile: Tile) {
        val tileSection = adapter.currentList.
                find { section -> (section is TilesSection) && tile in section.tileBand.tiles } as? TilesSection
                ?: return

        val index = adapter.currentList.indexOf(tileSection)
        tileSection.tileBand.toPromotionsAnalyticsBundle(pageName, index, tile)?.let {
            it.putString("content_type", "Internal Promotions")
            it.putString("item_id", tile.content?.contentId)

            val event = AnalyticsData("select_promotion", it)
            analytics.trackEvent(listOf(TrackerType.FIREBASE), event)
        }

        analytics.googleTracker().trackGAEvent(pageName,
            "Home Action",
            "Tile-" + tile.content?.contentId + "-" + tile.content?.imageUrl)

        val parentTileId = tile.parentBand?.slotId ?: ""
        analytics.googleTracker().trackGAEvent(pageName, "Band", parentTileId)

        // Without a parent band both values are null and the text reads "null:null"; for example,
        // tile 2 of 4 in a 16:9 band gives "Tile-2 / 4:Aspect -16:9".
        val aspectX = tile.parentBand?.aspectRatio?.x
        val aspectY = tile.parentBand?.aspectRatio?.y
        val bandType = "Tile-${tile.tilePosition} / ${tile.totalTiles}:Aspect -$aspectX:$aspectY"

        analytics.googleTracker().trackGAEvent(pageName, "Tile Type", bandType )

        val tileTypeData = tile.tileTypeData

        // Tile Action is skipped when there is no type data, but the summary below still embeds it
        // as the text "null".
        tileTypeData?.let {
            analytics.googleTracker().trackGAEvent(pageName, "Tile Action", tileTypeData)
        }

        val summary = "Band-$parentTileId:$bandType:$tileTypeData"
        analytics.googleTracker().trackGAEvent(pageName, "Tile Summary", summary)
    }

    fun trackTileConditionSelect() {
        analytics.googleTracker().trackGAEvent(pageName, "Home Action", "Legal Text")
    }

    fun trackProductSelect(section: ProductSection) {
        productListTracker.trackProductClicked(section.product, section.productIndex)
    }

    /**
     * Walks only the positions currently on screen and passes each product cell's product and
     * index to the tracker, which handles deduplication and batching.
     */
    fun trackProductImpressions(bandsLayoutManager: GridLayoutManager, recyclerViewBands: RecyclerView) {
        val first = bandsLayoutManager.findFirstVisibleItemPosition()
        val last = bandsLayoutManager.findLastVisibleItemPosition()

        for (i in first..last) {
            val viewHolder = recyclerViewBands.findViewHolderForAdapterPosition(i)

            if (viewHolder is ProductCellViewHolder) {
                val foundSection = viewHolder.productSection
                val productListName = foundSection?.productListName ?: ""
                // Flushing before the name is replaced sends pending impressions under the list
                // they were seen in; a cell without a section counts as list name "", so moving to
                // or from such a cell also flushes.
                if (productListTracker.productListName != productListName) {
                    // New Product List is Detected, send events
                    productListTracker.trackProductImpressionBundle()

                    productListTracker.productListName = productListName
                }

                val index = viewHolder.productSection?.productIndex
                val product = viewHolder.productSection?.product

                // The list-name check above still runs for cells whose product or index is null;
                // only the impression is skipped.
                if (product != null && index != null) {
                    productListTracker.trackProductImpression(product, index)
                }
            }
        }
    }

    /**
     * Collects bundles for all visible tile bands first and sends one view_promotion event per
     * bundle afterwards. Each band contributes every one of its tiles, not just the visible ones,
     * and only on its first sighting since the last reset.
     */
    fun trackPromotionImpressions(bandsLayoutManager: GridLayoutManager, recyclerViewBands: RecyclerView, bandAdapter: BandAdapter) {
        val first = bandsLayoutManager.findFirstVisibleItemPosition()
        val last = bandsLayoutManager.findLastVisibleItemPosition()

        val tilesBuffer = arrayListOf<Bundle>()

        for (i in first..last) {
            val viewHolder = recyclerViewBands.findViewHolderForAdapterPosition(i)

            // Used only for the debug log; it plays no part in what is tracked.
            val band = viewHolder?.adapterPosition?.let { bandAdapter.currentList.getOrNull(it) as? BandSection }
            Timber.d("Promotion Impression: $band")

            if (viewHolder is TilesViewHolder) {
                // Band position is reported one-based
                val bandPosition = viewHolder.adapterPosition + 1

                // For example, the band at adapter position 0 reports position 1. It is marked
                // true before its bundles are buffered, so later scrolls skip it.
                val trackedBand = trackedBandImpressions[viewHolder.getTilesBand()]
                if (trackedBand != true) {
                    trackedBandImpressions[viewHolder.getTilesBand()] = true
                    tilesBuffer.addAll(viewHolder.getTilesBand().toAllPromotionsAnalyticsBundles(pageName, bandPosition))
                }
            }
        }

        tilesBuffer.forEach { bundle ->
            analytics.firebaseTracker().trackEvent("view_promotion", bundle)
        }
    }

    fun trackBrowseHistoryClick() {
        analytics.googleTracker().trackGAEvent(pageName, "Home Action", "Browse History")
    }
}
