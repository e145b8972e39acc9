/*
 * Converts JSON objects to and from ProductShipmentInfoContainer through Moshi. fromJson reads
 * each recognised key into a local variable. It then builds the container from products and
 * assigns the remaining properties afterwards. Flags and a bit mask record which keys appeared, so
 * absent keys keep the container's own values while explicit nulls overwrite them. toJson writes a
 * name for each of the eleven properties in a fixed order, reusing the same delegate adapters.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [ProductShipmentInfoContainer].
 * Properties outside the constructor are only set when they are present in the JSON.
 */
internal class ProductShipmentInfoContainerJsonAdapter(moshi: Moshi) : JsonAdapter<ProductShipmentInfoContainer>() {
    /**
     * The order of these keys fixes the indices that selectName returns and that the when branches
     * in fromJson test, so adding or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "products",
        "requestUrl",
        "errorClass",
        "message",
        "platformDemandWare",
        "environment",
        "developmentPlatform",
        "apiVersion",
        "requestedApiVersion",
        "functionUnavailable",
        "isSOHUnavailable"
    )
    private val nullableArrayListOfProductShipmentInfoItemAdapter: JsonAdapter<java.util.ArrayList<com.drateza.middleware.models.response.containers.ProductShipmentInfoItem>?> = moshi.adapter(Types.newParameterizedType(java.util.ArrayList::class.java, com.drateza.middleware.models.response.containers.ProductShipmentInfoItem::class.java), emptySet(), "products")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "requestUrl")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")
    /**
     * This primitive adapter serves functionUnavailable and isSOHUnavailable; fromJson turns a
     * null result from it into an error instead of storing it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    /**
     * Caches the container constructor that takes products, a default mask and a marker, so it is
     * looked up once and reused; volatile makes a stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ProductShipmentInfoContainer>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductShipmentInfoContainer)"

    override fun fromJson(reader: JsonReader): ProductShipmentInfoContainer {
        var _products: java.util.ArrayList<com.drateza.middleware.models.response.containers.ProductShipmentInfoItem>? = null
        var _requestUrl: String? = null
        var _errorClass: String? = null
        var _message: String? = null
        var _platformDemandWare: String? = null
        var _environment: String? = null
        var _developmentPlatform: Boolean? = null
        var _apiVersion: Double? = null
        var _requestedApiVersion: Double? = null
        var _functionUnavailable: Boolean? = null
        var _isSOHUnavailable: Boolean? = null

        // Bit 0 tracks products: it starts set and is cleared when the key is read, so -1 means
        // products was missing and -2 means it was present.
        var constructorMask = -1
        // These flags record that a key appeared even when its value was null, so an explicit null
        // still overwrites the property later.
        var setRequestUrl = false
        var setErrorClass = false
        var setMessage = false
        var setPlatformDemandWare = false
        var setEnvironment = false
        var setDevelopmentPlatform = false
        var setApiVersion = false
        var setRequestedApiVersion = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their value; a repeated key is read again
            // and its last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    _products = nullableArrayListOfProductShipmentInfoItemAdapter.fromJson(reader)
                    // Example: -1 is all ones in binary, and clearing bit 0 leaves ...1110, which
                    // is -2.
                    constructorMask = constructorMask and 1.inv()
                }
                1 -> { _requestUrl = nullableStringAdapter.fromJson(reader); setRequestUrl = true }
                2 -> { _errorClass = nullableStringAdapter.fromJson(reader); setErrorClass = true }
                3 -> { _message = nullableStringAdapter.fromJson(reader); setMessage = true }
                4 -> { _platformDemandWare = nullableStringAdapter.fromJson(reader); setPlatformDemandWare = true }
                5 -> { _environment = nullableStringAdapter.fromJson(reader); setEnvironment = true }
                6 -> { _developmentPlatform = nullableBooleanAdapter.fromJson(reader); setDevelopmentPlatform = true }
                7 -> { _apiVersion = nullableDoubleAdapter.fromJson(reader); setApiVersion = true }
                8 -> { _requestedApiVersion = nullableDoubleAdapter.fromJson(reader); setRequestedApiVersion = true }
                // No set flag is kept for this field: a missing key leaves the local null, which
                // later means keeping the container's value, while a null from the adapter aborts
                // parsing with an error naming the property.
                9 -> _functionUnavailable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                10 -> _isSOHUnavailable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Exactly -2 means products was supplied, so the plain constructor takes it directly.
        val result = if (constructorMask == -2) {
            ProductShipmentInfoContainer(_products)
        } else {
            val localConstructor: Constructor<ProductShipmentInfoContainer> = this.constructorRef
                ?: ProductShipmentInfoContainer::class.java.getDeclaredConstructor(
                    java.util.ArrayList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Mask -1 has the constructor use its own default for products; the final null fills
            // the marker parameter.
            localConstructor.newInstance(_products, constructorMask, null)
        }
        // These properties are not constructor parameters, so they are assigned after construction
        // and only for keys that appeared.
        if (setRequestUrl) { result.requestUrl = _requestUrl }
        if (setErrorClass) { result.errorClass = _errorClass }
        if (setMessage) { result.message = _message }
        if (setPlatformDemandWare) { result.platformDemandWare = _platformDemandWare }
        if (setEnvironment) { result.environment = _environment }
        if (setDevelopmentPlatform) { result.developmentPlatform = _developmentPlatform }
        if (setApiVersion) { result.apiVersion = _apiVersion }
        if (setRequestedApiVersion) { result.requestedApiVersion = _requestedApiVersion }
        result.functionUnavailable = _functionUnavailable ?: result.functionUnavailable
        result.isSOHUnavailable = _isSOHUnavailable ?: result.isSOHUnavailable
        return result
    }

    override fun toJson(writer: JsonWriter, value: ProductShipmentInfoContainer?) {
        // A null container is rejected here; callers that may pass null need the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        nullableArrayListOfProductShipmentInfoItemAdapter.toJson(writer, value.products)
        writer.name("requestUrl")
        nullableStringAdapter.toJson(writer, value.requestUrl)
        writer.name("errorClass")
        nullableStringAdapter.toJson(writer, value.errorClass)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("platformDemandWare")
        nullableStringAdapter.toJson(writer, value.platformDemandWare)
        writer.name("environment")
        nullableStringAdapter.toJson(writer, value.environment)
        writer.name("developmentPlatform")
        nullableBooleanAdapter.toJson(writer, value.developmentPlatform)
        writer.name("apiVersion")
        nullableDoubleAdapter.toJson(writer, value.apiVersion)
        writer.name("requestedApiVersion")
        nullableDoubleAdapter.toJson(writer, value.requestedApiVersion)
        writer.name("functionUnavailable")
        booleanAdapter.toJson(writer, value.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value.isSOHUnavailable)
        writer.endObject()
    }
}
