/*
 * Converts ProductDto to and from JSON with Moshi. fromJson requires both productId and quantity
 * to be present and non-null, and records in mask0 whether warrantyMaster appeared. If it did, the
 * normal constructor runs. If not, Kotlin's defaults constructor, looked up once and kept in
 * constructorRef, supplies the null default. toJson writes all three keys in order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress(
    "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
    "DEPRECATION_ERROR"
)
class ProductDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "quantity",
            "warrantyMaster")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "quantity")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "warrantyMaster")

    @Volatile
    private var constructorRef: Constructor<ProductDto>? = null

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ProductDto").append(')') }

    override fun fromJson(reader: JsonReader): ProductDto {
        var productId: String? = null
        var quantity: Int? = null
        var warrantyMaster: String? = null
        // All bits set means "use every default"; bit 2 matches warrantyMaster, the third
        // parameter, and 0xfffffffb is -1 with that bit cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
                        "productId", reader)
                1 -> {
                    quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                            "quantity", reader)
                }
                2 -> {
                    // Bit 2 is cleared even when the value is JSON null, so an explicit null takes
                    // the direct path and yields the same null as the default.
                    warrantyMaster = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"productId":"a","quantity":2} never clears bit 2, so mask0 stays -1 and
        // construction goes through reflection below.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProductDto(
                productId = productId ?: throw Util.missingProperty("productId", "productId", reader),
                quantity = quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
                warrantyMaster = warrantyMaster
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val constructorRef = this.constructorRef ?: ProductDto::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The looked-up parameter types mirror the constructor, with quantity as primitive int,
        // followed by the int mask and the marker type. Required fields are checked before the
        // reflective call, so a missing productId or quantity throws a JsonDataException naming
        // it. Null fills the marker slot.
        return constructorRef.newInstance(
            productId ?: throw Util.missingProperty("productId", "productId", reader),
            quantity ?: throw Util.missingProperty("quantity", "quantity", reader),
            warrantyMaster,
            mask0,
            null
        )
    }

    /**
     * When warrantyMaster is null, whether its key appears in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProductDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("quantity")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("warrantyMaster")
        nullableStringAdapter.toJson(writer, value_.warrantyMaster)
        writer.endObject()
    }
}
