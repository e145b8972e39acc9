/*
 * Classifies links by case-insensitive substring checks on the host, plus "/p/" and "/c/" checks
 * on the full URL string. A null host gives false.
 */
package nz.co.garvatia.wow.screens.deeplink

import android.net.Uri

fun Uri.isEmailDeepLink() = host?.contains("click.emails.shop.example", true) ?: false

fun Uri.isWarehouseUrl() = host?.contains("shop.example", true) ?: false

fun Uri.isWarehouseHome(): Boolean {
    return (host?.contains("shop.example", true) ?: false && pathSegments.isNullOrEmpty()) ||
            (pathSegments.size == 1 && pathSegments.first().equals("home", true))
}

fun Uri.isWarehouseProduct(): Boolean {
    return host?.contains("shop.example", true) ?: false && toString().contains("/p/", true)
}

fun Uri.isWarehouseCategory(): Boolean {
    return host?.contains("shop.example", true) ?: false && toString().contains("/c/", true)
}
