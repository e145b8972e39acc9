/*
 * Converts DyTilesContainer to and from a JSON object with the keys dyTileGroupOrder and tiles.
 * Nested values go through adapters obtained from the Moshi instance passed in. fromJson reads
 * each key once into locals, records which keys were present, and skips any other key. It then
 * creates the container and assigns only the present fields. toJson writes both names every time,
 * in the same order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.drateza.middleware.models.response.weldevex.WeldeVexTile

class DyTilesContainerJsonAdapter(moshi: Moshi) : JsonAdapter<DyTilesContainer>() {

    /**
     * The position of each name is the index selectName returns. Unmatched names give -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("dyTileGroupOrder", "tiles")

    /**
     * Int's object type is requested so that a JSON null maps to a null field.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "dyTileGroupOrder")

    private val nullableListOfWeldeVexTileAdapter: JsonAdapter<List<WeldeVexTile>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, WeldeVexTile::class.java),
            emptySet(),
            "tiles"
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"DyTilesContainer"})"

    override fun fromJson(reader: JsonReader): DyTilesContainer {
        reader.beginObject()
        var dyTileGroupOrder: Int? = null
        // The presence flags gate the copy into the result. A key given as null still sets its
        // flag.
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
                    // The pending name has to be consumed before its value can be skipped. Nested
                    // content is skipped as a whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys leave the constructor's null defaults in place.
        return DyTilesContainer().apply {
            if (hasDyTileGroupOrder) this.dyTileGroupOrder = dyTileGroupOrder
            if (hasTiles) this.tiles = tiles
        }
    }

    override fun toJson(writer: JsonWriter, value: DyTilesContainer?) {
        // A null value throws here; callers wrap this adapter with nullSafe to write null.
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
