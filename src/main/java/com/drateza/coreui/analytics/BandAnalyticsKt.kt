/*
 * Builds one Firebase promotion bundle per tile of a band. Each bundle holds the promotion id, a
 * name made from content and action label, a shortened image URL and a pipe-separated slot string.
 */
@file:JvmName("BandAnalyticsKt")

package com.drateza.coreui.analytics

import android.os.Bundle
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.analytics.reduceUrlCharactersFromEnd
import com.drateza.middleware.models.response.bands.BandTile
import com.drateza.middleware.models.response.bands.Tile
import java.util.Locale

fun BandTile.toPromotionsAnalyticsBundle(pageName: String, position: Int, tile: Tile): Bundle? {
    if (tiles.isEmpty()) return null
    // A tile that is not in this band gives -1 here, so its slot ends in 0.
    val index = tiles.indexOf(tile)
    val bundle = Bundle()
    val imageCreative = tile.content?.imageUrl?.let { imageUrl -> reduceUrlCharactersFromEnd(99, imageUrl) }
    bundle.putFirebaseString("promotion_id", tile.content?.contentId)
    bundle.putFirebaseString("promotion_name", "${tile.content?.name} | ${tile.analyticsActionLabel?.lowercase(Locale.getDefault())}")
    bundle.putFirebaseString("creative_name", imageCreative)
    // For example, page "Home", position 3, no slotId, contentListId "abc" and the band's second
    // tile give "Home | 3 | na | abc | 2".
    bundle.putFirebaseString("creative_slot", "$pageName | $position | ${slotId ?: "na"} | ${contentListId ?: "na"} | ${index + 1}")
    return bundle
}

fun BandTile.toAllPromotionsAnalyticsBundles(pageName: String, position: Int): List<Bundle> {
    return tiles.mapNotNull { tile -> toPromotionsAnalyticsBundle(pageName, position, tile) }
}
