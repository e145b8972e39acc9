/*
 * Reads and writes BandGiveItCarouselPillbar as a JSON object with order, bandGiveItCarousel and
 * bandGiveItPillbar. The two nested objects go through the Moshi adapters for their own types.
 * Only order is a constructor parameter, so fromJson first builds the object from order and then
 * assigns the nested properties, but only for keys that appeared. toJson writes all three keys in
 * a fixed order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class BandGiveItCarouselPillbarJsonAdapter(moshi: Moshi) : JsonAdapter<BandGiveItCarouselPillbar>() {


    private val options: JsonReader.Options = JsonReader.Options.of("order", "bandGiveItCarousel", "bandGiveItPillbar")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "order")
    /**
     * Taken from the same Moshi instance, so nested parsing uses whatever adapter that instance
     * provides for BandGiveItCarousel.
     */
    private val nullableBandGiveItCarouselAdapter: JsonAdapter<BandGiveItCarousel?> =
            moshi.adapter(BandGiveItCarousel::class.java, emptySet(), "bandGiveItCarousel")
    private val nullableBandGiveItPillbarAdapter: JsonAdapter<BandGiveItPillbar?> =
            moshi.adapter(BandGiveItPillbar::class.java, emptySet(), "bandGiveItPillbar")

    @Volatile
    private var constructorRef: Constructor<BandGiveItCarouselPillbar>? = null

    override fun toString(): String {
        // 47 is exactly the output length: 21 for the prefix, 25 for the class name and 1 for the
        // parenthesis.
        return StringBuilder(47)
            .append("GeneratedJsonAdapter(").append("BandGiveItCarouselPillbar").append(')')
            .toString()
    }


    override fun fromJson(reader: JsonReader): BandGiveItCarouselPillbar? {
        // Starts at 0 and is only ever replaced by a non-null value, so the cast below cannot
        // fail; the mask, not this value, decides whether the parsed order is used.
        var order: Int? = 0
        reader.beginObject()
        var bandGiveItCarousel: BandGiveItCarousel? = null
        var bandGiveItPillbar: BandGiveItPillbar? = null
        var mask = -1
        // These flags tell an absent key from an explicit JSON null: both leave the local null,
        // but only a key that appeared overwrites the property.
        var bandGiveItCarouselSet = false
        var bandGiveItPillbarSet = false
        while (reader.hasNext()) {
            val i: Int = reader.selectName(this.options)
            if (i == -1) {
                reader.skipName()
                reader.skipValue()
            } else {
                // Works like a when over the option indexes; because options holds three names,
                // the only other possible index is -1.
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
                            bandGiveItPillbar = this.nullableBandGiveItPillbarAdapter.fromJson(reader)
                            bandGiveItPillbarSet = true
                        }
                    } else {
                        bandGiveItCarousel = this.nullableBandGiveItCarouselAdapter.fromJson(reader)
                        bandGiveItCarouselSet = true
                    }
                } else {
                    order = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("order", "order", reader)
                    mask = mask and 1.inv()
                }

            }
        }

        reader.endObject()
        val result: BandGiveItCarouselPillbar
        // Clearing only bit 0 turns -1 into -2, which means order was present, so the primary
        // constructor gets it directly.
        if (mask == -2) {
            result = BandGiveItCarouselPillbar(order as Int)
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<BandGiveItCarouselPillbar> = this.constructorRef
                    ?: BandGiveItCarouselPillbar::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // Reached only when order was absent: mask -1 keeps bit 0 set, so the defaults
            // constructor ignores the passed 0 and uses the declared default, which is also 0.
            result = localConstructor.newInstance(order, mask, null)
        }

        // Assigned after construction because these are mutable properties, not constructor
        // parameters; skipping absent keys leaves the initial value, which is null.
        if (bandGiveItCarouselSet) {
            result.bandGiveItCarousel = bandGiveItCarousel
        }
        if (bandGiveItPillbarSet) {
            result.bandGiveItPillbar = bandGiveItPillbar
        }
        return result
    }


    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, `value_`: BandGiveItCarouselPillbar?) {
        // A null value is rejected; callers that need null output must wrap the adapter with
        // nullSafe().
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        intAdapter.toJson(writer, `value_`.order)
        writer.name("bandGiveItCarousel")
        nullableBandGiveItCarouselAdapter.toJson(writer, `value_`.bandGiveItCarousel)
        writer.name("bandGiveItPillbar")
        nullableBandGiveItPillbarAdapter.toJson(writer, `value_`.bandGiveItPillbar)
        writer.endObject()
    }
}
