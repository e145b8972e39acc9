/*
 * Converts LoyaltyTile to and from a JSON object with a single content key, and hands the nested
 * value to the Moshi adapter for LoyaltyTileContent. fromJson records in a bit mask whether the
 * key appeared. It then uses the plain constructor, or, when content was absent, the Kotlin
 * defaults constructor found by reflection and cached in constructorRef.
 */
package com.drateza.middleware.models.response.bands

import java.lang.reflect.Constructor

class LoyaltyTileJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<LoyaltyTile>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("content")

    private val nullableLoyaltyTileContentAdapter: com.squareup.moshi.JsonAdapter<LoyaltyTileContent?> =
        moshi.adapter(
            LoyaltyTileContent::class.java,
            kotlin.collections.emptySet(),
            "content"
        )


    @kotlin.jvm.Volatile
    private var constructorRef: Constructor<LoyaltyTile>? = null

    /**
     * Capacity 33 is the exact length of GeneratedJsonAdapter(LoyaltyTile): 21 + 11 + 1
     * characters.
     */
    override fun toString(): String = kotlin.text.buildString(33) {
        append("GeneratedJsonAdapter(").append("LoyaltyTile").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): LoyaltyTile {
        var content: LoyaltyTileContent? = null
        // All bits start set, and reading content clears bit 0. A present key, even with a null
        // value, leaves -2 (1.inv()); an absent key leaves -1, which sends construction to the
        // defaults path.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableLoyaltyTileContentAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 1.inv()) {
            LoyaltyTile(
                content = content
            )
        } else {
            // Missing properties: use the synthetic defaults constructor with the presence mask.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor = LoyaltyTile::class.java.getDeclaredConstructor(
                    LoyaltyTileContent::class.java, Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                // Caching limits the reflective lookup to once per adapter in the usual case. Two
                // threads may both look it up, and the volatile field publishes whichever result
                // is stored last.
                constructorRef = localConstructor
            }
            localConstructor.newInstance(
                content,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: LoyaltyTile?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        nullableLoyaltyTileContentAdapter.toJson(writer, value.content)

        writer.endObject()
    }


}
