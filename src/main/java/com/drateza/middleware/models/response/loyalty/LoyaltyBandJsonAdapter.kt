/*
 * Converts LoyaltyBand to and from a JSON object with one known member, "tiles", and hands the
 * list itself to a Moshi adapter for List<LoyaltyTile>. fromJson accepts members in any order,
 * skips unknown names and records in mask0 whether "tiles" appeared. If it did, the public
 * constructor is called; if not, a constructor that takes a defaults mask is found by reflection
 * once and kept in constructorRef. toJson always writes "tiles", as null when the property is
 * null.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.bands.LoyaltyTile
import java.lang.reflect.Constructor

class LoyaltyBandJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoyaltyBand>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tiles")

    private val nullableListOfLoyaltyTileAdapter: JsonAdapter<List<LoyaltyTile>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LoyaltyTile::class.java),
            emptySet(), "tiles")

    @Volatile
    private var constructorRef: Constructor<LoyaltyBand>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("LoyaltyBand").append(')') }

    override fun fromJson(reader: JsonReader): LoyaltyBand {
        var tiles: List<LoyaltyTile>? = null
        // Each set bit means the matching constructor parameter was not read and should take its
        // default; -1 starts with every bit set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tiles = nullableListOfLoyaltyTileAdapter.fromJson(reader)
                    // Clearing bit 0 marks tiles as present even when its value is JSON null, so
                    // an explicit null replaces the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            LoyaltyBand(
                tiles = tiles
            )
        } else {
            // Reads the cached constructor or looks it up and stores it; if two threads race here,
            // the lookup only runs twice.
            val localConstructor: Constructor<LoyaltyBand> = this.constructorRef ?:
            LoyaltyBand::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                tiles,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoyaltyBand?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tiles")
        nullableListOfLoyaltyTileAdapter.toJson(writer, value_.tiles)
        writer.endObject()
    }
}
