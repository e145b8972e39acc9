/*
 * Converts DeliveryCharge to and from JSON with Moshi, covering its six constructor properties and
 * ten further properties that are assigned after the object is built. fromJson accepts keys in any
 * order. It records which constructor properties appeared in a bitmask and which later properties
 * appeared in flags. It then builds the object through the plain constructor or a cached
 * reflective constructor that applies defaults, and assigns the later properties last. toJson
 * writes all sixteen keys in a fixed order, so the option list, the when branches and the written
 * key names must stay aligned whenever a property is added or renamed.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeliveryChargeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeliveryCharge>() {
    /**
     * The position in this list is what selectName returns, so branch 0 handles "id" and branch 15
     * handles "isSOHUnavailable", and keys not listed give -1. Entries 6 to 15 are not constructor
     * parameters of DeliveryCharge and are set on the built object.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "title",
            "prices",
            "summary",
            "linkLable",
            "linkURL",
            "requestUrl",
            "errorClass",
            "message",
            "platformDemandWare",
            "environment",
            "developmentPlatform",
            "apiVersion",
            "requestedApiVersion",
            "functionUnavailable",
            "isSOHUnavailable")

    /**
     * A single String adapter serves all ten string-valued keys, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableListOfDeliveryPriceAdapter: JsonAdapter<List<DeliveryPrice>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryPrice::class.java),
            emptySet(), "prices")

    /**
     * Boxed Boolean adapter, so developmentPlatform can hold a JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "developmentPlatform")

    /**
     * Boxed Double adapter shared by apiVersion and requestedApiVersion, both of which may be
     * null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    /**
     * Non-nullable Boolean adapter for functionUnavailable and isSOHUnavailable, whose null values
     * fromJson rejects.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<DeliveryCharge>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("DeliveryCharge").append(')')
    }

    /**
     * The reader must be positioned at a JSON object. If a key appears twice, the last value wins,
     * because each branch overwrites its local variable.
     */
    override fun fromJson(reader: JsonReader): DeliveryCharge {
        var id: String? = null
        var title: String? = null
        var prices: List<DeliveryPrice>? = null
        var summary: String? = null
        var linkLable: String? = null
        var linkURL: String? = null
        // Starts with all 32 bits set. Each constructor branch clears its own bit, bit 0 for id
        // through bit 5 for linkURL, and a bit that is still set means the parameter takes its
        // default. For example, reading only id and prices gives 0xfffffffa, which leaves bits 1,
        // 3, 4 and 5 set.
        var mask0 = -1
        reader.beginObject()
        var requestUrl: String? = null
        var errorClass: String? = null
        var message: String? = null
        var platformDemandWare: String? = null
        var environment: String? = null
        var developmentPlatform: Boolean? = null
        var apiVersion: Double? = null
        var requestedApiVersion: Double? = null
        // Presence is tracked apart from the value, so an explicit JSON null is still assigned
        // while an absent key leaves the object's own value in place.
        var requestUrlSet = false
        var errorClassSet = false
        var messageSet = false
        var platformDemandWareSet = false
        var environmentSet = false
        var developmentPlatformSet = false
        var apiVersionSet = false
        var requestedApiVersionSet = false
        // A null here can only mean the key was absent, because a present null throws in its
        // branch.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0. The next five branches clear bits 1 to 5 with their own masks.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    prices = nullableListOfDeliveryPriceAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    linkLable = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    linkURL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }

                7 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }

                8 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }

                9 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }

                10 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }

                11 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }

                12 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }

                13 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }

                14 -> {
                    functionUnavailable = booleanAdapter.fromJson(reader)
                    // A JSON null for this flag fails with a JsonDataException that names the key
                    // and the reader's path.
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable", "functionUnavailable",
                                reader)
                    }
                }

                15 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }

                -1 -> {
                    // Consumes the unknown name and its entire value, including nested objects or
                    // arrays, so the loop can continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace of the object.
        reader.endObject()
        // All six constructor fields present: no defaults needed
        val result: DeliveryCharge = if (mask0 == 0xffffffc0.toInt()) {
            // Reached only when mask0 equals 0xffffffc0, which is -1 with bits 0 to 5 cleared.
            // That value results only after all six constructor keys have been read.
            DeliveryCharge(
                    id = id,
                    title = title,
                    prices = prices,
                    summary = summary,
                    linkLable = linkLable,
                    linkURL = linkURL
            )
        } else {
            // At least one constructor key was missing. The Kotlin defaults constructor takes the
            // six values plus mask0 and a marker argument, and uses the declared default for every
            // parameter whose bit is still set.
            val localConstructor: Constructor<DeliveryCharge>? = constructorRef
            if (localConstructor == null) {
                // This is the first time we've encountered this class, cache the constructor
                val constructor = DeliveryCharge::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, List::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Stored for later calls. Two threads making their first call at once may each
                // look up the constructor and store it.
                constructorRef = constructor
                constructor.newInstance(id, title, prices, summary, linkLable, linkURL, mask0, null)
            } else {
                localConstructor.newInstance(id, title, prices, summary, linkLable, linkURL, mask0,
                        null)
            }
        }
        // Assigned only when the key was present, so a missing key keeps whatever value the object
        // holds after construction.
        if (requestUrlSet) {
            result.requestUrl = requestUrl
        }
        if (errorClassSet) {
            result.errorClass = errorClass
        }
        if (messageSet) {
            result.message = message
        }
        if (platformDemandWareSet) {
            result.platformDemandWare = platformDemandWare
        }
        if (environmentSet) {
            result.environment = environment
        }
        if (developmentPlatformSet) {
            result.developmentPlatform = developmentPlatform
        }
        if (apiVersionSet) {
            result.apiVersion = apiVersion
        }
        if (requestedApiVersionSet) {
            result.requestedApiVersion = requestedApiVersion
        }
        // If the key was absent, the value already on the object is kept.
        result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
        result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
        return result
    }

    /**
     * Writes all sixteen keys in the same order as the option list. A null value_ is rejected, so
     * null support needs a nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: DeliveryCharge?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // A null property is either written as JSON null or dropped together with its name,
        // depending on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("prices")
        nullableListOfDeliveryPriceAdapter.toJson(writer, value_.prices)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("linkLable")
        nullableStringAdapter.toJson(writer, value_.linkLable)
        writer.name("linkURL")
        nullableStringAdapter.toJson(writer, value_.linkURL)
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
        // The two flags go through the non-nullable adapter, so they are always written as true or
        // false.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
