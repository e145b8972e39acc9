/*
 * Reads and writes PublicKeyInfo as JSON. fromJson walks the object once and collects the three
 * key fields and the inherited response fields. Which constructor it uses depends on which key
 * fields appeared: the plain one or the synthetic one that applies defaults. It then copies over
 * only those inherited fields that were present in the input. toJson writes every field in a fixed
 * order, nulls included.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON (de)serializer for [PublicKeyInfo].
 */
class PublicKeyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PublicKeyInfo>() {

    /**
     * selectName returns an index into this list, and the when branches in fromJson match on those
     * indices, so this order must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "keyName",
        "exponent",
        "modulus",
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

    /**
     * The name argument only labels errors, and one nullable String adapter serves every string
     * field.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "keyName")
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(java.lang.Boolean::class.java, emptySet(), "developmentPlatform")
    private val nullableDoubleAdapter = moshi.adapter<Double?>(java.lang.Double::class.java, emptySet(), "apiVersion")
    /**
     * This is the non-null Boolean adapter, so a JSON null for either of the two flags it reads
     * makes fromJson throw.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "functionUnavailable")

    /**
     * Lazily filled cache of the synthetic constructor. It is volatile so other threads see the
     * stored reference, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PublicKeyInfo>? = null

    override fun fromJson(reader: JsonReader): PublicKeyInfo {
        // Each Replaced flag separates an absent field from one present with null, so an absent
        // inherited field keeps the value the object already had.
        var requestUrlReplaced = 0
        var requestUrl: String? = null
        var errorClassReplaced = 0
        var errorClass: String? = null
        var messageReplaced = 0
        var message: String? = null
        var platformDemandWareReplaced = 0
        var platformDemandWare: String? = null
        var environmentReplaced = 0
        var environment: String? = null
        var developmentPlatformReplaced = 0
        var developmentPlatform: Boolean? = null
        var apiVersionReplaced = 0
        var apiVersion: Double? = null
        var requestedApiVersionReplaced = 0
        var requestedApiVersion: Double? = null
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // Bit mask of constructor parameters not yet seen. It starts with all bits set, and the
        // first three branches each clear one bit: bit 0 for keyName, bit 1 for exponent, bit 2
        // for modulus.
        var mask0 = -1

        var keyName: String? = null
        var exponentBase64: String? = null
        var modulusBase64: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for any name not in options.
            when (reader.selectName(this.options)) {
                0 -> {
                    keyName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    exponentBase64 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    modulusBase64 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                //  TWGApi Response handling
                3 -> {
                    requestUrl = this.nullableStringAdapter.fromJson(reader)
                    requestUrlReplaced = 1
                }
                4 -> {
                    errorClass = this.nullableStringAdapter.fromJson(reader)
                    errorClassReplaced = 1
                }
                5 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageReplaced = 1
                }
                6 -> {
                    platformDemandWare = this.nullableStringAdapter.fromJson(reader)
                    platformDemandWareReplaced = 1
                }
                7 -> {
                    environment = this.nullableStringAdapter.fromJson(reader)
                    environmentReplaced = 1
                }
                8 -> {
                    developmentPlatform = this.nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformReplaced = 1
                }
                9 -> {
                    apiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    apiVersionReplaced = 1
                }
                10 -> {
                    requestedApiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionReplaced = 1
                }
                11 -> {
                    functionUnavailable = this.booleanAdapter.fromJson(reader)
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                    }
                }
                12 -> {
                    isSOHUnavailable = this.booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }
                -1 -> {
                    // Unknown names and their values are skipped, so extra fields in the payload
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val publicKeyInfo: PublicKeyInfo
        // 0xFFFFFFF8 means bits 0 to 2 are all clear, so all three key fields were seen (explicit
        // nulls included) and the plain constructor takes them as read.
        if (mask0 == 0xFFFFFFF8.toInt()) {
            publicKeyInfo = PublicKeyInfo(keyName, exponentBase64, modulusBase64)
        } else {
            // Otherwise the synthetic constructor gets the mask and uses the declared default for
            // each parameter whose bit is still set. For example, with only keyName and modulus
            // present the mask is 0xFFFFFFFA, bit 1 is still set, and exponent gets its default.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = PublicKeyInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            }
            // The trailing null fills the default-constructor marker parameter.
            publicKeyInfo = localConstructor.newInstance(keyName, exponentBase64, modulusBase64, mask0, null)
        }

        // Inherited fields are not constructor parameters, so they are assigned after
        // construction, and only when they appeared in the JSON.
        if (requestUrlReplaced != 0) {
            publicKeyInfo.requestUrl = requestUrl
        }
        if (errorClassReplaced != 0) {
            publicKeyInfo.errorClass = errorClass
        }
        if (messageReplaced != 0) {
            publicKeyInfo.message = message
        }
        if (platformDemandWareReplaced != 0) {
            publicKeyInfo.platformDemandWare = platformDemandWare
        }
        if (environmentReplaced != 0) {
            publicKeyInfo.environment = environment
        }
        if (developmentPlatformReplaced != 0) {
            publicKeyInfo.developmentPlatform = developmentPlatform
        }
        if (apiVersionReplaced != 0) {
            publicKeyInfo.apiVersion = apiVersion
        }
        if (requestedApiVersionReplaced != 0) {
            publicKeyInfo.requestedApiVersion = requestedApiVersion
        }
        // A missing flag leaves the object's current value in place, because a JSON null for it
        // has already thrown above.
        publicKeyInfo.functionUnavailable = functionUnavailable ?: publicKeyInfo.functionUnavailable
        publicKeyInfo.isSOHUnavailable = isSOHUnavailable ?: publicKeyInfo.isSOHUnavailable

        return publicKeyInfo
    }

    override fun toJson(writer: JsonWriter, value_: PublicKeyInfo?) {
        // Null values are rejected here, so callers that need null output wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("keyName")
        this.nullableStringAdapter.toJson(writer, value_.keyName)
        writer.name("exponent")
        this.nullableStringAdapter.toJson(writer, value_.exponentBase64)
        writer.name("modulus")
        this.nullableStringAdapter.toJson(writer, value_.modulusBase64)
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
        // Both flags are written with the non-null Boolean adapter.
        this.booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        this.booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PublicKeyInfo)"
}
