/*
 * Converts AutoCouponResponse to and from JSON with Moshi, mapping eleven JSON keys onto one
 * constructor parameter and ten settable properties. The value-type adapters are resolved once
 * from the Moshi instance passed to the constructor, and both reading and writing use them.
 * Reading walks the object once and records which keys appeared. It then builds the instance
 * through the plain constructor when coupons was present, or through the Kotlin defaults
 * constructor otherwise, and copies in the other values that were read. Writing emits every
 * property in a fixed key order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Auto-generated JSON adapter for [AutoCouponResponse]
 */
@Suppress("unused")
class AutoCouponResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoCouponResponse>() {

    /**
     * Caches the defaults constructor, which fromJson fills on first use. The field is volatile so
     * a value stored by one thread is visible to others; two threads racing on the first call may
     * each look it up and store an equal constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AutoCouponResponse>? = null

    /**
     * Each key's position in this list is the index the when branches in fromJson test. selectName
     * returns the matched index or -1, so reordering this list without renumbering the branches
     * would send values to the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("coupons", "requestUrl", "errorClass", "message", "platformDemandWare",
            "environment", "developmentPlatform", "apiVersion", "requestedApiVersion",
            "functionUnavailable", "isSOHUnavailable")

    /**
     * Resolved once per adapter instance and used for the coupons key when reading and when
     * writing.
     */
    private val nullableListOfCouponAdapter: JsonAdapter<List<Coupon>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Coupon::class.java),
            emptySet(), "coupons")
    /**
     * A single string adapter serves all five string keys in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestUrl")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")
    /**
     * Uses the boxed Double type so a missing or null version can be held; apiVersion and
     * requestedApiVersion share this adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")
    /**
     * Primitive Boolean adapter for the two non-null flags; fromJson follows each read through it
     * with an elvis throw that rejects a null result.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    override fun toString(): String = "GeneratedJsonAdapter(AutoCouponResponse)"

    /**
     * Pairs each nullable local with a Set flag so an explicit JSON null can be told apart from a
     * missing key. Only keys that appeared overwrite the property values the constructor left in
     * place.
     */
    override fun fromJson(reader: JsonReader): AutoCouponResponse {
        var coupons: List<Coupon>? = null
        var requestUrl: String? = null
        var requestUrlSet: Boolean = false
        var errorClass: String? = null
        var errorClassSet: Boolean = false
        var message: String? = null
        var messageSet: Boolean = false
        var platformDemandWare: String? = null
        var platformDemandWareSet: Boolean = false
        var environment: String? = null
        var environmentSet: Boolean = false
        var developmentPlatform: Boolean? = null
        var developmentPlatformSet: Boolean = false
        var apiVersion: Double? = null
        var apiVersionSet: Boolean = false
        var requestedApiVersion: Double? = null
        var requestedApiVersionSet: Boolean = false
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // Bit mask of constructor parameters that should take their default. It starts as all ones
        // (-1), and only bit 0, for coupons, is ever cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // response are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, the later value replaces the earlier one here and in every
                    // other branch.
                    coupons = nullableListOfCouponAdapter.fromJson(reader)
                    // Clears bit 0: -1 and 0xfffffffe gives 0xfffffffe. This marks coupons as
                    // supplied even when its JSON value was null.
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
                    // This flag must not be null. A null result becomes a JsonDataException naming
                    // the property and the key instead of being stored.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("functionUnavailable",
                            "functionUnavailable", reader)
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                }
            }
        }
        // Consumes the closing brace; the mask is checked only after the whole object has been
        // read.
        reader.endObject()
        // Equals 0xfffffffe only when the coupons key appeared, so the plain constructor can
        // receive the value. If the key was absent, mask0 stays -1 and the defaults path below
        // applies the declared default for coupons.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AutoCouponResponse(
                coupons = coupons
            ).apply {
                // These are assigned after construction because they are properties, not
                // constructor parameters. A false flag keeps the value the class initialised.
                if (requestUrlSet) {
                    this.requestUrl = requestUrl
                }
                if (errorClassSet) {
                    this.errorClass = errorClass
                }
                if (messageSet) {
                    this.message = message
                }
                if (platformDemandWareSet) {
                    this.platformDemandWare = platformDemandWare
                }
                if (environmentSet) {
                    this.environment = environment
                }
                if (developmentPlatformSet) {
                    this.developmentPlatform = developmentPlatform
                }
                if (apiVersionSet) {
                    this.apiVersion = apiVersion
                }
                if (requestedApiVersionSet) {
                    this.requestedApiVersion = requestedApiVersion
                }
                // These two have no Set flag. When the key is missing, the null local falls back
                // to the property's current value.
                this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
                this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                AutoCouponResponse::class.java.getDeclaredConstructor(List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stores the constructor found by its parameter types (List, the Int mask and
                    // the marker), so later calls skip the reflective lookup.
                    this.constructorRef = it
                }
            // The Kotlin defaults constructor reads the mask bit by bit. With mask0 = -1, bit 0 is
            // set, so the coupons value passed here is ignored and the declared default is used;
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                coupons,
                mask0,
                null
            ).apply {
                // These are the same assignments as in the direct path, so both branches give
                // equal property values for the same input.
                if (requestUrlSet) {
                    this.requestUrl = requestUrl
                }
                if (errorClassSet) {
                    this.errorClass = errorClass
                }
                if (messageSet) {
                    this.message = message
                }
                if (platformDemandWareSet) {
                    this.platformDemandWare = platformDemandWare
                }
                if (environmentSet) {
                    this.environment = environment
                }
                if (developmentPlatformSet) {
                    this.developmentPlatform = developmentPlatform
                }
                if (apiVersionSet) {
                    this.apiVersion = apiVersion
                }
                if (requestedApiVersionSet) {
                    this.requestedApiVersion = requestedApiVersion
                }
                this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
                this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
            }
        }
    }

    /**
     * Writes all eleven keys in the same order as the options list.
     */
    override fun toJson(writer: JsonWriter, value_: AutoCouponResponse?) {
        // A null value is refused; the message tells callers to wrap this adapter with nullSafe to
        // write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coupons")
        // Null-valued properties are passed on to the writer; whether their names appear in the
        // output depends on the writer's serializeNulls setting.
        nullableListOfCouponAdapter.toJson(writer, value_.coupons)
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
        // Written through the primitive adapter, so these two keys always carry true or false.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
