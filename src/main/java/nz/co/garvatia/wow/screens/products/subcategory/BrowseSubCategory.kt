package nz.co.garvatia.wow.screens.products.subcategory

import com.drateza.middleware.models.response.weldevex.DYProductLegacy

/**
 * A sub-category tile of the product list header: the category it opens, its title and its image.
 */
data class BrowseSubCategory(val id: String, val title: String, val url: String)

/**
 * Yields null unless an image URL, a non-empty category id and a last entry in categories are all
 * present.
 */
fun DYProductLegacy.asBrowseCategoryItem(): BrowseSubCategory? {
    val subCatId = item?.categories?.lastOrNull()
    // Deepest category id that is set wins
    val catId = listOf(
        item?.categoryId7,
        item?.categoryId6,
        item?.categoryId5,
        item?.categoryId4,
        item?.categoryId3,
        item?.categoryId2,
        item?.categoryId1
    ).firstOrNull {
        !it.isNullOrEmpty()
    }
    val imageUrl = item?.image_url
    if (imageUrl == null || catId == null || subCatId == null) {
        return null
    }

    return BrowseSubCategory(catId, subCatId, imageUrl)
}
