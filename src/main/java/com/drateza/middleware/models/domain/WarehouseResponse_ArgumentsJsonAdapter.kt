/*
 * Converts WarehouseResponse.Arguments to and from JSON for Moshi. fromJson reads productId,
 * quantity and validationPath in any order, skips other names and tracks absent ones in a bit
 * mask. When all three appeared, the plain constructor runs. Otherwise a cached reflective
 * default-argument constructor fills in the defaults. toJson writes the three names in a fixed
 * order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WarehouseResponse_ArgumentsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WarehouseResponse.Arguments>() {
    /**
     * Indices are productId 0, quantity 1 and validationPath 2, matching the branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "productId",
            "quantity",
            "validationPath",
        )

    /**
     * Looked up only after the first object with a missing name, then reused for later ones.
     */
    @Volatile
    private var constructorRef: Constructor<WarehouseResponse.Arguments>? = null

    /**
     * Shared by productId and validationPath.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "productId",
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "quantity",
        )

    /**
     * 49 is 21 for "GeneratedJsonAdapter(", 27 for "WarehouseResponse.Arguments" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(49) { append("GeneratedJsonAdapter(").append("WarehouseResponse.Arguments").append(')') }

    override fun fromJson(reader: JsonReader): WarehouseResponse.Arguments {
        var productId: String? = null
        var quantity: Int? = null
        var validationPath: String? = null
        // Bits 0x1, 0x2 and 0x4 clear as productId, quantity and validationPath are read; any bit
        // still set marks an absent name.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000001.inv()
                }

                1 -> {
                    // An explicit null keeps quantity null; only an absent quantity receives the
                    // default 0.
                    quantity = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x0000002.inv()
                }

                2 -> {
                    validationPath = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x0000004.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three low bits were cleared, so every name was present.
        if (mask == 0xfffffff8.toInt()) {
            return WarehouseResponse.Arguments(
                productId = productId,
                quantity = quantity,
                validationPath = validationPath,
            )
        } else {
            // For example, {"productId":"A"} leaves mask 0xfffffffe, so quantity becomes 0 and
            // validationPath null through the defaults.
            val localConstructor: Constructor<WarehouseResponse.Arguments> =
                this.constructorRef ?: WarehouseResponse.Arguments::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The mask bits choose defaults parameter by parameter, and the final null fills the
            // marker slot.
            return localConstructor.newInstance(
                productId,
                quantity,
                validationPath,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WarehouseResponse.Arguments?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values are passed to the writer as they are; Moshi omits such pairs unless
        // serializeNulls is on.
        writer.beginObject()
        writer.name("productId")
        nullableStringAdapter.toJson(
            writer,
            value_.productId,
        )
        writer.name("quantity")
        nullableIntAdapter.toJson(
            writer,
            value_.quantity,
        )
        writer.name("validationPath")
        nullableStringAdapter.toJson(
            writer,
            value_.validationPath,
        )
        writer.endObject()
    }
}
