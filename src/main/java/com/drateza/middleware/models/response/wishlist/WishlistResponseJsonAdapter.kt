/*
 * Converts WishlistResponse to and from JSON with Moshi, covering both its own wishLists list and
 * the status fields it inherits from TWGApiResponse. fromJson reads each known key into a local
 * and skips unknown keys, then builds the object from wishLists alone and assigns the inherited
 * properties afterwards, since the constructor takes only the list. Presence is tracked two ways:
 * a bit mask for the constructor parameter and separate flags for the nullable inherited
 * properties, so a property is overwritten only when its key appeared. toJson writes all eleven
 * keys in a fixed order.
 */
package com.drateza.middleware.models.response.wishlist

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WishlistResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WishlistResponse>() {

    /**
     * Option indices match the when branches: 0 is the constructor parameter, 1 to 8 are nullable
     * inherited properties, 9 and 10 are the two non-null booleans.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wishLists", "requestUrl",
        "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
        "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    private val nullableListOfWishlistEntryV2Adapter: JsonAdapter<List<WishlistEntryV2>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WishlistEntryV2::class.java), emptySet(),
        "wishLists")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
        "apiVersion")

    /**
     * Shared by functionUnavailable and isSOHUnavailable, which are read as non-null Boolean
     * values.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<WishlistResponse>? = null

    override fun fromJson(reader: JsonReader): WishlistResponse {
        // Only bit 0 is used, for wishLists; it starts set and is cleared when that key is read,
        // even with a null value.
        var mask0 = -1
        var wishLists: List<WishlistEntryV2>? = null
        var requestUrl: String? = null
        // Each ...Set flag records that its key appeared, so an explicit JSON null can replace the
        // inherited value while an absent key leaves it untouched.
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
        // These two have no flags: a null local means the key was absent, since a present key
        // never leaves them null.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    wishLists = nullableListOfWishlistEntryV2Adapter.fromJson(reader)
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
                    functionUnavailable = booleanAdapter.fromJson(reader)
                    // A null result is rejected with Util.unexpectedNull rather than stored,
                    // keeping the property non-null.
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable",
                            "functionUnavailable", reader)
                    }
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
                            reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val mask1 = mask0
        // Bit 0 cleared (mask 0xfffffffe) means wishLists was present, so the primary constructor
        // is called and the return inside this branch leaves fromJson; only the else branch
        // assigns localConstructor. Absent wishLists leaves mask1 at -1, and the reflective
        // constructor then applies the default null.
        val localConstructor: Constructor<WishlistResponse>? = if (mask1 == 0xfffffffe.toInt()) {
            return WishlistResponse(
                wishLists
            ).also {
                // This block repeats the assignments made after the reflective path below; a new
                // inherited field must be added in both places.
                if (requestUrlSet) it.requestUrl = requestUrl
                if (errorClassSet) it.errorClass = errorClass
                if (messageSet) it.message = message
                if (platformDemandWareSet) it.platformDemandWare = platformDemandWare
                if (environmentSet) it.environment = environment
                if (developmentPlatformSet) it.developmentPlatform = developmentPlatform
                if (apiVersionSet) it.apiVersion = apiVersion
                if (requestedApiVersionSet) it.requestedApiVersion = requestedApiVersion
                // When the key was absent the local is null and the property keeps the value the
                // new instance already has.
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        } else {
            // MutableList::class.java names java.util.List, the same class as the wishLists
            // parameter type; the lookup is cached in the volatile constructorRef, and concurrent
            // first calls may each perform it before one is stored.
            constructorRef ?:
            WishlistResponse::class.java.getDeclaredConstructor(MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{
                constructorRef = it
            }
        }
        // The null passed last is the default-constructor marker argument.
        val instance = localConstructor!!.newInstance(
            wishLists,
            mask1,
            null
        )
        if (requestUrlSet) instance.requestUrl = requestUrl
        if (errorClassSet) instance.errorClass = errorClass
        if (messageSet) instance.message = message
        if (platformDemandWareSet) instance.platformDemandWare = platformDemandWare
        if (environmentSet) instance.environment = environment
        if (developmentPlatformSet) instance.developmentPlatform = developmentPlatform
        if (apiVersionSet) instance.apiVersion = apiVersion
        if (requestedApiVersionSet) instance.requestedApiVersion = requestedApiVersion
        instance.functionUnavailable = functionUnavailable ?: instance.functionUnavailable
        instance.isSOHUnavailable = isSOHUnavailable ?: instance.isSOHUnavailable
        return instance
    }

    /**
     * Every key is written, including null values; whether nulls actually appear in the output is
     * up to the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value_: WishlistResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wishLists")
        nullableListOfWishlistEntryV2Adapter.toJson(writer, value_.wishLists)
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

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("WishlistResponse").append(')')
    }
}
