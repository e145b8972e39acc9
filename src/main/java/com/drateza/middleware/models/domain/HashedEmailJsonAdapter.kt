/*
 * Reads and writes HashedEmail as JSON, covering its three constructor properties and ten response
 * fields it gets from TWGApiResponse. fromJson walks the object once and collects each known key
 * into a local. It records presence with a bitmask for the constructor properties, and with Set
 * flags or non-null checks for the others. It then builds the object through the plain constructor
 * when all three constructor keys appeared, or through a cached defaults constructor otherwise,
 * and copies in only the other fields that were present. toJson writes all thirteen keys in a
 * fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HashedEmailJsonAdapter(moshi: Moshi) : JsonAdapter<HashedEmail>() {
    /**
     * Key order fixes the index selectName returns: 0 to 2 are the constructor properties, 3 to 12
     * the fields set after construction, and -1 means an unlisted key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("weldeVexIdentity", "guest", "source", "requestUrl", "errorClass",
            "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
            "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "weldeVexIdentity")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "guest")
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "source")
        private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")
        private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<HashedEmail>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("HashedEmail").append(')') }

    override fun fromJson(reader: JsonReader): HashedEmail {
        var weldeVexIdentity: String? = null
        var guest: Boolean? = null
        var source: Int? = null
        // Starts with every bit set; bits 0, 1 and 2 are cleared when weldeVexIdentity, guest and
        // source are read, so a bit still set later means that property takes its default.
        var mask0 = -1
        // Each Set flag records presence apart from value, so an explicit JSON null still
        // overwrites the field while an absent key leaves it as it was.
        var requestUrlSet = false
        var requestUrl: String? = null
        var errorClassSet = false
        var errorClass: String? = null
        var messageSet = false
        var message: String? = null
        var platformDemandWareSet = false
        var platformDemandWare: String? = null
        var environmentSet = false
        var environment: String? = null
        var developmentPlatformSet = false
        var developmentPlatform: Boolean? = null
        var apiVersionSet = false
        var apiVersion: Double? = null
        var requestedApiVersionSet = false
        var requestedApiVersion: Double? = null
        // These two have no Set flag: a null result throws while reading, so a non-null value
        // afterwards means the key was present.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value; for constructor keys the bit simply
            // stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    weldeVexIdentity = nullableStringAdapter.fromJson(reader)
                    // This clears bit 0 because weldeVexIdentity was present, even if its
                    // value is null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    guest = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    source = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }

                4 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }

                5 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }

                6 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }

                7 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }

                8 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }

                9 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }

                10 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }

                11 -> {
                    functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                }

                12 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)

                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var result: HashedEmail
        // -8 is 0xFFFFFFF8, all three low bits cleared, which means every constructor key appeared
        // and no defaults are needed. Example: -1 and 0xFFFFFFFE and 0xFFFFFFFD and 0xFFFFFFFB
        // gives -8.
        if (mask0 == -8) {
            result = HashedEmail(
                weldeVexIdentity = weldeVexIdentity,
                guest = guest,
                source = source
            )
        } else {
            // The mask tells the synthetic constructor which parameters take their defaults, and
            // the trailing null fills the marker slot. With only guest present, mask0 is -3, so
            // weldeVexIdentity and source default to null.
            val localConstructor = constructorRef
                ?: HashedEmail::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
            // The parameters are the three values, the Int mask and the marker type; newInstance
            // unboxes mask0 into the primitive int slot.
            result = localConstructor.newInstance(
                weldeVexIdentity,
                guest,
                source,
                mask0,
                null
            )
        }
        // These fields are not constructor parameters, so they are assigned afterwards, each only
        // when its key was read.
        if (requestUrlSet)
            result.requestUrl = requestUrl
        if (errorClassSet)
            result.errorClass = errorClass
        if (messageSet)
            result.message = message
        if (platformDemandWareSet)
            result.platformDemandWare = platformDemandWare
        if (environmentSet)
            result.environment = environment
        if (developmentPlatformSet)
            result.developmentPlatform = developmentPlatform
        if (apiVersionSet)
            result.apiVersion = apiVersion
        if (requestedApiVersionSet)
            result.requestedApiVersion = requestedApiVersion
        if (functionUnavailable != null)
            result.functionUnavailable = functionUnavailable
        if (isSOHUnavailable != null)
        result.isSOHUnavailable = isSOHUnavailable
        return result
    }

    override fun toJson(writer: JsonWriter, value_: HashedEmail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, null or not; null values are passed
        // to the nullable adapters as they are.
        writer.beginObject()
        writer.name("weldeVexIdentity")
        nullableStringAdapter.toJson(writer, value_.weldeVexIdentity)
        writer.name("guest")
        nullableBooleanAdapter.toJson(writer, value_.guest)
        writer.name("source")
        nullableIntAdapter.toJson(writer, value_.source)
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
