/*
 * Maps a WishlistEntry to and from a JSON object with four optional keys. One nullable String
 * adapter serves the three text fields and a List<WishlistItem> adapter serves the products.
 * fromJson accepts nulls everywhere and tracks present keys as cleared bits of mask0. It uses the
 * direct constructor only when all four keys appeared; otherwise the reflective defaults
 * constructor supplies the missing ones. toJson emits the keys in declaration order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [WishlistEntry]
 *
 * @see WishlistEntry
 */
class WishlistEntryJsonAdapter(moshi: Moshi) : JsonAdapter<WishlistEntry>() {
    /**
     * The index order must match the when branches below: 0 wishlistId, 1 name, 2 description, 3
     * products. The first key keeps the capital L of the JSON form.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wishListId", "name",
        "description", "products")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "wishlistId")

    /**
     * Built from a parameterized List type so that each element is decoded as a WishlistItem.
     */
    private val nullableListOfWishlistItemAdapter:
            JsonAdapter<List<WishlistItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
        WishlistItem::class.java), emptySet(), "products")

    @Volatile
    private var constructorRef: Constructor<WishlistEntry>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("WishlistEntry").append(')')
    }

    override fun fromJson(reader: JsonReader): WishlistEntry {
        var mask0 = -1
        var wishlistId: String? = null
        var name: String? = null
        var description: String? = null
        var products: List<WishlistItem>? = null

        reader.beginObject()
        // A key repeated in the input overwrites the earlier value; its bit is already cleared, so
        // the mask does not change.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    wishlistId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    products = nullableListOfWishlistItemAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Four bits cleared gives 0xfffffff0. A payload with only products leaves 0xfffffff7, so
        // the reflective constructor runs with the three strings treated as absent.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            WishlistEntry(
                    wishlistId,
                    name,
                    description,
                    products
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: WishlistEntry::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    wishlistId,
                    name,
                    description,
                    products,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: WishlistEntry?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null fields are passed to the nested adapters as nulls. Whether the key is then emitted
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("wishListId")
        nullableStringAdapter.toJson(writer, value.wishlistId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("products")
        nullableListOfWishlistItemAdapter.toJson(writer, value.products)
        writer.endObject()
    }
}
