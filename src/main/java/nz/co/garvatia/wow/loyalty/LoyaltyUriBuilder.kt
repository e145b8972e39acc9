/*
 * Joins the base URL's scheme and authority with a new path, or returns an empty string when
 * either input is empty.
 */
package nz.co.garvatia.wow.loyalty

import android.net.Uri

fun generateLoyaltyUriWithPath(baseUrl: String, path: String): String {
    if (baseUrl.isEmpty() || path.isEmpty()) return ""
    val uriObject = Uri.parse(baseUrl)
    return Uri.Builder()
        .scheme(uriObject.scheme)
        .encodedAuthority(uriObject.encodedAuthority)
        .path(path)
        .toString()
}
