/*
 * Builds Android Bundles of Firebase analytics parameters for product impressions and product
 * clicks, and derives product category levels and stock and channel labels for them. Both builders
 * write the same item id, variant, price, brand, badge, rating, category-level and marketplace
 * keys; only the impression bundle adds channel type, stock status and delivery time. Category
 * levels come from a depth-first walk of the caller's category tree to the product's categoryId,
 * which records each ancestor by its depth. Each depth from 0 to 6 is then written under its own
 * custom dimension key.
 */
package com.drateza.coreui.analytics.extensions

import android.os.Bundle
import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.firebase.putFirebaseFloat
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.coreui.extensions.isSoldInStore
import com.drateza.coreui.extensions.isSoldOnline
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.product.Product

/**
 * The position argument is written unchanged as "index"; the caller decides whether it is zero- or
 * one-based.
 */
fun Product.toFirebaseAnalyticsImpressionBundle(
    position: Int,
    categoryTreeList: List<Category>?,
) = Bundle().also {
    val parentProduct = !masterProductId.isNullOrEmpty()
    // item_id uses masterProductId when it is non-empty, and falls back to productId.
    it.putFirebaseString("item_id", if (parentProduct) masterProductId else productId)
    // A variant sends its variant group id and its own id; a standalone product sends productId in
    // both slots.
    if (parentProduct) {
        it.putFirebaseString("dimension80", variantGroupId)
        it.putFirebaseString("dimension81", productId)
    } else {
        it.putFirebaseString("dimension80", productId)
        it.putFirebaseString("dimension81", productId)
    }
    it.putFirebaseString("item_name", productName)
    it.putFirebaseFloat("price", priceInfo?.price)
    it.putString("currency", AnalyticsConstants.CURRENCY_NZD.currencyCode)
    it.putFirebaseString("item_brand", brandDescription)
    it.putFirebaseString("item_category", categoryId)
    it.putInt("index", position)
    it.putInt("dimension15", productKey)
    it.putFirebaseFloat("dimension16", priceInfo?.wasPrice)
    it.putFirebaseString("dimension18", subClassId)
    // Badge ids are joined with "|", so ids "A" and "B" give "A|B"; when neither badge has an id,
    // null is passed instead of an empty string.
    val productBadges = mutableListOf<String>()
    productBadge?.id?.let { productBadges.add(it) }
    associationBadge?.badgeId?.let { productBadges.add(it) }
    it.putFirebaseString("dimension22", when {
        productBadges.isNotEmpty() -> productBadges.joinToString("|")
        else -> null
    })
    it.putString("dimension23", getProductChannelType())
    it.putString("dimension24", getOnlineStockStatusText())
    it.putFirebaseFloat("dimension25", rating)
    it.putFirebaseString("dimension26", deliveryTime)
    // A null tree is treated as empty, so the map is empty and every category-level lookup below
    // yields null.
    val categoryLevelMap = getCategoryLevelMap(categoryTreeList ?: emptyList())
    // Depths 0 to 6 match the keys of categoryLevelDimensions; a match deeper than depth 6 has its
    // deeper levels left out of the bundle.
    for (level in 0 until 7) {
        categoryLevelDimensions[level]?.let { dimension ->
            it.putFirebaseString(dimension, categoryLevelMap[level])
        }
    }
    it.putBoolean("dimension88", isMarketPlace)
    it.putFirebaseString("dimension89", vendorName)
}

/**
 * Writes the impression bundle's keys except dimension23, dimension24 and dimension26.
 */
