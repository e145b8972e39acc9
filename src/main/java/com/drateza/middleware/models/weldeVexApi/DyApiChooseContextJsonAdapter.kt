/*
 * Converts DyApiChooseContext to and from JSON with Moshi, using one adapter per property type and
 * building parameterized types for the map and the list. fromJson reads keys in any order, skips
 * unknown ones, rejects explicit nulls for non-nullable properties and clears a mask bit for each
 * defaulted property it reads. If all four defaulted properties were read, it calls the primary
 * constructor. Otherwise it calls a reflected, cached constructor that fills the parameters whose
 * bits are still set with their declared defaults. toJson writes all five keys in declaration
 * order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DyApiChooseContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiChooseContext>() {
    /**
     * selectName returns positions in this list, from 0 for page to 4 for listedItems, matching
     * the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page",
        "device", "channel", "pageAttributes", "listedItems")

    private val dyApiPageAdapter: JsonAdapter<DyApiPage> =
        moshi.adapter(DyApiPage::class.java, emptySet(), "page")

    private val nullableDyApiDeviceAdapter: JsonAdapter<DyApiDevice?> =
        moshi.adapter(DyApiDevice::class.java, emptySet(), "device")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "channel")

    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            emptySet(), "pageAttributes")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "listedItems")

    @Volatile
    private var constructorRef: Constructor<DyApiChooseContext>? = null

    /**
     * 40 is the exact built length: 21 for the prefix, 18 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DyApiChooseContext").append(')')
    }

    override fun fromJson(reader: JsonReader): DyApiChooseContext {
        var page: DyApiPage? = null
        var device: DyApiDevice? = null
        var channel: String? = null
        var pageAttributes: Map<String, Any>? = null
        var listedItems: List<String>? = null
        // All bits start set, and each read clears bit i for parameter i, from 1 for device to 4
        // for listedItems. Bit 0, for the required page, is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    page = dyApiPageAdapter.fromJson(reader)
                    if (page == null) {
                        throw Util.unexpectedNull("page", "page", reader)
                    }
                }
                1 -> {
                    device = nullableDyApiDeviceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    channel = stringAdapter.fromJson(reader)
                    // A JSON null for channel throws instead of falling back to "APP"; only an
                    // absent key gets the default.
                    if (channel == null) {
                        throw Util.unexpectedNull("channel", "channel", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    pageAttributes = mapOfStringAnyAdapter.fromJson(reader)
                    if (pageAttributes == null) {
                        throw Util.unexpectedNull("pageAttributes", "pageAttributes", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    listedItems = listOfStringAdapter.fromJson(reader)
                    if (listedItems == null) {
                        throw Util.unexpectedNull("listedItems", "listedItems", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()
        // Every optional property was read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFE1.toInt()) {
            // 0xFFFFFFE1 is -1 with bits 1 to 4 cleared. The !! operators cannot fail here,
            // because each of these bits is cleared only after a non-null read.
            return DyApiChooseContext(
                page = page ?: throw Util.missingProperty("page", "page", reader),
                device = device,
                channel = channel!!,
                pageAttributes = pageAttributes!!,
                listedItems = listedItems!!
            )
        } else {
            // For example, JSON with only page and channel leaves mask0 at 0xFFFFFFFB. Then device
            // becomes null, pageAttributes an empty map and listedItems an empty list, while
            // channel keeps the value that was read.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.constructorRef ?:
                DyApiChooseContext::class.java.getDeclaredConstructor(
                    DyApiPage::class.java,
        DyApiDevice::class.java,
        String::class.java,
        Map::class.java,
        List::class.java,
        Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            // A missing page still throws here. The trailing null fills the marker parameter that
            // sets this constructor apart as the defaults one.
            return constructorRef.newInstance(
                page ?: throw Util.missingProperty("page", "page", reader),
        device,
        channel,
        pageAttributes,
        listedItems,
        mask0,
        null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DyApiChooseContext?) {
        // Null input is refused, so callers that want null output need the nullSafe wrapper that
        // the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        dyApiPageAdapter.toJson(writer, value_.page)
        writer.name("device")
        nullableDyApiDeviceAdapter.toJson(writer, value_.device)
        writer.name("channel")
        stringAdapter.toJson(writer, value_.channel)
        writer.name("pageAttributes")
        mapOfStringAnyAdapter.toJson(writer, value_.pageAttributes)
        writer.name("listedItems")
        listOfStringAdapter.toJson(writer, value_.listedItems)
        writer.endObject()
    }
}
