/*
 * Reads and writes StockAvailabilityContainer as a JSON object with Moshi, matching eleven keys by
 * their position in one options table. fromJson walks the object once and keeps each value along
 * with whether its key appeared. It builds the object from branches, then copies over only the
 * other properties whose keys were seen, or, for the two required booleans, were non-null. toJson
 * writes all eleven keys in options order, passing each value to one of five child adapters that
 * are obtained from Moshi when the adapter is built.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.StockAvailability
import java.lang.reflect.Constructor

public class StockAvailabilityContainerJsonAdapter(moshi: Moshi) :
        JsonAdapter<StockAvailabilityContainer>() {
    /**
     * Capacity 48 is the exact result length: 21 for the prefix, 26 for the class name and 1 for
     * the closing bracket.
     */
    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("StockAvailabilityContainer").append(')')
    }

    /**
     * selectName returns the index of the matched key in this list, so this order must match the
     * when branches in fromJson; an unknown key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("branches", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
            "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    private val nullableListOfStockAvailabilityAdapter:
            JsonAdapter<List<StockAvailability>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            StockAvailability::class.java), emptySet(), "branches")

    /**
     * One nullable String adapter serves all five string keys; the name passed is only the label
     * Moshi uses in its error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "requestUrl")

    /**
     * Boxed Boolean, so a JSON null reads as null; developmentPlatform is the only key that uses
     * it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "functionUnavailable")

    /**
     * An absent key leaves its Set flag false, and the property keeps the value the constructed
     * object starts with; a key present with JSON null sets the flag and overwrites the property
     * with null.
     */
    public override fun fromJson(reader: JsonReader): StockAvailabilityContainer {
        var branches: List<StockAvailability>? = null
        var requestUrl: String? = null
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
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // Every bit starts set; bit 0 is cleared once branches is read, and a set bit tells the
        // synthetic constructor to use the declared default for that parameter.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // The whole unknown entry is consumed, so the reader stays aligned on the next
                    // name.
                    reader.skipValue()
                }
                0 -> {
                    branches = nullableListOfStockAvailabilityAdapter.fromJson(reader)
                    // Clears bit 0 even when the value is JSON null, so an explicit null is passed
                    // instead of the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }
                2 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                4 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }
                6 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }
                7 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }
                8 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }
                9 -> {
                    // A JSON null throws here instead of being stored, while an absent key leaves
                    // the local null so that the property is never assigned.
                    functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: with branches read, mask0 is -1 and 0xfffffffe, which is -2, so the primary
        // constructor runs; with no branches key, mask0 stays -1 and the defaults path runs.
        val result = if (mask0 == 0xfffffffe.toInt()) {
            StockAvailabilityContainer(
                    branches = branches
            )
        } else {
            // The defaults constructor is found by reflection once and cached in constructorRef;
            // threads racing here each look it up and store an equal constructor.
            val localConstructor: Constructor<StockAvailabilityContainer> = this.constructorRef ?:
                    StockAvailabilityContainer::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                    branches,
                    mask0,
                    null)
        }
        // These are mutable properties outside the constructor, so they are assigned afterwards,
        // and only when their key was seen.
        if (requestUrlSet) result.requestUrl = requestUrl
        if (errorClassSet) result.errorClass = errorClass
        if (messageSet) result.message = message
        if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
        if (environmentSet) result.environment = environment
        if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
        if (apiVersionSet) result.apiVersion = apiVersion
        if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
        // The required booleans need no Set flag, because a null was already rejected, so non-null
        // means the key was read.
        if (functionUnavailable != null) result.functionUnavailable = functionUnavailable
        if (isSOHUnavailable != null) result.isSOHUnavailable = isSOHUnavailable
        return result
    }

    public override fun toJson(writer: JsonWriter, value_: StockAvailabilityContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in options order, and the writer's serializeNulls setting decides whether
        // null values keep their name.
        writer.beginObject()
        writer.name("branches")
        nullableListOfStockAvailabilityAdapter.toJson(writer, value_.branches)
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
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }

    /**
     * Filled only when fromJson meets an object without branches; volatile makes a cached
     * constructor visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<StockAvailabilityContainer>? = null
}
