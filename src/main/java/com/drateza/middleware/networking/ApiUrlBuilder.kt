/*
 * Builds request URLs for a JSON API and an auth header value. Endpoint helpers concatenate the
 * base URL with a fixed file name, so any trailing slash must already be in the base. The
 * refinement, paging and visitor helpers then append query parameters to any URL and can be
 * chained.
 */
package com.drateza.middleware.networking

import android.net.Uri
import com.drateza.middleware.utils.Utils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import timber.log.Timber

object ApiUrlBuilder {

    fun getCategoryProductsUrl(azureUrl: String, categoryId: String): String {
        return Uri.parse(azureUrl + "CategoryProducts.json").buildUpon().appendQueryParameter("CategoryId", categoryId).build().toString()
    }

    fun getVendorNameQueryUrl(azureUrl: String, vendorName: String): String {
        return Uri.parse(azureUrl + "GetVendorProducts.json").buildUpon().appendQueryParameter("VendorName", vendorName).build().toString()
    }

    fun getSearchResultsUrl(azureUrl: String, predicate: String): String {
        var predicate = predicate
        try {
            // Form encoding turns "red shoes" into "red+shoes". If encoding throws, the raw
            // predicate is used as is.
            predicate = URLEncoder.encode(predicate, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            Timber.e(e, "Error while encoding url")
        }

        return azureUrl + "Search.json" + "?" +
                "Search" + "=" + predicate + "&" +
                "want" + "=" + "SEARCH"
    }

    /**
     * Adds one Filter per non-empty entry, then Sort if given: filters ["a", ""] with sort "price"
     * append Filter=a&Sort=price.
     */
    fun getUrlWithRefinementData(url: String, filterList: List<String>, sort: String?): String {
        val uriBuilder = Uri.parse(url).buildUpon()
        for (filter in filterList) {
            if (filter.isNotEmpty()) {
                uriBuilder.appendQueryParameter("Filter", filter)
            }
        }
        if (sort != null && !sort.isEmpty()) {
            uriBuilder.appendQueryParameter("Sort", sort)
        }
        return uriBuilder.build().toString()
    }

    /**
     * Existing query parameters stay ahead of Limit and Start, and neither value is range-checked.
     */
    fun getPaginatedUrl(url: String, limit: Int, start: Int): String {
        val uriBuilder = Uri.parse(url).buildUpon()
        uriBuilder.appendQueryParameter("Limit", limit.toString())
        uriBuilder.appendQueryParameter("Start", start.toString())
        return uriBuilder.build().toString()
    }

    /**
     * Returns the URL unchanged when groupByVisitor is false. When it is true but the id is null
     * or empty, the URL is only re-parsed and rebuilt.
     */
    fun getVisitorIdUrl(url: String, visitorId: String?, groupByVisitor: Boolean): String {
        var url = url
        if (groupByVisitor) {
            val uriBuilder = Uri.parse(url).buildUpon()
            if (visitorId != null && !visitorId.isEmpty()) {
                uriBuilder.appendQueryParameter("GroupByVisitorId", visitorId)
            }
            url = uriBuilder.build().toString()

        }
        return url
    }

    /**
     * Get the encrypted auth string.
     *
     * @param userName userName.
     * @param password password.
     * @return Auth string.
     */
    fun getEncryptedAuthHeaderForUser(userName: String?, password: String?): String? {
        // Returns null if either part is null or blank, or if Utils.encodeBase64 gives null or
        // blank text for "user:password".
        if (userName != null && !userName.isBlank() && password != null && !password.isBlank()) {
            val userNameWithPassword = String.format("%s:%s", userName, password)
            val userNameWithPasswordBase64 = Utils.encodeBase64(userNameWithPassword)
            if (userNameWithPasswordBase64 != null && !userNameWithPasswordBase64.isBlank()) {
                return "Encrypted " + userNameWithPasswordBase64
            }
        }
        return null
    }
}