fun Product.toFirebaseAnalyticsClickBundle(
    position: Int,
    categoryTreeList: List<Category>?,
) = Bundle().also {
    val parentProduct = !masterProductId.isNullOrEmpty()
    it.putFirebaseString("item_id", if (parentProduct) masterProductId else productId)
    if (parentProduct) {
        it.putFirebaseString("dimension80", variantGroupId)
        it.putFirebaseString("dimension81", productId)
    } else {
        it.putFirebaseString("dimension80", productId)
        it.putFirebaseString("dimension81", productId)
    }
    it.putFirebaseString("item_name", productName)
    it.putFirebaseFloat("price", priceInfo?.price)
    it.putString("currency", AnalyticsConstants.CURRENCY_NZD.currencyCode)
    it.putFirebaseString("item_brand", brandDescription)
    it.putFirebaseString("item_category", categoryId)
    it.putInt("index", position)

    it.putInt("dimension15", productKey)
    it.putFirebaseFloat("dimension16", priceInfo?.wasPrice)
    it.putFirebaseString("dimension18", subClassId)
    val productBadges = mutableListOf<String>()
    productBadge?.id?.let { productBadges.add(it) }
    associationBadge?.badgeId?.let { productBadges.add(it) }
    it.putFirebaseString("dimension22", when {
        productBadges.isNotEmpty() -> productBadges.joinToString("|")
        else -> null
    })
    it.putFirebaseFloat("dimension25", rating)
    val categoryLevelMap = getCategoryLevelMap(categoryTreeList ?: emptyList())
    for (level in 0 until 7) {
        categoryLevelDimensions[level]?.let { dimension ->
            it.putFirebaseString(dimension, categoryLevelMap[level])
        }
    }
    it.putBoolean("dimension88", isMarketPlace)
    it.putFirebaseString("dimension89", vendorName)
}

/**
 * Returns an empty map when the tree is empty or the product has no categoryId.
 */
fun Product.getCategoryLevelMap(allCategories: List<Category>): Map<Int, String> {
    if (allCategories.isEmpty()) return emptyMap()
    return categoryId?.let {
        it.getCategoryLevelMap(allCategories)
    } ?: emptyMap()
}

/**
 * The receiver is the category id to look up. With toLowestLevel, a node with parentCategoryId
 * "10" and categoryId "10-20" gives "20"; if the prefix is absent, the whole id is kept. Levels
 * whose value ends up empty are dropped.
 */
fun String.getCategoryLevelMap(allCategories: List<Category>, toLowestLevel: Boolean = true): Map<Int, String> {
    if (allCategories.isEmpty()) return emptyMap()
    return findProductCategoryIdInCategoryTreeList(this, allCategories)?.let { map ->
        map.mapValues { (_, category) ->
            val parentId = category.parentCategoryId
            val categoryIdFromTree = category.categoryId
            // Drop the parent id prefix so only this level's own id remains
            if (toLowestLevel) {
                categoryIdFromTree?.substringAfter("$parentId-")
            } else {
                categoryIdFromTree
            } ?: ""
        }.filterValues { it.isNotEmpty() }
    } ?: emptyMap()
}

// Category tree depth -> custom dimension
private val categoryLevelDimensions = mapOf(
    0 to "dimension53",
    1 to "dimension54",
    2 to "dimension55",
    3 to "dimension56",
    4 to "dimension57",
    5 to "dimension29",
    6 to "dimension30",
)

/**
 * On a match at depth L this returns a map holding only L; as the recursion unwinds, each ancestor
 * adds itself at its own depth. For root A containing match B, the result is {1: B, 0: A}. The
 * first match in list order wins.
 */
private fun findProductCategoryIdInCategoryTreeList(
    productCategoryId: String,
    treeNode: List<Category>,
    level: Int = 0,
): MutableMap<Int, Category>? {
    treeNode.forEach { item ->
        val categoryId = item.categoryId
        val treeSubNodes = item.categories
        if (categoryId == productCategoryId) {
            return mutableMapOf(level to item)
        } else if (treeSubNodes != null) {
            val result = findProductCategoryIdInCategoryTreeList(productCategoryId, treeSubNodes, level = level + 1)
            if (result != null) {
                result[level] = item
                return result
            }
        }
    }
    return null
}

fun Product.getOnlineStockStatusText(): String {
    return when {
        // Checks run in order, so an available product reports IN_STOCK even if it is also
        // preorderable or backorderable.
        inventory?.available == true -> "IN_STOCK"
        inventory?.preorderable == true -> "PREORDER"
        inventory?.backorderable == true -> "BACKORDER"
        else -> "NOT_AVAILABLE"
    }
}

fun Product.getProductChannelType(): String {
    return when {
        // A product sold through neither channel still falls through to "Store".
        isSoldOnline() && isSoldInStore() -> "all channels"
        isSoldOnline() -> "OnLine"
        else -> "Store"
    }
}
