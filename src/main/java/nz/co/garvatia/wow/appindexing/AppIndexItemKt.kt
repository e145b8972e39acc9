/*
 * Builds the one-item bundles of App Indexing content for a product page, a search result and a
 * category listing. Each builder URL-encodes its free-text parts and puts them into a fixed
 * app-index URL. When the app instance or its resources are null, the description falls back to a
 * built-in English text. A lifecycle observer passes the resulting list to AppIndexHelper, which
 * queues it for indexing.
 */
@file:JvmName("AppIndexItemKt")

package nz.co.garvatia.wow.appindexing

import com.drateza.middleware.models.domain.ProductDetails
import java.net.URLEncoder
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp

fun ProductDetails.asAppIndexableBundle(): ArrayList<AppIndexItem> {
    val appIndexBundle = ArrayList<AppIndexItem>()
    // If encoding throws, the raw name is put in the URL unencoded; a null name becomes an empty
    // string in both cases.
    val encodedProductName = try {
        URLEncoder.encode(productName ?: "", "UTF-8")
    } catch (e: Exception) {
        productName ?: ""
    }

    val name = productName ?: ""
    val description = productDescription ?: ""
    // The product ID goes into the path as it is, and only the name is encoded, as the query
    // value.
    val url = "https://shop.example/appindex/p/$productId?name=$encodedProductName"
    // An explicit image URL wins; otherwise the first entry of imageUrls is used. For example,
    // with productImageUrl null and imageUrls ["a", "b"], the result is "a"; with imageUrls null
    // or empty, it is "".
    val imageUrl = productImageUrl ?: if (imageUrls?.isNotEmpty() == true) imageUrls?.get(0) ?: "" else ""

    appIndexBundle.add(AppIndexItem(name, description, url, imageUrl))
    return appIndexBundle
}

fun createSearchResultAppIndexableBundle(searchTerm: String): ArrayList<AppIndexItem> {
    val appIndexBundle = ArrayList<AppIndexItem>()
    val encodedSearchTerm = try {
        URLEncoder.encode(searchTerm, "UTF-8")
    } catch (e: Exception) {
        searchTerm
    }

    // Get a text representation of the search result that will be used as an item name/description in the app index api
    val description = WarehouseApp.instance?.resources?.getString(R.string.app_indexing_search_description, searchTerm)
        ?: "Search for \"$searchTerm\""

    // The encoded term is the last path segment, so a term such as "red shoes" becomes
    // "red+shoes".
    val url = "https://shop.example/appindex/s/$encodedSearchTerm"
    val imageUrl = "https://assets.example/mobile-app/app-badges/icon-app-indexing.png"
    // The localised description is used for both the name and the description, because a search
    // has no separate title.
    appIndexBundle.add(AppIndexItem(description, description, url, imageUrl))
    return appIndexBundle
}

fun createProductListAppIndexableBundle(categoryId: String, title: String): ArrayList<AppIndexItem> {
    val appIndexBundle = ArrayList<AppIndexItem>()

    // The category ID and the title are encoded separately, and each falls back to its raw text if
    // encoding fails.
    val encodedCategoryId = try {
        URLEncoder.encode(categoryId, "UTF-8")
    } catch (e: Exception) {
        categoryId
    }

    val encodedTitle = try {
        URLEncoder.encode(title, "UTF-8")
    } catch (e: Exception) {
        title
    }

    val description = WarehouseApp.instance?.resources?.getString(R.string.app_indexing_category_description, title)
        ?: "$title product listing"
    val url = "https://shop.example/appindex/c/$encodedCategoryId?title=$encodedTitle"
    val imageUrl = "https://assets.example/mobile-app/app-badges/icon-app-indexing.png"
    // The raw, unencoded title is the item name, and the description is derived from it.
    appIndexBundle.add(AppIndexItem(title, description, url, imageUrl))
    return appIndexBundle
}
