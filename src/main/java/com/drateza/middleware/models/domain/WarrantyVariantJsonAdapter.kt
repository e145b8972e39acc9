/*
 * Converts between a JSON object with one optional "priceInfo" key and a WarrantyVariant, handing
 * the nested value to the ProductPriceInfo adapter that Moshi resolves when this adapter is built.
 * fromJson records in an int mask whether the key appeared. If it did, it calls the constructor
 * directly; if not, it uses the reflective defaults constructor so the class default fills
 * priceInfo. toJson always writes the single key.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.product.ProductPriceInfo
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [WarrantyVariant]
 *
 * @see WarrantyVariant
 */
class WarrantyVariantJsonAdapter(moshi: Moshi) : JsonAdapter<WarrantyVariant>() {
    private val options: JsonReader.Options = JsonReader.Options.of("priceInfo")

    private val nullableProductPriceInfoAdapter: JsonAdapter<ProductPriceInfo?> =
            moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

    /**
     * The constructor is looked up on the first object that lacks priceInfo and reused after that.
     * Volatile makes a stored constructor visible to other threads, and a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<WarrantyVariant>? = null

    /**
     * The capacity 37 is the exact length of the result: 21 characters of prefix, 15 for the class
     * name and one closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WarrantyVariant").append(')')
    }

    override fun fromJson(reader: JsonReader): WarrantyVariant {
        var mask0 = -1
        var priceInfo: ProductPriceInfo? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    priceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
                    // A cleared bit 0 means priceInfo was present, even as an explicit null.
                    // Assigning the constant equals -1 and ~1, because this is the only bit.
                    mask0 = 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WarrantyVariant(
                    priceInfo
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: WarrantyVariant::class.java.getDeclaredConstructor(ProductPriceInfo::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    priceInfo,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WarrantyVariant?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("priceInfo")
        nullableProductPriceInfoAdapter.toJson(writer, value.priceInfo)
        writer.endObject()
    }
}
