package nz.co.garvatia.wow.analytics

import android.os.Bundle
import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.firebase.putFirebaseFloat
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.product.Product
import nz.co.garvatia.wow.extensions.getCategoryLevelMap
import nz.co.garvatia.wow.extensions.getOnlineStockStatusText
import nz.co.garvatia.wow.extensions.getProductBadgeNamesCommaSeparated
import nz.co.garvatia.wow.extensions.getProductChannelType
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsWishlist

/**
 * One item of a product list impression: the product, its position in the list and its
 * category levels.
 */
fun ItemGist.toFirebaseAnalyticsImpressionBundle(
    position: Int,
    categoryTreeList: List<Category>?,
): Bundle = toFirebaseAnalyticsClickBundle(position, categoryTreeList).also {
    it.putString("dimension23", getProductChannelType())
    it.putString("dimension24", getOnlineStockStatusText())
    it.putFirebaseString("dimension26", deliveryTime)
}

/**
 * One item of a product list click: as the impression item, without the channel, stock and
 * delivery dimensions.
 */
fun ItemGist.toFirebaseAnalyticsClickBundle(
    position: Int,
    categoryTreeList: List<Category>?,
): Bundle = Bundle().also {
    it.putFirebaseString("item_id", if (hasMasterProduct) masterProductId else productId)
    if (!masterProductId.isNullOrEmpty()) {
        it.putFirebaseString("dimension80", variantGroupId)
    } else {
        it.putFirebaseString("dimension80", productId)
    }
    it.putFirebaseString("dimension81", productId)
    it.putFirebaseString("item_name", productName)
    it.putFirebaseFloat("price", priceInfo?.price)
    it.putString("currency", AnalyticsConstants.CURRENCY_NZD.currencyCode)
    it.putFirebaseString("item_brand", brandDescription)
    it.putFirebaseString("item_category", categoryId)
    it.putInt("index", position)
    it.putInt("dimension15", productKey)
    it.putFirebaseFloat("dimension16", priceInfo?.wasPrice)
    it.putFirebaseString("dimension18", subClassId)
    it.putFirebaseString("dimension22", getProductBadgeNamesCommaSeparated().ifEmpty { null })
    it.putFirebaseFloat("dimension25", rating)
    val categoryLevelMap = getCategoryLevelMap(categoryTreeList ?: emptyList())
    for (level in 0 until categoryLevelDimensions.size) {
        categoryLevelDimensions[level]?.let { dimension ->
            it.putFirebaseString(dimension, categoryLevelMap[level])
        }
    }
    it.putBoolean("dimension88", isMarketPlace)
    it.putFirebaseString("dimension89", vendorName)
}

/**
 * The product's badge label for analytics; a product now cheaper has the wishlist now-for-less
 * label put first, as AnalyticsHub does for list items. Null when there is neither.
 */
fun Product.getCustomizedBadgeLabel(isNowCheaper: Boolean): String? {
    val badgeLabel = productBadge?.label
    if (!isNowCheaper) return badgeLabel
    val label = AnalyticsWishlist.LABEL_WISHLIST_NOW_FOR_LESS.label
    return if (badgeLabel.isNullOrEmpty()) label else "$label, $badgeLabel"
}
