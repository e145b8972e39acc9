/*
 * Reads and writes SuggestedProductsContainer JSON with Moshi, mapping "lists" to the constructor
 * parameter and ten more keys to properties inherited from TWGApiResponse. While reading, fromJson
 * notes in mask0 whether "lists" appeared and in mask1 which nullable inherited fields appeared.
 * It then picks the primary constructor or a cached reflected defaults constructor, and sets only
 * the fields the JSON supplied. toJson writes the same eleven keys back out in one fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggestedProductsContainerJsonAdapter(moshi: Moshi) : JsonAdapter<SuggestedProductsContainer>() {
    /**
     * selectName returns the position of a key in this list, and each when branch below is keyed
     * to that position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lists", "requestUrl", "errorClass",
            "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
            "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * Built once with a parameterized List of ProductList, so each element is decoded by the
     * adapter Moshi supplies for ProductList.
     */
    private val nullableListOfProductListAdapter: JsonAdapter<List<ProductList>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, ProductList::class.java), emptySet(), "lists")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * Used for the two flags that cannot be null; a JSON null reaching it makes fromJson throw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    /**
     * Starts null and is set the first time a payload without "lists" is read; a concurrent first
     * read just repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SuggestedProductsContainer>? = null

    /**
     * 48 matches the finished string: 21 characters of prefix, 26 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SuggestedProductsContainer").append(')') }

    override fun fromJson(reader: JsonReader): SuggestedProductsContainer {
        var lists: List<ProductList>? = null
        var requestUrl: String? = null
        var errorClass: String? = null
        var message: String? = null
        var platformDemandWare: String? = null
        var environment: String? = null
        var developmentPlatform: Boolean? = null
        var apiVersion: Double? = null
        var requestedApiVersion: Double? = null
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // All bits set in mask0 means the constructor default is used for lists unless the key is
        // found; mask1 collects a bit per inherited nullable field.
        var mask0 = -1
        var mask1 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    lists = nullableListOfProductListAdapter.fromJson(reader)
                    // Turns mask0 from -1 into -2, marking lists as supplied even if the JSON
                    // value was null.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still sets the bit, so a present null replaces the
                    // inherited default while a missing key leaves it alone.
                    mask1 = mask1 or 1
                }
                2 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 1)
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 2)
                }
                4 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 3)
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 4)
                }
                6 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 5)
                }
                7 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 6)
                }
                8 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 7)
                }
                9 -> {
                    // Absent keys leave this local null, but a present null value is rejected
                    // through unexpectedNull.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("functionUnavailable",
                                    "functionUnavailable", reader)
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
                                    reader)
                }
                -1 -> {
                    // Keys not in options are consumed together with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask0 of -2 means lists came from the JSON, so no default is needed and the plain
        // constructor is used.
        return if (mask0 == (1 shl 0).inv()) {
            SuggestedProductsContainer(lists).apply {
                if (mask1 and (1 shl 0) != 0) this@apply.requestUrl = requestUrl
                if (mask1 and (1 shl 1) != 0) this@apply.errorClass = errorClass
                if (mask1 and (1 shl 2) != 0) this@apply.message = message
                if (mask1 and (1 shl 3) != 0) this@apply.platformDemandWare = platformDemandWare
                if (mask1 and (1 shl 4) != 0) this@apply.environment = environment
                if (mask1 and (1 shl 5) != 0) this@apply.developmentPlatform = developmentPlatform
                if (mask1 and (1 shl 6) != 0) this@apply.apiVersion = apiVersion
                if (mask1 and (1 shl 7) != 0) this@apply.requestedApiVersion = requestedApiVersion
                // The elvis falls back to the value already on the instance when the key never
                // appeared.
                this@apply.functionUnavailable = functionUnavailable ?: this@apply.functionUnavailable
                this@apply.isSOHUnavailable = isSOHUnavailable ?: this@apply.isSOHUnavailable
            }
        } else {
            // The reflected constructor takes lists, the int mask and the marker; with mask0 still
            // -1, bit 0 makes lists take its default of null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            SuggestedProductsContainer::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // null is passed for the marker argument, and the new instance then gets the same
            // field copying as the other branch.
            localConstructor.newInstance(lists, mask0, null).also {
                if (mask1 and (1 shl 0) != 0) it.requestUrl = requestUrl
                if (mask1 and (1 shl 1) != 0) it.errorClass = errorClass
                if (mask1 and (1 shl 2) != 0) it.message = message
                if (mask1 and (1 shl 3) != 0) it.platformDemandWare = platformDemandWare
                if (mask1 and (1 shl 4) != 0) it.environment = environment
                if (mask1 and (1 shl 5) != 0) it.developmentPlatform = developmentPlatform
                if (mask1 and (1 shl 6) != 0) it.apiVersion = apiVersion
                if (mask1 and (1 shl 7) != 0) it.requestedApiVersion = requestedApiVersion
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SuggestedProductsContainer?) {
        // Writing a null container is refused; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Key order here is fixed, and null values are kept or dropped according to the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("lists")
        nullableListOfProductListAdapter.toJson(writer, value_.lists)
        writer.name("requestUrl")
        nullableStringAdapter.toJson(writer, value_.requestUrl)
        writer.name("errorClass")
        nullableStringAdapter.toJson(writer, value_.errorClass)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("platformDemandWare")
        nullableStringAdapter.toJson(writer, value_.platformDemandWare)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value_.environment)
        writer.name("developmentPlatform")
        nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
        writer.name("apiVersion")
        nullableDoubleAdapter.toJson(writer, value_.apiVersion)
        writer.name("requestedApiVersion")
        nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
        writer.name("functionUnavailable")
        // Both flags are non-null and go out as plain booleans through the primitive adapter.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
