/*
 * Maps RankedProductContainer to and from JSON: a list of RankedProduct plus ten response fields
 * that are settable properties and are not passed to the constructor. Reading collects every known
 * key into local variables and tracks which keys appeared. It then constructs the object with
 * products alone, picking the direct constructor or the reflective defaults constructor from a bit
 * mask, and afterwards assigns the remaining fields. Writing emits all eleven keys in one fixed
 * order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RankedProductContainerJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RankedProductContainer>() {
    /**
     * The index of each name here is the value that selectName reports, which the when branches
     * rely on: "products" is 0 and "isSOHUnavailable" is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "requestUrl",
        "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
        "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * The ArrayList type is parameterized with RankedProduct so that Moshi looks up the element
     * adapter for each list entry.
     */
    private val nullableArrayListOfRankedProductAdapter: JsonAdapter<ArrayList<RankedProduct>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, RankedProduct::class.java)
            , emptySet(), "products")

    /**
     * This one instance is shared by requestUrl, errorClass, message, platformDemandWare and
     * environment.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestUrl")

    /**
     * The boxed Boolean type lets developmentPlatform hold a JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * The primitive boolean type is used for the two flags that must not be null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<RankedProductContainer>? = null

    /**
     * 44 matches the result exactly: 21 characters of prefix, 22 of class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RankedProductContainer").append(')')
    }

    override fun fromJson(reader: JsonReader): RankedProductContainer? {
        reader.beginObject()
        var products: ArrayList<RankedProduct>? = null
        var requestUrl: String? = null
        // A true flag means the key was present, even with a null value; only then is the property
        // overwritten after construction.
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
        // These stay null when their keys are missing, which later leaves the object's own values
        // in place.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // A set bit marks a constructor parameter that keeps its default value.
        var mask0 = 0.inv()
        while (reader.hasNext()) {
            // A key that is not in the options gives -1 and is skipped together with its value;
            // duplicate keys let the later value replace the earlier one.
            when (reader.selectName(this.options)) {
                0 -> {
                    products = this.nullableArrayListOfRankedProductAdapter.fromJson(reader)
                    // Clearing bit 0 records that products was present, even if its value was
                    // null.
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
                // A null value for this key throws instead of being stored.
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
        // Example: with products present, -1 with bit 0 cleared becomes 0xfffffffe, so no default
        // is needed and the constructor is called normally.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = RankedProductContainer(
                    products
            )
            // Fields whose keys were not seen are not touched here.
            if (requestUrlSet) result.requestUrl = requestUrl
            if (errorClassSet) result.errorClass = errorClass
            if (messageSet) result.message = message
            if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
            if (environmentSet) result.environment = environment
            if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
            if (apiVersionSet) result.apiVersion = apiVersion
            if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
            // With the key missing, the property is reassigned its current value, which leaves it
            // as it was.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        } else {
            // Reached when products never appeared: mask0 stays -1, so the defaults constructor
            // fills products with its declared default of null. The reflective signature is
            // (ArrayList, int, marker), and the trailing null below supplies the marker.
            val localConstructor: Constructor<RankedProductContainer> = this.constructorRef ?:
            RankedProductContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
            val result = localConstructor.newInstance(products,
                    mask0,
                    null)
            // These assignments mirror the direct branch, so both branches end with the same field
            // values.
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

    override fun toJson(writer: JsonWriter, value_: RankedProductContainer?) {
        // Writing a null container throws; a nullSafe() wrapper is needed for nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are always written, and null values are then kept or dropped according to the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("products")
        this.nullableArrayListOfRankedProductAdapter.toJson(writer, value_.products)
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
        writer.name("functionUnavailable")
        this.booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        this.booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
