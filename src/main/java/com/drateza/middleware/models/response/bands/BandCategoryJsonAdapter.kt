/*
 * Converts BandCategory to and from a JSON object with seven keys. fromJson reads keys in any
 * order into nullable locals, skips unknown keys, and records in a mask which defaulted parameters
 * were supplied. The required keys categoryIds, products and order are checked after the object
 * closes. When all four defaulted keys were present, it calls the constructor directly; otherwise
 * it uses the Kotlin default-arguments constructor, found by reflection and cached. toJson writes
 * the same seven keys in a fixed order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.product.Product
import java.lang.reflect.Constructor

class BandCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<BandCategory>() {
    /**
     * Option indexes 0 to 6 match both the when branches below and the constructor parameter
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categoryIds",
            "products", "order", "type", "bandName", "slotId", "title")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "categoryIds")

    private val listOfProductAdapter: JsonAdapter<List<Product>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Product::class.java), emptySet(), "products")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Shared by bandName, slotId and title; unlike stringAdapter, its result may be null without
     * raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "bandName")

    @Volatile
    private var constructorRef: Constructor<BandCategory>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"BandCategory"})"

    override fun fromJson(reader: JsonReader): BandCategory? {
        // Locals start as null, so after the loop a null means the key never appeared or, for
        // nullable fields, held a JSON null.
        var categoryIds: List<String>? = null
        var products: List<Product>? = null
        var order: Int? = null
        var type: String? = null
        var bandName: String? = null
        var slotId: String? = null
        var title: String? = null
        // Bit n set means constructor parameter n should take its default. Only bits 3 to 6 are
        // ever cleared, because parameters 0 to 2 have no defaults.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryIds = this.listOfStringAdapter.fromJson(reader)
                    if (categoryIds == null) {
                        // An explicit null for a required list fails here, while an absent key
                        // fails later with missingProperty.
                        throw Util.unexpectedNull("categoryIds", "categoryIds", reader)
                    }
                }
                1 -> {
                    products = this.listOfProductAdapter.fromJson(reader)
                    if (products == null) {
                        throw Util.unexpectedNull("products", "products", reader)
                    }
                }
                2 -> {
                    order = this.intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                }
                3 -> {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    } else {
                        // Bit 3 (value 8) marks type as supplied; when type is absent, it keeps
                        // the default empty string.
                        mask = (mask and 8.inv())
                    }
                }
                4 -> {
                    bandName = this.nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a JSON null, so that null is passed instead of
                    // the default, which here is also null.
                    mask = (mask and 16.inv())
                }
                5 -> {
                    slotId = this.nullableStringAdapter.fromJson(reader)
                    mask = (mask and 32.inv())
                }
                6 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    mask = (mask and 64.inv())
                }
            }
        }
        reader.endObject()
        // -1 with bits 3 to 6 cleared (8 + 16 + 32 + 64 = 120) is -121. This means all four
        // defaulted keys were present, so type is known to be non-null.
        if (mask == -121) {
            // Required values are checked in the order categoryIds, products, order, so the first
            // missing one is the one reported.
            return BandCategory(categoryIds = categoryIds ?: throw Util.missingProperty("categoryIds",
                    "categoryIds", reader), products = products ?: throw Util.missingProperty("products",
                    "products", reader), order = order ?: throw Util.missingProperty("order", "order",
                    reader), type = type!!, bandName = bandName, slotId = slotId,
		    title = title)
        } else {
            var localConstructor: Constructor<BandCategory>? = this.constructorRef
            if (localConstructor == null) {
                // Seven declared parameters come first, then the int mask and the marker;
                // javaPrimitiveType matches the unboxed int parameters.
                localConstructor = BandCategory::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, Int::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Example: with only categoryIds, products, order and type present, the mask is -9.
            // Bits 4 to 6 remain set, so bandName, slotId and title take their defaults, and the
            // nulls passed for them are ignored.
            return localConstructor!!.newInstance(categoryIds ?: throw Util.missingProperty("categoryIds",
                    "categoryIds", reader), products ?: throw Util.missingProperty("products",
                    "products", reader), order ?: throw Util.missingProperty("order", "order",
                    reader), type, bandName, slotId, title, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BandCategory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Only BandCategory's constructor fields are written; externalId, count and the other
            // Band fields are left out even though the object carries them.
            writer.beginObject()
            writer.name("categoryIds")
            this.listOfStringAdapter.toJson(writer, value.categoryIds)
            writer.name("products")
            this.listOfProductAdapter.toJson(writer, value.products)
            writer.name("order")
            this.intAdapter.toJson(writer, value.order)
            writer.name("type")
            this.stringAdapter.toJson(writer, value.type)
            writer.name("bandName")
            this.nullableStringAdapter.toJson(writer, value.bandName)
            writer.name("slotId")
            this.nullableStringAdapter.toJson(writer, value.slotId)
	    writer.name("title")
	    this.nullableStringAdapter.toJson(writer, value.title)
            writer.endObject()
        }
    }
}
