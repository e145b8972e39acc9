/*
 * Converts MyQuotesContainer to and from JSON. Only quotes goes through the constructor; the other
 * ten keys are mutable properties the class inherits, and they are assigned after the instance is
 * built. fromJson tracks quotes with a bit mask and each nullable property with its own presence
 * flag. It tracks the two non-null booleans by whether their local is still null, so an absent key
 * never overwrites what the new instance already holds. toJson writes all eleven keys in the order
 * of the options list.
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
 * ```
 * @JsonClass(generateAdapter = true)
 * data class MyQuotesContainer(@Json(name = "quotes") val quotes: List<Quote>? = null) : TWGApiResponse()```
 */
class MyQuotesContainerJsonAdapter(moshi: Moshi) : JsonAdapter<MyQuotesContainer>() {
    /**
     * Capacity 39 matches the result length: 20 for the prefix, 17 for MyQuotesContainer and two
     * for the parentheses.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter").append('(').append("MyQuotesContainer").append(')')
    }

    /**
     * Index order here sets the numbers in the fromJson branches: 0 is quotes, 1 to 8 are the
     * nullable strings, booleans and doubles, and 9 and 10 are the two required booleans.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("quotes", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
            "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableListOfQuoteAdapter: JsonAdapter<List<Quote>?> =
            moshi.adapter<List<Quote>?>(Types.newParameterizedType(List::class.java, Quote::class.java),
            emptySet(), "quotes")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "requestUrl")

    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(java.lang.Boolean::class.java,
            emptySet(), "developmentPlatform")

    /**
     * javaObjectType asks for the boxed Double type, so both apiVersion and requestedApiVersion
     * can carry null.
     */
    @Suppress("UNCHECKED_CAST", "ADAPTER_CLASS_NOT_IN_TYPEALIAS_TARGET")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    /**
     * Adapter for the primitive boolean type, shared by the two keys whose properties are non-null
     * Booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<MyQuotesContainer>? = null

    public override fun fromJson(reader: JsonReader): MyQuotesContainer? {
        var quotes: List<Quote>? = null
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
        // Only bit 0 is used, for quotes, because quotes is the sole constructor parameter.
        var mask0 = -1
        // Each rb_ flag records that its key appeared. This lets an explicit JSON null overwrite
        // the property while an absent key leaves the instance's value untouched; the nullable
        // local alone could not tell these two cases apart.
        var rb_requestUrl = false
        var rb_errorClass = false
        var rb_message = false
        var rb_platformDemandWare = false
        var rb_environment = false
        var rb_developmentPlatform = false
        var rb_apiVersion = false
        var rb_requestedApiVersion = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // @Json(name = "quotes") val quotes: List<Quote>? = null
                    quotes = this.nullableListOfQuoteAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    requestUrl = this.nullableStringAdapter.fromJson(reader)
                    rb_requestUrl = true
                }
                2 -> {
                    errorClass = this.nullableStringAdapter.fromJson(reader)
                    rb_errorClass = true
                }
                3 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    rb_message = true
                }
                4 -> {
                    platformDemandWare = this.nullableStringAdapter.fromJson(reader)
                    rb_platformDemandWare = true
                }
                5 -> {
                    environment = this.nullableStringAdapter.fromJson(reader)
                    rb_environment = true
                }
                6 -> {
                    developmentPlatform = this.nullableBooleanAdapter.fromJson(reader)
                    rb_developmentPlatform = true
                }
                7 -> {
                    apiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    rb_apiVersion = true
                }
                8 -> {
                    requestedApiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    rb_requestedApiVersion = true
                }
                9 -> {
                    functionUnavailable = this.booleanAdapter.fromJson(reader)
                    // Both required booleans reject null here, so after the loop their locals are
                    // null only when the key was absent, and that null serves as their presence
                    // flag.
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                    }
                }
                10 -> {
                    isSOHUnavailable = this.booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A present quotes key, even with a null value, clears bit 0 and uses the direct
        // constructor. An absent key leaves the mask at -1, and the cached reflective constructor
        // applies the default list.
        val localResult = if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            MyQuotesContainer(
                    quotes = quotes
            )
        } else {
            (this.constructorRef
                    ?: MyQuotesContainer::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }).newInstance(quotes, mask0, null)
        }
        // Properties are assigned only after construction because they are not constructor
        // parameters. For a body of {"message": null}, only rb_message is set, so message becomes
        // null and every other property keeps whatever the new instance started with.
        localResult.also {
            if (rb_requestUrl) {
                it.requestUrl = requestUrl
            }
            if (rb_errorClass) {
                it.errorClass = errorClass
            }
            if (rb_message) {
                it.message = message
            }
            if (rb_platformDemandWare) {
                it.platformDemandWare = platformDemandWare
            }
            if (rb_environment) {
                it.environment = environment
            }
            if (rb_developmentPlatform) {
                it.developmentPlatform = developmentPlatform
            }
            if (rb_apiVersion) {
                it.apiVersion = apiVersion
            }
            if (rb_requestedApiVersion) {
                it.requestedApiVersion = requestedApiVersion
            }
            // The elvis keeps the instance's current value when the key was missing, since a null
            // local can only mean absence here.
            it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
            it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
        }
        return localResult
    }

    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    public override fun toJson(writer: JsonWriter, value_: MyQuotesContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in a fixed order, the ten inherited properties as well as quotes.
        writer.beginObject()
        writer.name("quotes")
        this.nullableListOfQuoteAdapter.toJson(writer, value_.quotes)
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
