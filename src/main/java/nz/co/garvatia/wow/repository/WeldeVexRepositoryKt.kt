/*
 * Parsing helpers for WeldeVex JSON: one pulls a URL-decoded image address out of nested objects,
 * and the other reads a recommendation array into products.
 */
@file:JvmName("WeldeVexRepositoryKt")

package nz.co.garvatia.wow.repository

import com.drateza.middleware.moshi.MoshiHelper
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

fun JSONObject.toDYImageUrl(): String? {
    // Returns null when any level is missing; a malformed percent escape makes URLDecoder throw
    // IllegalArgumentException.
    return optJSONObject("params")?.optJSONObject("html")?.optJSONObject("Image URL")
        ?.optString("value", null)?.let {
            URLDecoder.decode(it, "UTF-8")
        }
}

fun JSONArray.toDYProducts() =
    try {
        // The array is turned back into text for the Moshi list adapter. Any failure is logged and
        // returns null, which fetchRecommendations treats as an empty list.
        MoshiHelper.dyProductLegacyListAdapter.fromJson(this.toString())
    } catch (e: Exception) {
        Timber.e(e, "Error while parsing DY recommendation")
        null
    }
