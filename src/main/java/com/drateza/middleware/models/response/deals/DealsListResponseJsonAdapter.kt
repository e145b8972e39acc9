/*
 * Converts DealsListResponse to and from JSON with Moshi, covering the deals list plus the
 * TWGApiResponse fields. fromJson reads keys in any order into locals. It then builds the object
 * through either the plain or the default-argument constructor, depending on whether deals was
 * seen, and copies the inherited fields onto it. toJson writes all eleven keys in a fixed order.
 * The per-type adapters are made once at construction and shared across calls, and the reflected
 * constructor is cached in a volatile field after first use.
 */
package com.drateza.middleware.models.response.deals

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DealsListResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<DealsListResponse>() {
    /**
     * Indices in this list are the numbers selectName returns, so the when branches in fromJson
     * must keep the same order; an unknown key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deals",
            "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
            "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable",
            "isSOHUnavailable")

    /**
     * Each adapter is resolved from the Moshi instance once; the last argument names the property
     * only for error messages.
     */
    private val nullableListOfDealAdapter: JsonAdapter<List<Deal>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Deal::class.java),
            emptySet(), "deals")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * A non-null boolean adapter is shared by the two required-value boolean keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    /**
     * This field is filled lazily with the synthetic default-argument constructor; Volatile lets a
     * lookup done on one thread be seen by others, and a race only repeats the reflection.
     */
    @Volatile
    private var constructorRef: Constructor<DealsListResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DealsListResponse").append(')') }

    /**
     * Locals start null; each Set flag records that its key appeared, so an explicit JSON null can
     * be told apart from an absent key when copying onto the result.
     */
    override fun fromJson(reader: JsonReader): DealsListResponse {
        var deals: List<Deal>? = null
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
        // Bit 0 is cleared once "deals" was read; otherwise the constructor default is used.
        var bitCache = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deals = nullableListOfDealAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, marking deals as supplied.
                    bitCache = bitCache and 0xfffffffe.toInt()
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
                    // A JSON null for this required boolean fails the parse instead of leaving the
                    // field unchanged.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("functionUnavailable",
                                    "functionUnavailable", reader)
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSOHUnavailable",
                                    "isSOHUnavailable", reader)
                }
                -1 -> {
                    // Unknown keys are consumed together with their values so the loop can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: DealsListResponse
        // A mask of -2 means every constructor parameter came from JSON, so the plain constructor
        // is called; -1 means deals was absent and its declared default must apply.
        if (bitCache == 0xfffffffe.toInt()) {
            result = DealsListResponse(deals)
        } else {
            // Looks up the Kotlin default-argument constructor taking the list, the bit mask and a
            // marker, and stores it for later calls.
            val localConstructor = this.constructorRef ?: DealsListResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // With mask -1 the constructor ignores the passed null list and uses the default for
            // deals.
            result = localConstructor.newInstance(deals, bitCache, null)
        }
        // Inherited fields are assigned after construction; an absent key leaves whatever value
        // the new object already holds.
        return result.also {
            if (requestUrlSet) result.requestUrl = requestUrl
            if (errorClassSet) result.errorClass = errorClass
            if (messageSet) result.message = message
            if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
            if (environmentSet) result.environment = environment
            if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
            if (apiVersionSet) result.apiVersion = apiVersion
            if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
            // Absent booleans keep the object's current value; present ones were already
            // null-checked above.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
        }
    }

    /**
     * Writes all eleven keys every time; whether null values appear in the output is decided by
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: DealsListResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deals")
        nullableListOfDealAdapter.toJson(writer, value.deals)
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
