/*
 * Converts SubmitPhotoResponse to and from JSON with Moshi: its own "photo" key plus ten keys
 * whose properties are inherited from TWGApiResponse. fromJson walks the object once and matches
 * each key by its index in options. Values go to per-type adapters, and mask0 and the *Set flags
 * record which keys appeared. The object is then built through the primary constructor or a cached
 * default-arguments constructor, and only inherited values that were present are copied onto it.
 * toJson writes all eleven keys in a fixed order.
 */
package com.drateza.middleware.models.response.reviews

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION",
    "unused",
    "ClassName",
)
public class SubmitPhotoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubmitPhotoResponse>() {
    /**
     * Positions here are the indexes selectName returns and the when branches in fromJson match
     * on, so any reorder or insertion must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "photo", "requestUrl", "errorClass",
        "message", "platformDemandWare",
        "environment", "developmentPlatform", "apiVersion",
        "requestedApiVersion", "functionUnavailable", "isSOHUnavailable"
    )

    private val nullableUploadedPhotoAdapter: JsonAdapter<UploadedPhoto?> =
        moshi.adapter(UploadedPhoto::class.java, emptySet(), "photo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    /**
     * Boxed Double for the same reason, so a null version number is accepted.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * Primitive boolean type, used only for the two non-null flags; a JSON null for either fails
     * the parse, in this adapter or in the checks in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<SubmitPhotoResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"SubmitPhotoResponse"})"

    /**
     * The reader must be at the start of an object. Each *Set flag records that its key appeared
     * even when the value was JSON null, so an explicit null overwrites the inherited property,
     * while a missing key leaves the value the property holds after construction.
     */
    override fun fromJson(reader: JsonReader): SubmitPhotoResponse {
        var photo: UploadedPhoto? = null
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
        // All bits start set; bit 0 set means photo was absent and its default applies. Reading
        // "photo" clears it: -1 and 1.inv() = -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    photo = nullableUploadedPhotoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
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
                    functionUnavailable = booleanAdapter.fromJson(reader)
                    // Kept nullable so a missing key, still null after the loop, can be told apart
                    // from a present one without a separate Set flag.
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull(
                            "functionUnavailable",
                            "functionUnavailable",
                            reader
                        )
                    }
                }

                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }

                -1 -> {
                    // Unknown keys are consumed, name and value, so extra fields in the response
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                else -> continue
            }
        }
        reader.endObject()
        // Only "photo" is a constructor parameter; inherited fields are set only when present.
        return if (mask0 == -2) {
            SubmitPhotoResponse(
                photo = photo
            ).apply {
                if (requestUrlSet) this.requestUrl = requestUrl
                if (errorClassSet) this.errorClass = errorClass
                if (messageSet) this.message = message
                if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
                if (environmentSet) this.environment = environment
                if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
                if (apiVersionSet) this.apiVersion = apiVersion
                if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
                // A missing flag falls back to the value already held after construction, so
                // neither flag is ever set to null.
                this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
                this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
            }
        } else {
            // Reached when "photo" was absent and mask0 is still -1. The constructor takes the
            // photo, the mask and a marker, and uses the declared default for every parameter
            // whose mask bit is set, so the null passed for photo is ignored.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SubmitPhotoResponse> = constructorRef ?: SubmitPhotoResponse::class.java.getDeclaredConstructor(
                UploadedPhoto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(
                photo,
                mask0,
                null
            ).apply {
                // Same copying as the other branch; keep both in step when an inherited property
                // is added.
                if (requestUrlSet) this.requestUrl = requestUrl
                if (errorClassSet) this.errorClass = errorClass
                if (messageSet) this.message = message
                if (platformDemandWareSet) this.platformDemandWare = platformDemandWare
                if (environmentSet) this.environment = environment
                if (developmentPlatformSet) this.developmentPlatform = developmentPlatform
                if (apiVersionSet) this.apiVersion = apiVersion
                if (requestedApiVersionSet) this.requestedApiVersion = requestedApiVersion
                this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
                this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
            }
        }
    }

    /**
     * Writes every key each time; whether null-valued keys appear in the output depends on the
     * writer's serializeNulls setting. A null value_ throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SubmitPhotoResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("photo")
        nullableUploadedPhotoAdapter.toJson(writer, value_.photo)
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
