/*
 * Reads and writes Tile as JSON with the keys content, parentBand, tilePosition and totalTiles.
 * The nested objects go to Moshi adapters for Content and BandTile, and both counters share one
 * Int adapter. fromJson clears one bit of mask0 per key it sees. It then uses the primary
 * constructor when all four keys were present, and otherwise the reflective Kotlin defaults
 * constructor, so absent keys take Tile's own defaults. toJson writes every property in a fixed
 * order.
 */
package com.drateza.middleware.models.response.bands

import java.lang.reflect.Constructor

class TileJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<Tile>() {
    /**
     * Option indices 0 to 3 are the selectName results handled in fromJson, so this order must
     * match those branches.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("content", "parentBand", "tilePosition", "totalTiles")

    private val nullableContentAdapter: com.squareup.moshi.JsonAdapter<Content?> =
        moshi.adapter(Content::class.java, kotlin.collections.emptySet(), "content")

    private val nullableBandTileAdapter: com.squareup.moshi.JsonAdapter<BandTile?> =
        moshi.adapter(BandTile::class.java, kotlin.collections.emptySet(), "parentBand")

    private val intAdapter: com.squareup.moshi.JsonAdapter<Int> =
        moshi.adapter(Int::class.java, kotlin.collections.emptySet(), "tilePosition")

    @kotlin.jvm.Volatile
    private var constructorRef: Constructor<Tile>? = null

    override fun toString(): String = kotlin.text.buildString(26) {
        append("GeneratedJsonAdapter(").append("Tile").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): Tile {
        var content: Content? = null
        var parentBand: BandTile? = null
        // Starting at 0 only fills the argument slot. When the key is absent, its mask bit stays
        // set and the constructor applies the default instead.
        var tilePosition: Int? = 0
        var totalTiles: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // content
                    content = nullableContentAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // parentBand
                    parentBand = nullableBandTileAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // tilePosition
                    tilePosition = intAdapter.fromJson(reader)
                    // An explicit JSON null for this non-null Int throws a JsonDataException
                    // naming the property and path rather than falling back to 0.
                    if (tilePosition == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("tilePosition", "tilePosition", reader)
                    }
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // totalTiles
                    totalTiles = intAdapter.fromJson(reader)
                    if (totalTiles == null) {
                        throw com.squareup.moshi.internal.Util.unexpectedNull("totalTiles", "totalTiles", reader)
                    }
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked mask: with only content and tilePosition present, -1 and ~1 and ~4 gives -6, not
        // -16 (15.inv()). The defaults constructor then runs with the bits for parentBand and
        // totalTiles set, giving null and 0.
        return if (mask0 == 15.inv()) {
            Tile(
                content = content,
                parentBand = parentBand,
                tilePosition = tilePosition ?: 0,
                totalTiles = totalTiles ?: 0
            )
        } else {
            // Missing properties: use the synthetic defaults constructor with the presence mask.
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list mirrors the synthetic constructor: the four properties, one
                // Int mask, then the marker. Adding or reordering Tile's properties needs this
                // list changed to match, or the lookup throws NoSuchMethodException.
                localConstructor = Tile::class.java.getDeclaredConstructor(
                    Content::class.java,
                    BandTile::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            localConstructor.newInstance(
                content,
                parentBand,
                tilePosition,
                totalTiles,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: Tile?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("content")
        nullableContentAdapter.toJson(writer, value.content)
        writer.name("parentBand")
        nullableBandTileAdapter.toJson(writer, value.parentBand)
        writer.name("tilePosition")
        intAdapter.toJson(writer, value.tilePosition)
        writer.name("totalTiles")
        intAdapter.toJson(writer, value.totalTiles)
        writer.endObject()
    }
}
