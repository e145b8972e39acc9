/*
 * Converts MTEConfig to and from JSON with Moshi, reading only the config key and skipping others.
 * A present config sets the mask to -2. Without it, the mask stays -1, and a constructor found by
 * reflection takes the mask and gives config its declared empty-list default.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MTEConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MTEConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("config")

    private val listOfMTEEventAdapter: JsonAdapter<List<MTEEvent>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MTEEvent::class.java),
        emptySet(), "config")

    @Volatile
    private var constructorRef: Constructor<MTEConfig>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MTEConfig").append(')') }

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): MTEConfig {
        var config: List<MTEEvent>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // config is a non-null list, so a JSON null throws here instead of being
                    // stored; an empty array is accepted.
                    config = listOfMTEEventAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("config", "config", reader)
                    // With a single property the mask is set outright rather than cleared bit by
                    // bit; 0xfffffffe as an Int is -2.
                    mask0 = 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return MTEConfig(
                config = config!!
            )
        }
        // "config" was absent: use the synthetic constructor so its default applies
        val localConstructor = constructorRef ?: MTEConfig::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Reached only when config was absent, so config is null here and is replaced by the
        // default because mask bit value 1 is still set.
        return localConstructor.newInstance(
            config,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: MTEConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("config")
        listOfMTEEventAdapter.toJson(writer, value_.config)
        writer.endObject()
    }
}
