/*
 * Converts ChooseVariationsRequestData to and from JSON with Moshi, passing each property to an
 * adapter for its type. fromJson takes keys in any order and skips unknown ones. It records in a
 * bit mask which optional properties appeared, then builds the object with either the primary
 * constructor or a cached defaults-aware constructor found by reflection. toJson writes all three
 * keys in a fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChooseVariationsRequestDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChooseVariationsRequestData>() {
    /**
     * selectName returns positions in this list, so 0 is context, 1 is selector and 2 is options,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("context",
        "selector", "options")

    private val dyApiChooseContextAdapter: JsonAdapter<DyApiChooseContext> =
        moshi.adapter(DyApiChooseContext::class.java, emptySet(), "context")

    private val nullableDyApiSelectorAdapter: JsonAdapter<DyApiSelector?> =
        moshi.adapter(DyApiSelector::class.java, emptySet(), "selector")

    private val nullableDyApiOptionsAdapter: JsonAdapter<DyApiOptions?> =
        moshi.adapter(DyApiOptions::class.java, emptySet(), "options")

    @Volatile
    private var constructorRef: Constructor<ChooseVariationsRequestData>? = null

    /**
     * 49 is the exact length of the built text: 21 for the prefix, 27 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ChooseVariationsRequestData").append(')')
    }

    override fun fromJson(reader: JsonReader): ChooseVariationsRequestData {
        var context: DyApiChooseContext? = null
        var selector: DyApiSelector? = null
        var options: DyApiOptions? = null
        // Bit i stands for constructor parameter i, and a set bit asks the defaults constructor to
        // use the declared default, so reading a property clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // this.options is needed because the local variable options shadows the field.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    context = dyApiChooseContextAdapter.fromJson(reader)
                    // An explicit JSON null for the required context is rejected here, while an
                    // absent key is caught after the loop.
                    if (context == null) {
                        throw Util.unexpectedNull("context", "context", reader)
                    }
                }
                1 -> {
                    selector = nullableDyApiSelectorAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    options = nullableDyApiOptionsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
            }
        }
        reader.endObject()
        // Every optional property was read, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFF9.toInt()) {
            // 0xFFFFFFF9 is -1 with bits 1 and 2 cleared, so both selector and options were read
            // and no default is needed.
            return ChooseVariationsRequestData(
                context = context ?: throw Util.missingProperty("context", "context", reader),
                selector = selector,
                options = options
            )
        } else {
            // For example, JSON with only context and selector leaves mask0 at 0xFFFFFFFD, so bit
            // 2 stays set and options takes its default null.
            @Suppress("UNCHECKED_CAST")
            val constructorRef = this.constructorRef ?:
                ChooseVariationsRequestData::class.java.getDeclaredConstructor(
                    DyApiChooseContext::class.java,
        DyApiSelector::class.java,
        DyApiOptions::class.java,
        Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            return constructorRef.newInstance(
                context ?: throw Util.missingProperty("context", "context", reader),
        selector,
        options,
        mask0,
        null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChooseVariationsRequestData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("context")
        dyApiChooseContextAdapter.toJson(writer, value_.context)
        writer.name("selector")
        nullableDyApiSelectorAdapter.toJson(writer, value_.selector)
        writer.name("options")
        nullableDyApiOptionsAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
