/*
 * Converts DyApiPageViewContext to and from JSON with Moshi, delegating the nested page and device
 * objects to adapters obtained from the same Moshi instance. fromJson marks in a bit mask which
 * defaulted keys it read and picks the direct or the cached reflective constructor accordingly.
 * toJson writes page, device and channel in that order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class DyApiPageViewContextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DyApiPageViewContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("page", "device",
        "channel")

    private val dyApiPageAdapter: JsonAdapter<DyApiPage> = moshi.adapter(DyApiPage::class.java,
        emptySet(), "page")

    private val nullableDyApiDeviceAdapter: JsonAdapter<DyApiDevice?> =
        moshi.adapter(DyApiDevice::class.java, emptySet(), "device")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "channel")

    @Volatile
    private var constructorRef: Constructor<DyApiPageViewContext>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DyApiPageViewContext").append(')')
    }

    override fun fromJson(reader: JsonReader): DyApiPageViewContext {
        var page: DyApiPage? = null
        var device: DyApiDevice? = null
        var channel: String? = null
        // Bit 1 tracks device and bit 2 tracks channel; page has no default, so it has no bit and
        // is checked after parsing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    page = dyApiPageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page",
                        "page", reader)
                }
                1 -> {
                    // An explicit null device is accepted and still clears its bit.
                    device = nullableDyApiDeviceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    // A null channel is rejected instead of falling back to "APP".
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel",
                        "channel", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 clears bits 1 and 2; channel's bit is cleared only after a non-null read, so
        // channel!! holds here.
        if (mask0 == 0xfffffff9.toInt()) {
            return DyApiPageViewContext(
                page = page ?: throw Util.missingProperty("page", "page", reader),
                device = device,
                channel = channel!!
            )
        } else {
            // Example: {"page":{...}} keeps mask at -1, so the defaults constructor supplies
            // device = null and channel = "APP"; a missing page throws missingProperty first.
            val localConstructor: Constructor<DyApiPageViewContext> = this.constructorRef ?:
                DyApiPageViewContext::class.java.getDeclaredConstructor(DyApiPage::class.java,
                    DyApiDevice::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                page ?: throw Util.missingProperty("page", "page", reader),
                device,
                channel,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: DyApiPageViewContext?) {
        // Null is refused; wrap with nullSafe() to write JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                "values.")
        }
        writer.beginObject()
        writer.name("page")
        dyApiPageAdapter.toJson(writer, value.page)
        writer.name("device")
        nullableDyApiDeviceAdapter.toJson(writer, value.device)
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.endObject()
    }
}
