/*
 * Reads and writes WeldeVexTile JSON objects. Keys are matched by their index in a fixed name
 * table, and each value goes through one of three shared nullable adapters. fromJson records in a
 * bitmask which keys appeared. If all thirteen appeared, it calls the primary constructor.
 * Otherwise it finds, caches and calls the synthetic constructor, which fills each absent
 * parameter with its declared default. The table order, the when branches and the constructor
 * argument order must stay aligned.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.bands.AspectRatio
import java.lang.reflect.Constructor

/**
 * Moshi adapter for WeldeVexTile. All thirteen properties are nullable, so any of them may be
 * absent or null in the JSON.
 */
class WeldeVexTileJsonAdapter(moshi: Moshi) : JsonAdapter<WeldeVexTile>() {
    /**
     * selectName returns a key's position in this list, so 0 is id and 12 is parentSlotId;
     * reordering it without the matching branches in fromJson puts values into the wrong
     * properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "typeData", "type",
            "disclaimer", "name", "image", "order", "aspectRatio", "doubleTilePosition",
            "tilePosition", "tileTotalNum", "parentBandName", "parentSlotId")

    /**
     * One adapter serves all nine String properties, not only id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio?> = moshi.adapter<AspectRatio?>(AspectRatio::class.java, emptySet(), "aspectRatio")

    /**
     * javaObjectType asks for the boxed Integer so that a JSON null can come back; this adapter is
     * shared by the three Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "doubleTilePosition")

    @Volatile
    private var constructorRef: Constructor<WeldeVexTile>? = null

    override fun fromJson(reader: JsonReader): WeldeVexTile {
        var id: String? = null
        var typeData: String? = null
        var type: String? = null
        var disclaimer: String? = null
        var name: String? = null
        var image: String? = null
        var order: String? = null
        var aspectRatio: AspectRatio? = null
        var doubleTilePosition: Int? = null
        var tilePosition: Int? = null
        var tileTotalNum: Int? = null
        var parentBandName: String? = null
        var parentSlotId: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1
        // Bit n of mask belongs to the key at index n of options. A key given as JSON null still
        // clears its bit, so an explicit null overrides a default while an absent key keeps it.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key is repeated in the object, it is read again and the last value wins.
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    typeData = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    disclaimer = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    order = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    aspectRatio = nullableAspectRatioAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    doubleTilePosition = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    tilePosition = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    tileTotalNum = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    parentBandName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    parentSlotId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }
            }
        }

        reader.endObject()
        // -8192 is -1 with the low thirteen bits cleared, which means every key was seen. For
        // example, if only aspectRatio is missing, mask is -8192 or 0x80 = -8064, and the
        // default-filling branch runs.
        return if (mask == -8192) {
            WeldeVexTile(id, typeData, type, disclaimer, name, image, order, aspectRatio, doubleTilePosition, tilePosition, tileTotalNum, parentBandName, parentSlotId)
        } else {
            // The synthetic constructor takes the thirteen values, then the mask whose set bits
            // select defaults, then a marker parameter that keeps its signature distinct; the
            // trailing null in newInstance fills that slot.
            val localConstructor = this.constructorRef
                    ?: WeldeVexTile::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, AspectRatio::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            localConstructor.newInstance(id, typeData, type, disclaimer, name, image, order, aspectRatio, doubleTilePosition, tilePosition, tileTotalNum, parentBandName, parentSlotId, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: WeldeVexTile?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is written in options order, nulls included; whether a null pair reaches
            // the output depends on the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("id")
            this.nullableStringAdapter.toJson(writer, value.id)
            writer.name("typeData")
            this.nullableStringAdapter.toJson(writer, value.typeData)
            writer.name("type")
            this.nullableStringAdapter.toJson(writer, value.type)
            writer.name("disclaimer")
            this.nullableStringAdapter.toJson(writer, value.disclaimer)
            writer.name("name")
            this.nullableStringAdapter.toJson(writer, value.name)
            writer.name("image")
            this.nullableStringAdapter.toJson(writer, value.image)
            writer.name("order")
            this.nullableStringAdapter.toJson(writer, value.order)
            writer.name("aspectRatio")
            this.nullableAspectRatioAdapter.toJson(writer, value.aspectRatio)
            writer.name("doubleTilePosition")
            this.nullableIntAdapter.toJson(writer, value.doubleTilePosition)
            writer.name("tilePosition")
            this.nullableIntAdapter.toJson(writer, value.tilePosition)
            writer.name("tileTotalNum")
            this.nullableIntAdapter.toJson(writer, value.tileTotalNum)
            writer.name("parentBandName")
            this.nullableStringAdapter.toJson(writer, value.parentBandName)
            writer.name("parentSlotId")
            this.nullableStringAdapter.toJson(writer, value.parentSlotId)
            writer.endObject()
        }
    }

    override fun toString() = "GeneratedJsonAdapter(" + "WeldeVexTile" + ')'
}
