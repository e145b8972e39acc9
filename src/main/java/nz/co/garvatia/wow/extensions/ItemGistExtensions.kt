/*
 * Builds Facebook and Firebase analytics Bundles from items and product details, and derives label
 * strings from an item's badges, promotions, stock flags and sales channels. For category
 * dimensions, the wishlist bundle calls ItemGist.getCategoryLevelMap, which passes the item's
 * categoryId to the String version. That version runs the recursive private tree search and turns
 * its level-to-Category map into level-to-id strings, which are written under the keys in
 * categoryLevelDimensions. It also computes a cart item's per-unit base price and checks the
 * current time against an item's in-stock date.
 */
package nz.co.garvatia.wow.extensions

import android.os.Bundle

import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.firebase.putFirebaseFloat
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.response.category.Category

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

import nz.co.garvatia.wow.analytics.categoryLevelDimensions

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

import timber.log.Timber

/**
 * Uses variantGroupId as the content id if not null, otherwise productId.
 */
fun ItemGist.toFacebookAnalyticsAddToCartBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("fb_content_id", variantGroupId ?: productId)
    bundle.putString("fb_content_type", "product")
    bundle.putString("fb_currency", AnalyticsConstants.CURRENCY_NZD.toString())

    return bundle
}

/**
 * Uses variantGroupId as the content id if not null, otherwise productId.
 */
fun ItemGist.toFacebookAnalyticsAddToWishlistBundle(): Bundle {
    val bundle = Bundle()
    bundle.putString("fb_content_id", variantGroupId ?: productId)
    bundle.putString("fb_content_type", "product")
    bundle.putString("fb_currency", AnalyticsConstants.CURRENCY_NZD.toString())

    return bundle
}

fun ItemGist.toFirebaseAnalyticsWishlistBundle(eventOrigin: String, parentCategoryData: List<Category>?): Bundle {

    return Bundle().apply {
        putString("eventLabel", eventOrigin)
        putString("eventCategory", "Wishlist")

        // A null or empty masterProductId puts productId in item_id and both id dimensions.
        // Otherwise item_id takes variantGroupId and dimension80 takes the master id.
        if (masterProductId.isNullOrEmpty()) {
            putString("item_id", productId)
            putFirebaseString("dimension80", productId)
            putFirebaseString("dimension81", productId)

        } else {
            putString("item_id", variantGroupId)
            putFirebaseString("dimension80", masterProductId)
            putFirebaseString("dimension81", productId)

        }
        putFirebaseString("item_name", productName)
        putFirebaseFloat("price", priceInfo?.price)
        putString("currency", AnalyticsConstants.CURRENCY_NZD.currencyCode)
        putFirebaseString("item_brand", brandDescription)
        putFirebaseString("item_category", categoryId)

        putInt("dimension15", productKey)
        putFirebaseFloat("dimension16", priceInfo?.wasPrice)
        putFirebaseString("dimension18", subClassId)
        putFirebaseString("dimension19", colourDescription)
        putFirebaseString("dimension21", sizeAttribute)

        val badgeIds = mutableListOf<String>()
        productBadge?.id?.let { badgeIds.add(it) }
        associationBadge?.badgeId?.let { badgeIds.add(it) }
        // Ids are joined with "|", so two badges give "B1|B2". With no badge ids, null is passed
        // instead of an empty string.
        putFirebaseString("dimension22", badgeIds.takeIf { it.isNotEmpty() }?.joinToString("|") { it })

        putString("dimension23", getProductChannelType())
        putString("dimension24", getOnlineStockStatusText())
        putFirebaseFloat("dimension25", rating)
        putFirebaseString("dimension26", deliveryTime)

        // Category levels
        val categoryDimensions = getCategoryLevelMap(parentCategoryData ?: emptyList())
        // Levels 0 to 6 are written. A level with no key in categoryLevelDimensions is skipped,
        // and a level missing from the category map passes null.
        for (i in 0..6) {
            categoryLevelDimensions[i]?.let { putFirebaseString(it, categoryDimensions[i]) }
        }
    }
}

/**
 * Prefers the given productId, then the selected product option's productId, then this product's productId.
 */
fun ProductDetails.toFacebookAnalyticsProductDetailsBundle(productId: String?): Bundle {
    val bundle = Bundle()

    val variantSku = productId ?: selectedProductOption?.productId ?: this.productId

    bundle.putString("fb_content_id", variantSku)
    bundle.putString("fb_content_type", "product")
    bundle.putString("fb_currency", AnalyticsConstants.CURRENCY_NZD.toString())

    return bundle
}

fun ItemGist.getCategoryLevelMap(
    allCategories: List<Category>,
    suppressBrand: Boolean = true
): Map<Int, String> {
    if (allCategories.isEmpty()) return emptyMap()

    // A null categoryId yields an empty map.
    return categoryId?.getCategoryLevelMap(allCategories, suppressBrand) ?: emptyMap()
}

