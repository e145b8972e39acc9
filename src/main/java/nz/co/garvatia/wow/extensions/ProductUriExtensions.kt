package nz.co.garvatia.wow.extensions

import android.net.Uri

/**
 * The product id of a product page link, the last path segment without ".html", e.g.
 * https://shop.example/p/kids-bike/R2345.html gives R2345. Null when the link has no path.
 */
fun Uri.getProductIdFromUri(): String? = lastPathSegment?.removeSuffix(".html")
