/*
 * Reads and writes DyMixedTemplateContainer as a JSON object with the keys dyTileGroupOrder and
 * tiles. Each value goes through an adapter obtained from the given Moshi instance. fromJson walks
 * the object once, fills locals and presence flags, and skips unknown keys. It then builds the
 * container and copies in only the fields that appeared. toJson names both fields in a fixed
 * order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.drateza.middleware.models.response.weldevex.WeldeVexTile

class DyMixedTemplateContainerJsonAdapter(moshi: Moshi) : JsonAdapter<DyMixedTemplateContainer>() {

    /**
     * selectName returns indices in this order: 0 is dyTileGroupOrder, 1 is tiles, and -1 is any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dyTileGroupOrder", "tiles")

    /**
     * The boxed Int type lets a JSON null read as a null field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dyTileGroupOrder")

    private val nullableListOfWeldeVexTileAdapter: JsonAdapter<List<WeldeVexTile>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WeldeVexTile::class.java),
            emptySet(),
            "tiles"
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"DyMixedTemplateContainer"})"

    override fun fromJson(reader: JsonReader): DyMixedTemplateContainer {
        reader.beginObject()
        var dyTileGroupOrder: Int? = null
        // The flags tell an absent key from one given as null. Both leave the local null, but only
        // a present key is copied into the result.
        var hasDyTileGroupOrder = false
        var tiles: List<WeldeVexTile>? = null
        var hasTiles = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    dyTileGroupOrder = nullableIntAdapter.fromJson(reader)
                    hasDyTileGroupOrder = true
                }
                1 -> {
                    tiles = nullableListOfWeldeVexTileAdapter.fromJson(reader)
                    hasTiles = true
                }
                -1 -> {
                    // Both calls are needed. skipName consumes the unmatched key, and skipValue
                    // consumes its whole value, including nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Fields whose keys were missing keep the class defaults, which are null.
        return DyMixedTemplateContainer().apply {
            if (hasDyTileGroupOrder) this.dyTileGroupOrder = dyTileGroupOrder
            if (hasTiles) this.tiles = tiles
        }
    }

    override fun toJson(writer: JsonWriter, value: DyMixedTemplateContainer?) {
        // Writing a null container throws here; nullable values need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dyTileGroupOrder")
        nullableIntAdapter.toJson(writer, value.dyTileGroupOrder)

        writer.name("tiles")
        nullableListOfWeldeVexTileAdapter.toJson(writer, value.tiles)

        writer.endObject()
    }
}
