/*
 * Converts AspectRatio to and from a JSON object with keys x and y. Reading fills locals and
 * records in a bit mask which keys were present. If both were present, it calls the two-argument
 * constructor directly. Otherwise it calls the Kotlin default-arguments constructor, found by
 * reflection and cached, and passes the mask so that missing fields take their declared defaults.
 * Writing always emits both keys.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AspectRatioJsonAdapter(moshi: Moshi) : JsonAdapter<AspectRatio>() {
    /**
     * Option indexes match the when branches in fromJson: 0 is x, 1 is y, and unknown keys give
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

    /**
     * One Int adapter serves both fields; it returns null for a JSON null, which fromJson turns
     * into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "x")

    @Volatile
    private var constructorRef: Constructor<AspectRatio>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"AspectRatio"})"

    override fun fromJson(reader: JsonReader): AspectRatio? {
        // Locals start at 0 rather than null, so the !! calls below cannot fail; an absent key is
        // handled through the mask instead.
        var x: Int? = 0
        var y: Int? = 0
        // All bits set means every parameter still uses its default; bit 0 stands for x and bit 1
        // for y.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    x = this.intAdapter.fromJson(reader)
                    if (x == null) {
                        // An explicit JSON null for x or y is rejected here instead of falling
                        // back to 0.
                        throw Util.unexpectedNull("x", "x", reader)
                    } else {
                        mask = (mask and 1.inv())
                    }
                }
                1 -> {
                    y = this.intAdapter.fromJson(reader)
                    if (y == null) {
                        throw Util.unexpectedNull("y", "y", reader)
                    } else {
                        mask = (mask and 2.inv())
                    }
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, so this branch runs only when both keys were read.
        if (mask == -4) {
            return AspectRatio(
                x!!,
                y!!
            )
        } else {
            var localConstructor: Constructor<AspectRatio>? = this.constructorRef
            if (localConstructor == null) {
                // The signature is x, y, the mask, then the marker type that singles out the
                // synthetic constructor. For {"x":4} the mask is -2, so bit 1 stays set and y
                // takes its default 0.
                localConstructor = AspectRatio::class.java.getDeclaredConstructor(
                    Int::class.java,
                    Int::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            return localConstructor!!.newInstance(
                x,
                y,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AspectRatio?) {
        if(value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Both keys are written every time, including values equal to the default 0.
            writer.beginObject()
            writer.name("x")
            this.intAdapter.toJson(writer, value.x)
            writer.name("y")
            this.intAdapter.toJson(writer, value.y)
            writer.endObject()
        }
    }
}