fun String.getCategoryLevelMap(
    allCategories: List<Category>,
    suppressBrand: Boolean = true
): Map<Int, String> {
    if (allCategories.isEmpty()) return emptyMap()

    return allCategories
        .findProductCategoryIdInCategoryTreeList(this)
        ?.entries
        ?.associate {
            val parentId = it.value.parentCategoryId

            // With suppressBrand, the parent id and a hyphen are cut from the front, so parent
            // "A-B" and child "A-B-C" give "C". If that prefix is absent, substringAfter returns
            // the whole id. Null ids become "" and are then dropped by filterValues.
            it.key to ((if (suppressBrand)
                it.value.categoryId?.substringAfter("$parentId-")
            else
                it.value.categoryId)
                    ?: "")
        }
        ?.filterValues {
            it.isNotEmpty()
        } ?: emptyMap()
}

/**
 * Recursive.
 * Search the category tree looking for categoryId.
 * Return as soon as categoryId is found, mapping each level to the category on the path. Return null if categoryId is not found.
 */
private fun List<Category>.findProductCategoryIdInCategoryTreeList(
    categoryId: String,
    level: Int = 0
): MutableMap<Int, Category>? {
    for (category in this) {
        val id = category.categoryId
        val children = category.categories

        // level is the depth in the tree. A match returns a map holding only its own entry.
        if (id == categoryId) return mutableMapOf(level to category)

        if (children != null) {
            val resultInChildren = children.findProductCategoryIdInCategoryTreeList(
                categoryId,
                level + 1
            )

            if (resultInChildren != null) {
                // While the recursion unwinds, each ancestor is stored at its own depth, so a
                // match at depth 2 gives keys 0, 1 and 2 with the root at 0. The search is
                // depth-first, so the first match in list order wins.
                resultInChildren[level] = category
                return resultInChildren
            }
        }
    }

    return null
}

fun ItemGist.getCategoryIdPipeSeparated() = categoryId?.getCategoryIdPipeSeparated()

/**
 * For example, "A-B-C" becomes "A|B|C".
 */
fun String.getCategoryIdPipeSeparated() = replace("-", "|")

fun ItemGist.getProductBadgeNamesCommaSeparated(): String {
    // Product badge descriptions come first, then the association badge description. Null or blank
    // entries are removed, and an item with no badges gives "".
    return (productBadges?.map { it.definition?.description }
        ?: listOf())
        .toMutableList()
        .apply {
            associationBadge?.description?.let {
                this.add(it)
            }
        }
        .filter { !it.isNullOrBlank() }
        .joinToString(",")
}

fun ItemGist.getPromotionNamesCommaSeparated(): String? {
    // Null promotions give null, while an empty list gives "".
    return promotions
        ?.map { it.dealDescription }
        ?.filter { !it.isNullOrBlank() }
        ?.joinToString(",")
}

fun ItemGist.getOnlineStockStatusText(): String {
    // The order of checks sets precedence: available wins over preorderable, which wins over
    // backorderable. Null inventory or null flags give NOT_AVAILABLE.
    return if (inventory?.available ?: false)
        "IN_STOCK"
    else if (inventory?.preorderable ?: false)
        "PREORDER"
    else if (inventory?.backorderable ?: false)
        "BACKORDER"
    else
        "NOT_AVAILABLE"
}

fun ItemGist.getProductChannelType(): String {
    // An item sold only in store, or in neither channel, gives "Store".
    return if (isSoldOnline() && isSoldInStore())
        "all channels"
    else if (isSoldOnline())
        "OnLine"
    else
        "Store"
}

fun CartItem.getUnitBasePrice(): Float {
    // A quantity of zero or less is treated as 1 so the division below never divides by zero.
    val safeQuantity = if (quantity <= 0) 1 else quantity
    // A missing base price gives a unit price of 0.
    val unitBasePrice = priceInfo?.basePrice ?: 0f

    // Float.toString gives the short decimal form, e.g. "9.99". Divide keeps 16 significant digits,
    // so 9.99 / 3 = 3.33 and 10.0 / 3 = 3.333...
    val unitBasePriceBigDecimal = BigDecimal(unitBasePrice.toString()).divide(
        BigDecimal.valueOf(safeQuantity.toLong()),
        MathContext.DECIMAL64
    )

    // RoundingMode.DOWN truncates toward zero to two decimals, so 3.333... gives 3.33 and 10 / 4
    // gives 2.50.
    return unitBasePriceBigDecimal.setScale(2, RoundingMode.DOWN).toFloat()
}

/**
 * Checks if current date is the day before the pre-order date.
 */
fun ItemGist.isDayBeforePreOrderDate(): Boolean {
    // A missing inStockDate returns false without parsing.
    val preOrderDateString = inventory?.inStockDate ?: return false

    return try {
        val preOrderDate = LocalDateTime.parse(preOrderDateString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
        // Truncating to days gives midnight at the start of the day before. For any in-stock time,
        // the result is true from that midnight onward, including on the in-stock date and every
        // later date.
        val dayBeforePreOrderDate = preOrderDate.minusDays(1).truncatedTo(ChronoUnit.DAYS)
        // now() uses the system default time zone, and the parsed date carries no zone.
        val currentDateTime = LocalDateTime.now()

        currentDateTime.isAfter(dayBeforePreOrderDate)
    } catch (e: Exception) {
        // The input must be ISO local date-time text. Any parse failure is logged and the check
        // returns false.
        Timber.e(e, "Unable to parse inStockDate for product.")
        false
    }
}
