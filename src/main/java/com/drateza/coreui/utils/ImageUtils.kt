/*
 * Builds image URLs that ask the server for a given size, either by replacing the single s query
 * parameter or by adding width, height and fit parameters. toThumbnailUrl passes the product list
 * image height into toCustomSizedImageUrl. That height is read from resources once and then
 * cached.
 */
package com.drateza.coreui.utils

import android.content.Context
import android.net.Uri
import com.drateza.coreui.R
import com.drateza.coreui.TwgCoreUiLib

object ImageUtils {

    /**
     * Cached pixel height, where 0 means not read yet; a resource that resolves to 0 is read again
     * on every call.
     */
    private var thumbnailImageHeight: Int = 0

    fun toThumbnailUrl(url: String, stable: Boolean): String {
        return toCustomSizedImageUrl(
            url, stable,
            getThumbnailImageDimen(TwgCoreUiLib.instance().applicationContext)
        )
    }

    fun toCustomSizedImageUrl(url: String, stable: Boolean, dimen: Int): String {
        val dimenStr = dimen.toString()

        // Prefix a scheme when the url has none
        val formattedUrl = if (url.startsWith("http")) url else "http://$url"
        return with(Uri.parse(formattedUrl)) {
            with(buildUpon()) {
                if (stable) {
                    clearQuery()
                    val queryParams = queryParameterNames.filter { queryParam -> queryParam != "s" }
                    for (queryParam in queryParams) {
                        appendQueryParameter(queryParam, getQueryParameter(queryParam))
                    }
                    appendQueryParameter("s", dimenStr)
                } else {
                    appendQueryParameter("sw", dimenStr)
                    appendQueryParameter("sh", dimenStr)
                    appendQueryParameter("sm", "fit")
                }
            }.toString()
        }
    }

    private fun getThumbnailImageDimen(context: Context): Int {
        if (thumbnailImageHeight <= 0) {
            thumbnailImageHeight = context.resources.getDimensionPixelSize(R.dimen.products_list_image_height)
        }

        return thumbnailImageHeight
    }
}
