package com.drateza.middleware.models.response.weldevex

import com.drateza.middleware.moshi.MoshiHelper
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class DYMixedTemplateConverter {

    /**
    Each entry of the response is decoded from its key and its value.

    (1). Key:
        Split key on space character. First value is XPos. Second value is the aspect ratio as "x:y". Third value is content key. Fourth value is type.
        If the type is present the decoded value is stored as the type data.
        If the type is not present the decoded value is stored under the content key.

    (2). Value:
        A JSON object whose "value" is URL encoded.
        Decode the value.
        Collect the key and value

    Return List<DYTile> structured from the decoded values, ordered by XPos
    */
    @Throws(JSONException::class)
    fun fromJsonObject(response: JSONObject): DYMixedTemplateResponse {
        Timber.d("Mixed Template JsonObject $response")
        // Entries are keyed by parsed xPos, so "1" and "1.0" both become 1.0 and merge into one
        // tile map.
        val keyValuePairsEncoded = mutableMapOf<Double, MutableMap<String, Any>>()
        val items = mutableListOf<DYTile>()
        val jsonKeys = response.keys()

        jsonKeys?.forEach { key ->
            val value = response.get(key)
            try {
                val keyParts = key.split(" ")
                // A non-numeric first part throws, and the whole entry is logged and skipped.
                keyParts.getOrNull(0)?.let { xPosStr ->
                    val xPos = xPosStr.toDouble()
                    if (keyValuePairsEncoded[xPos] == null) {
                        keyValuePairsEncoded[xPos] = mutableMapOf()
                    }
                    // A missing ratio or part defaults to 1, so "16:9" gives 16 and 9 and "16"
                    // gives 16 and 1. A non-integer part throws and skips the entry.
                    val aspectRatioString = keyParts.getOrNull(1).orEmpty()
                    val aspectRatioData = if (aspectRatioString.isNotEmpty()) aspectRatioString.split(":") else null
                    var x = 1
                    var y = 1
                    if (!aspectRatioData.isNullOrEmpty()) {
                        x = aspectRatioData.getOrNull(0)?.toInt() ?: 1
                        y = aspectRatioData.getOrNull(1)?.toInt() ?: 1
                    }
                    // Each entry for this xPos overwrites aspectRatio, so the last one processed
                    // wins.
                    keyValuePairsEncoded[xPos]?.set("aspectRatio", mapOf(
                        "x" to x,
                        "y" to y
                    ))
                    val uid = keyParts.getOrNull(2).orEmpty()
                    val typeStr = keyParts.getOrNull(3).orEmpty()
                    // A value that isn't an object or has no "value" field throws and skips the
                    // entry. Decoding turns "+" into a space.
                    val encodedValue = (value as JSONObject).getString("value").orEmpty()
                    val decodedValue = URLDecoder.decode(encodedValue, "UTF-8")
                    if (typeStr.isNotEmpty()) {
                        // Is special type handling
                        keyValuePairsEncoded[xPos]?.set("typeData", decodedValue)
                    } else {
                        // Content keys are lowercased, so "Image" and "image" collide and the
                        // later one wins.
                        keyValuePairsEncoded[xPos]?.set(uid.lowercase(), decodedValue)
                    }
                }
            } catch (e: Exception) {
                Timber.e("Error parsing Dynamic Yield Template entry %s - %s", key, value)
            }
        }
        // filter out any tiles that don't have images
        val keyValuePairs = mutableMapOf<Double, MutableMap<String, Any>>()
        // A tile is kept only if "image" is a non-empty string. This also drops maps left partly
        // filled by a failed entry.
        keyValuePairsEncoded.forEach { entry ->
            if (entry.value["image"] is String && !(entry.value["image"] as String).isNullOrEmpty()) {
                keyValuePairs[entry.key] = entry.value
            }
        }

        keyValuePairsEncoded.clear()
        keyValuePairsEncoded.putAll(keyValuePairs)


        // Sorting by xPos ascending puts 0.5 before 2.
        for (pairs in keyValuePairsEncoded.toSortedMap()) {
            try {
                val item = MoshiHelper.moshi.adapter(DYTile::class.java).fromJsonValue(pairs.value)
                Timber.d("MixedTemplate DYTile - %s", item)
                if (item != null) {
                    items.add(item)
                }
                // Positions are renumbered after every add, so they are 1-based and leave no gap
                // for tiles that failed to convert.
                for ((index, newItem) in items.withIndex()) {
                    newItem.tilePosition = index + 1
                }
            } catch (e: Exception) {
                Timber.e(e, "Error parsing tile map entry into DYTile")
            }
        }


        return DYMixedTemplateResponse(items)

    }
}
