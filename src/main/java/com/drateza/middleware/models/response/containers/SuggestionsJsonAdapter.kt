/*
 * Reads and writes Suggestions JSON with Moshi, handing each list to an adapter built from a
 * parameterized List type. fromJson clears one mask bit per key it reads. It uses the plain
 * constructor only when all three keys appeared. Otherwise it calls the cached default-argument
 * constructor with the mask, so the missing lists take their defaults.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.Category
import java.lang.reflect.Constructor

class SuggestionsJsonAdapter(
    moshi: Moshi
) :
    JsonAdapter<Suggestions>() {

    /**
     * Filled on the first read that misses a key. It is volatile so the cached constructor is
     * visible across threads.
     */
    @Volatile
    private var constructorRef: Constructor<Suggestions>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("suggestedPhrases", "categories", "products")

    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi resolves a collection
     * adapter for the element type rather than for a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "suggestedPhrases"
        )

    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories"
        )

    private val nullableListOfProductItemAdapter: JsonAdapter<List<ProductItem>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductItem::class.java),
            emptySet(), "products"
        )

    /**
     * 33 = 21 prefix characters + 11 for the name + 1 bracket.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("Suggestions")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Suggestions {
        var suggestedPhrases: List<String>? = null
        var categories: List<Category>? = null
        var products: List<ProductItem>? = null
        // A set bit marks a constructor parameter left at its default value
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so later keys still
                    // line up.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    suggestedPhrases = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    categories = nullableListOfCategoryAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    products = nullableListOfProductItemAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // Clearing all three bits leaves -1 & ~7 = -8. With only products present the mask is -5,
        // bits 0 and 1 remain set, and the constructor below fills suggestedPhrases and categories
        // with null.
        if (mask == -8) {
            return Suggestions(suggestedPhrases, categories, products)
        } else {
            // Generic parameters erase to List in the reflected signature, followed by the int
            // mask and the marker type. The trailing null below is passed for that marker.
            val localConstructor: Constructor<Suggestions> = this.constructorRef
                ?: Suggestions::class.java.getDeclaredConstructor(
                    List::class.java, List::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(suggestedPhrases, categories, products, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Suggestions?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are written in a fixed order, whatever their values.
        writer.beginObject()
        writer.name("suggestedPhrases")
        nullableListOfStringAdapter.toJson(writer, value.suggestedPhrases)
        writer.name("categories")
        nullableListOfCategoryAdapter.toJson(writer, value.categories)
        writer.name("products")
        nullableListOfProductItemAdapter.toJson(writer, value.products)
        writer.endObject()
    }
}
