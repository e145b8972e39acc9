/*
 * Converts StoreCartBarcodeContainer to and from a JSON object with Moshi, using the same
 * eleven-key layout as the stock adapter but with barcodeId first. fromJson reads each key into a
 * local and requires barcodeId to be present and non-null. It constructs the object directly from
 * barcodeId, then assigns the inherited response properties only when their keys appeared. toJson
 * writes every key in options order through five child adapters. No reflective constructor is
 * needed, because the only constructor parameter has no default.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StoreCartBarcodeContainerJsonAdapter(moshi: Moshi) :
        JsonAdapter<StoreCartBarcodeContainer>() {
    /**
     * 47 is 21 for the prefix, 25 for the class name and 1 for the bracket, so the builder never
     * has to grow.
     */
    public override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("StoreCartBarcodeContainer").append(')')
    }

    /**
     * Index order must match the when branches in fromJson, where index 0 is barcodeId.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("barcodeId", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
            "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * Non-null String adapter; the Elvis throw in fromJson turns a null result into an error that
     * names barcodeId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "barcodeId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "functionUnavailable")

    public override fun fromJson(reader: JsonReader): StoreCartBarcodeContainer {
        // Needs no Set flag: null after the loop can only mean the key never appeared, because a
        // JSON null is rejected when read.
        var barcodeId: String? = null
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
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key keeps the last value read.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for barcodeId fails at once through unexpectedNull, which reports
                // the property and the reader position.
                0 -> barcodeId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcodeId", "barcodeId", reader)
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
                9 -> functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                10 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // A missing barcodeId fails only after the whole object is consumed; for example,
        // {"message":"x"} reads message and then throws missingProperty here.
        val result = StoreCartBarcodeContainer(
                barcodeId = barcodeId ?: throw Util.missingProperty("barcodeId", "barcodeId", reader)
        )
        // Inherited properties are set only for keys that appeared, so an absent key keeps the
        // base value, while an explicit JSON null overwrites it.
        if (requestUrlSet) result.requestUrl = requestUrl
        if (errorClassSet) result.errorClass = errorClass
        if (messageSet) result.message = message
        if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
        if (environmentSet) result.environment = environment
        if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
        if (apiVersionSet) result.apiVersion = apiVersion
        if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
        // Both booleans are non-null whenever they were read, so null here means the key was
        // absent and the inherited value stays.
        if (functionUnavailable != null) result.functionUnavailable = functionUnavailable
        if (isSOHUnavailable != null) result.isSOHUnavailable = isSOHUnavailable
        return result
    }

    /**
     * Output always holds all eleven names in options order, and the writer's serializeNulls
     * setting decides whether null values are emitted.
     */
    public override fun toJson(writer: JsonWriter, value_: StoreCartBarcodeContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("barcodeId")
        stringAdapter.toJson(writer, value_.barcodeId)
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
}
