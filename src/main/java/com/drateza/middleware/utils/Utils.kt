/*
 * Holds Base64 encoding helpers and a fix that escapes spaces in image URLs.
 */
package com.drateza.middleware.utils

import android.text.TextUtils
import android.util.Base64
import java.io.UnsupportedEncodingException
import timber.log.Timber

object Utils {

    fun encodeBase64(str: String): String? {
        // An empty string gives null rather than an encoded empty value.
        if (TextUtils.isEmpty(str)) {
            return null
        }
        try {
            val b = str.toByteArray(charset("UTF-8"))
            return encodeBase64(b)
        } catch (ex: UnsupportedEncodingException) {
            Timber.e(ex, "Not able to encode String to base 64")
            return null
        }

    }

    fun encodeBase64(b: ByteArray?): String? {
        try {
            // NO_WRAP keeps the output on one line with no line breaks; any exception is logged
            // and gives null.
            return Base64.encodeToString(b, Base64.NO_WRAP)
        } catch (ex: Exception) {
            Timber.e(ex, "Not able to encode String to base 64")
            return null
        }

    }

    /**
     * Only spaces are escaped: "a b.png" becomes "a%20b.png", and every other character is left
     * unchanged.
     */
    fun fixImageUrl(url: String): String = url.replace(" ", "%20", false)

}
