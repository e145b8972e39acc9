package nz.co.garvatia.wow.extensions

import android.net.Uri

/**
 * True for a link to the wishlist page, e.g. https://shop.example/wishlist.
 */
fun Uri.hasMyWishList(): Boolean = pathSegments.firstOrNull().equals("wishlist", ignoreCase = true)
