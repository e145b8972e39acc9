package nz.co.garvatia.wow.extensions

import android.net.Uri

/**
 * True for a link to the wishlist page, e.g. https://shop.example/wishlist.
 */
fun Uri.hasMyWishList(): Boolean = pathSegments.firstOrNull().equals("wishlist", ignoreCase = true)

/**
 * True for a link to the registration page, e.g. https://shop.example/register.
 */
fun Uri.hasRegister(): Boolean = pathSegments.firstOrNull().equals("register", ignoreCase = true)
