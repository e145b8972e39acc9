/*
 * Reads and writes a DeliveryChargesContainer as a JSON object with Moshi. fromJson walks the
 * object's keys through the options table and decodes each known value with one of five delegate
 * adapters. It records in bit masks which keys appeared. deliveryCharges goes to the constructor,
 * and the other ten keys are assigned as properties afterwards, but only when they appeared.
 * toJson writes all eleven keys back in the table's order, and the only state kept between calls
 * is the cached reflective constructor used when deliveryCharges is absent.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.DeliveryCharge
import java.lang.reflect.Constructor

/**
 * [JsonAdapter] for [DeliveryChargesContainer].
 */
class DeliveryChargesContainerJsonAdapter(moshi: Moshi) : JsonAdapter<DeliveryChargesContainer>() {

    /**
     * The order of names here fixes the index that selectName returns in fromJson, so inserting or
     * reordering a name means renumbering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deliveryCharges",
        "requestUrl", "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    private val nullableListOfDeliveryChargeAdapter: JsonAdapter<List<DeliveryCharge>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DeliveryCharge::class.java),
            emptySet(), "deliveryCharges")

    /**
     * Each delegate is built once per adapter instance, and this string adapter serves all five
     * string keys even though it was requested under the name requestUrl.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * This adapter is typed to the primitive boolean and is used for the two non-null flags, so
     * fromJson rejects a JSON null for them.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<DeliveryChargesContainer>? = null

    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("DeliveryChargesContainer").append(')') }

    /**
     * Keys may arrive in any order, a repeated key overwrites the earlier value, and unknown keys
     * are skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): DeliveryChargesContainer? {
        var deliveryCharges: List<DeliveryCharge>? = null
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
        // mask0 starts with every bit set and only bit 0, for deliveryCharges, is ever cleared, so
        // a set bit means the constructor default applies. mask1 to mask3 work the other way: bits
        // 0x1 to 0x80 of mask1 mark which of the eight nullable body properties were read, and
        // mask2 and mask3 mark the two flags.
        var mask0 = -1
        var mask1 = 0
        var mask2 = 0
        var mask3 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deliveryCharges = nullableListOfDeliveryChargeAdapter.fromJson(reader)
                    // An explicit JSON null still counts as present, so the bit is cleared and
                    // null is passed to the constructor.
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x1
                }
                2 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x2
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x4
                }
                4 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x8
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x10
                }
                6 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 or 0x20
                }
                7 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or 0x40
                }
                8 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or 0x80
                }
                9 -> {
                    functionUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                    mask2 = 0x1
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
                                reader)
                    mask3 = 0x1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, when deliveryCharges appeared, mask0 is -1 with bit 0 cleared, which is
        // 0xfffffffe, so the plain constructor can be called directly.
        if (mask0 == 0xfffffffe.toInt()) {
            val result = DeliveryChargesContainer(
                    deliveryCharges)
            // Absent keys are not assigned, so those properties keep whatever value the newly
            // constructed object already holds.
            if (mask1 and 0x1 != 0) {
                result.requestUrl = requestUrl
            }
            if (mask1 and 0x2 != 0) {
                result.errorClass = errorClass
            }
            if (mask1 and 0x4 != 0) {
                result.message = message
            }
            if (mask1 and 0x8 != 0) {
                result.platformDemandWare = platformDemandWare
            }
            if (mask1 and 0x10 != 0) {
                result.environment = environment
            }
            if (mask1 and 0x20 != 0) {
                result.developmentPlatform = developmentPlatform
            }
            if (mask1 and 0x40 != 0) {
                result.apiVersion = apiVersion
            }
            if (mask1 and 0x80 != 0) {
                result.requestedApiVersion = requestedApiVersion
            }
            if (mask2 != 0) {
                // The cast holds because the flag is only stored, and mask2 only set, after a
                // non-null read.
                result.functionUnavailable = functionUnavailable as Boolean
            }
            if (mask3 != 0) {
                result.isSOHUnavailable = isSOHUnavailable as Boolean
            }
            return result
        } else {
            // When deliveryCharges is missing, the constructor taking a List, an int mask and the
            // marker is looked up by reflection and then reused through constructorRef.
            val localConstructor: Constructor<DeliveryChargesContainer>? = constructorRef
                    ?: DeliveryChargesContainer::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            constructorRef = localConstructor
            // Passing mask0 with bit 0 still set makes the constructor apply the default for
            // deliveryCharges. For example, {"requestUrl":"x"} gives mask0 = -1, and requestUrl is
            // then assigned below because mask1 is 0x1.
            val result = localConstructor!!.newInstance(
                    deliveryCharges,
                    mask0,
                    null)
            if (mask1 and 0x1 != 0) {
                result.requestUrl = requestUrl
            }
            if (mask1 and 0x2 != 0) {
                result.errorClass = errorClass
            }
            if (mask1 and 0x4 != 0) {
                result.message = message
            }
            if (mask1 and 0x8 != 0) {
                result.platformDemandWare = platformDemandWare
            }
            if (mask1 and 0x10 != 0) {
                result.environment = environment
            }
            if (mask1 and 0x20 != 0) {
                result.developmentPlatform = developmentPlatform
            }
            if (mask1 and 0x40 != 0) {
                result.apiVersion = apiVersion
            }
            if (mask1 and 0x80 != 0) {
                result.requestedApiVersion = requestedApiVersion
            }
            if (mask2 != 0) {
                result.functionUnavailable = functionUnavailable as Boolean
            }
            if (mask3 != 0) {
                result.isSOHUnavailable = isSOHUnavailable as Boolean
            }
            return result
        }
    }

    /**
     * Writes every key in the same order as the options table, sending nulls through the nullable
     * adapters, and a null container throws unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: DeliveryChargesContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deliveryCharges")
        nullableListOfDeliveryChargeAdapter.toJson(writer, value_.deliveryCharges)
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
