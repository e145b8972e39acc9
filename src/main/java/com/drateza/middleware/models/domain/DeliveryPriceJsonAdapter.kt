/*
 * Converts DeliveryPrice to and from JSON with Moshi, mapping the "price" key to the cost
 * property. fromJson records which of the three keys appeared in a bitmask. It then calls the
 * plain constructor when all three were read, or a cached reflective constructor that applies
 * defaults for the missing ones. toJson writes all three keys in a fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeliveryPriceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeliveryPrice>() {
    /**
     * selectName returns the position in this list, so branch 2 handles "price" and stores it in
     * cost.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "description", "price")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<DeliveryPrice>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("DeliveryPrice").append(')')
    }

    override fun fromJson(reader: JsonReader): DeliveryPrice {
        var type: String? = null
        var description: String? = null
        var cost: String? = null
        // Bits 0 to 2 stand for type, description and cost, and each read clears its bit. If only
        // "price" arrives, mask0 ends as 0xfffffffb, so bits 0 and 1 stay set and type and
        // description take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    cost = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three constructor fields present: no defaults needed
        if (mask0 == 0xfffffff8.toInt()) {
            // 0xfffffff8 is -1 with bits 0 to 2 cleared, which means all three keys were read.
            return DeliveryPrice(type = type, description = description, cost = cost)
        }
        // The defaults constructor takes the three values, mask0 and a marker argument. It is
        // looked up once by reflection and cached in constructorRef.
        val localConstructor: Constructor<DeliveryPrice>? = constructorRef
        return if (localConstructor == null) {
            // This is the first time we've encountered this class, cache the constructor
            val constructor = DeliveryPrice::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = constructor
            constructor.newInstance(type, description, cost, mask0, null)
        } else {
            localConstructor.newInstance(type, description, cost, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeliveryPrice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("price")
        nullableStringAdapter.toJson(writer, value_.cost)
        writer.endObject()
    }
}
