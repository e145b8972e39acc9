/*
 * Converts between JSON and RankedItemContainerLegacy: the products list plus ten response fields
 * that the object carries as mutable properties rather than as constructor parameters. fromJson
 * reads each known key into a local variable and notes whether it appeared. It builds the object
 * through a constructor that takes only products, then copies the other values onto it. A bit mask
 * for products chooses between the plain constructor and the reflective defaults constructor,
 * while the other fields rely on per-field flags or a null check. toJson writes all eleven keys in
 * a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.RankedItem
import java.lang.reflect.Constructor

class RankedItemContainerLegacyJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RankedItemContainerLegacy>() {
    /**
     * Each name's position is the index that selectName returns, so this list must stay in step
     * with the when branches: 0 is products and 10 is isSOHUnavailable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "requestUrl",
        "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
        "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * The type is built as a parameterized type so that Moshi resolves an element adapter for
     * RankedItem inside the ArrayList.
     */
    private val nullableArrayListOfRankedItemAdapter: JsonAdapter<ArrayList<RankedItem>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, RankedItem::class.java),
            emptySet(), "products")

    /**
     * A single adapter instance serves all five string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestUrl")

    /**
     * Uses the boxed type, so a JSON null can come back as a null developmentPlatform.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<RankedItemContainerLegacy>? = null

    /**
     * 47 is the exact length: the 21-character prefix, the 25-character class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RankedItemContainerLegacy").append(')')
    }

    override fun fromJson(reader: JsonReader): RankedItemContainerLegacy? {
        reader.beginObject()
        var products: ArrayList<RankedItem>? = null
        var requestUrl: String? = null
        // Each Set flag tells an absent key apart from a key that is present with null: an absent
        // key leaves the property as constructed, while an explicit null overwrites it.
        var requestUrlSet = false
        var errorClass: String? = null
        var errorClassSet = false
        var message: String? = null
        var messageSet = false
        var platformDemandWare: String? = null
        var platformDemandWareSet = false
        var environment: String? = null
        var environmentSet = false
        var developmentPlatform: Boolean? = null
        var developmentPlatformSet = false
        var apiVersion: Double? = null
        var apiVersionSet = false
        var requestedApiVersion: Double? = null
        var requestedApiVersionSet = false
        // These two stay null only when their keys are absent, because a JSON null for either is
        // rejected.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // A set bit marks a constructor parameter that keeps its default value.
        var mask0 = 0.inv()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped whole; if a key is repeated, it is read again
            // and the last value wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    products = this.nullableArrayListOfRankedItemAdapter.fromJson(reader)
                    // Bit 0 is cleared whatever products held, so an explicit null still bypasses
                    // the default.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    requestUrl = this.nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }
                2 -> {
                    errorClass = this.nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                4 -> {
                    platformDemandWare = this.nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }
                5 -> {
                    environment = this.nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }
                6 -> {
                    developmentPlatform = this.nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }
                7 -> {
                    apiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }
                8 -> {
                    requestedApiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }
                // A JSON null here ends in an exception instead of a null field.
                9 -> functionUnavailable = this.booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                10 -> isSOHUnavailable = this.booleanAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means only bit 0 was cleared, that is, products was present, so the declared
        // constructor can be called directly.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = RankedItemContainerLegacy(
                    products
            )
            // Absent keys leave whatever value the object has after construction.
            if (requestUrlSet) result.requestUrl = requestUrl
            if (errorClassSet) result.errorClass = errorClass
            if (messageSet) result.message = message
            if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
            if (environmentSet) result.environment = environment
            if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
            if (apiVersionSet) result.apiVersion = apiVersion
            if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
            // When the key was absent, the property is assigned its own current value and so stays
            // unchanged.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        } else {
            // This branch runs when products was absent, so mask0 is still -1. Its set bit 0 tells
            // the defaults constructor (ArrayList, int mask, marker) to use the declared default
            // for products, which is null. The trailing null passed below fills the marker.
            val localConstructor: Constructor<RankedItemContainerLegacy> = this.constructorRef ?:
            RankedItemContainerLegacy::class.java.getDeclaredConstructor(ArrayList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            val result = localConstructor.newInstance(products,
                    mask0,
                    null)
            if (requestUrlSet) result.requestUrl = requestUrl
            if (errorClassSet) result.errorClass = errorClass
            if (messageSet) result.message = message
            if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
            if (environmentSet) result.environment = environment
            if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
            if (apiVersionSet) result.apiVersion = apiVersion
            if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: RankedItemContainerLegacy?) {
        // A null container is refused; callers that need null support wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those with null values; whether the null pairs are kept
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("products")
        this.nullableArrayListOfRankedItemAdapter.toJson(writer, value_.products)
        writer.name("requestUrl")
        this.nullableStringAdapter.toJson(writer, value_.requestUrl)
        writer.name("errorClass")
        this.nullableStringAdapter.toJson(writer, value_.errorClass)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.name("platformDemandWare")
        this.nullableStringAdapter.toJson(writer, value_.platformDemandWare)
        writer.name("environment")
        this.nullableStringAdapter.toJson(writer, value_.environment)
        writer.name("developmentPlatform")
        this.nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
        writer.name("apiVersion")
        this.nullableDoubleAdapter.toJson(writer, value_.apiVersion)
        writer.name("requestedApiVersion")
        this.nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
        // These two go through the primitive adapter, so they are written as plain booleans.
        writer.name("functionUnavailable")
        this.booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        this.booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
