/*
 * Reads and writes WishlistEntryV2 as a JSON object with the keys wishListId, name, description
 * and products through Moshi. fromJson matches each key against a fixed options table and hands
 * its value to a shared string adapter or a list adapter, while recording in a bit mask which keys
 * were seen; toJson writes the four keys in the same order. The mask decides whether the object is
 * built with its primary constructor or through a cached reflective constructor that applies
 * Kotlin defaults.
 */
package com.drateza.middleware.models.response.wishlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WishlistEntryV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<WishlistEntryV2>() {

    /**
     * Index order here is the order the when branches in fromJson match: 0 wishListId, 1 name, 2
     * description, 3 products.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wishListId", "name", "description",
        "products")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "wishlistId")

    private val nullableListOfWishlistProductAdapter: JsonAdapter<List<WishlistProduct>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WishlistProduct::class.java), emptySet(),
        "products")

    @Volatile
    private var constructorRef: Constructor<WishlistEntryV2>? = null

    override fun fromJson(reader: JsonReader): WishlistEntryV2 {
        // Starts with every bit set; bit i is cleared once option i is read, even if its JSON
        // value is null, so a bit still set means that field was absent and should take its
        // default.
        var mask0 = -1
        var wishlistId: String? = null
        var name: String? = null
        var description: String? = null
        var products: List<WishlistProduct>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    wishlistId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    products = nullableListOfWishlistProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four low bits cleared means every key was present, so the plain constructor
        // suffices. Example: only name and products present gives -1 and ~2 and ~8 = 0xfffffff5,
        // so bits 0 and 2 stay set and the else branch runs.
        return if (mask0 == 0xfffffff0.toInt()) {
            WishlistEntryV2(
                wishlistId = wishlistId,
                name = name,
                description = description,
                products = products
            )
        } else {
            // The Kotlin default-arguments constructor takes the four fields, the mask and a
            // marker; its lookup is cached in constructorRef, and concurrent first calls may each
            // look it up before one is stored.
            val localConstructor = constructorRef ?:
                WishlistEntryV2::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java, 
                    Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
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

    override fun toJson(writer: JsonWriter, value_: WishlistEntryV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wishListId")
        nullableStringAdapter.toJson(writer, value_.wishlistId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("products")
        nullableListOfWishlistProductAdapter.toJson(writer, value_.products)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("WishlistEntryV2").append(')')
    }
}
