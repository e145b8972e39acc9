/*
 * Converts UserInfo to and from a JSON object with Moshi. It maps twenty JSON keys onto UserInfo
 * properties, some under different names, such as userLogin for userName and expires_datetime for
 * tokenExpireDateTime. fromJson reads the keys in any order into locals, then builds the object in
 * two stages: the first ten values go through a constructor, and the other ten are assigned to
 * properties afterwards. A bit mask records which constructor values were present, so missing ones
 * fall back to Kotlin defaults through a constructor that is found by reflection and cached.
 * toJson writes all twenty keys in the same order, so its output reads back through fromJson.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo>() {
    /**
     * The order of this list sets the indexes that selectName returns in fromJson, so the when
     * branches 0 to 19 and the mask bits must stay in step with it; adding or reordering a key
     * means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firstName",
            "lastName",
            "userLogin",
            "userPass",
            "isLoggedin",
            "token",
            "expires_datetime",
            "email",
            "shipmate",
            "salesforceCustomerId",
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
     * Each adapter is shared by every property of its value type, so this one reads and writes all
     * fourteen string keys even though its name argument mentions only mFirstName.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "mFirstName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "mIsLoggedIn")

    /**
     * This adapter is built from the primitive boolean class, unlike nullableBooleanAdapter, and
     * fromJson treats a null from it as an error for shipmate, functionUnavailable and
     * isSOHUnavailable.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "shipmate")

    private val nullableDoubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType, emptySet(),
            "apiVersion")

    @Volatile
    private var constructorRef: Constructor<UserInfo>? = null

    override fun fromJson(reader: JsonReader): UserInfo? {
        // A local whose key never appears is still passed to the defaults constructor, but its set
        // mask bit tells that constructor to use the declared default instead.
        var mFirstName: String? = null
        var mLastName: String? = null
        var userName: String? = null
        var password: String? = null
        var mIsLoggedIn: Boolean? = null
        var token: String? = null
        var tokenExpireDateTime: String? = null
        var email: String? = null
        // It starts as false rather than null, so the primitive boolean constructor argument never
        // receives null when the key is absent.
        var shipmate: Boolean? = false
        var salesforceCustomerId: String? = null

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

        // These flags tell an absent key apart from one that is present with null. Only present
        // keys overwrite the property after construction, so an absent key keeps whatever value
        // the new UserInfo already holds.
        var isRequestUrlInitialised = false
        var isErrorClassInitialised = false
        var isMessageInitialised = false
        var isPlatformDemandWareInitialised = false
        var isEnvironmentInitialised = false
        var isDevelopmentPlatformInitialised = false
        var isApiVersionInitialised = false
        var isRequestedApiVersionInitialised = false

        // Each of the first ten keys clears its own bit, from 0x1 for firstName up to 0x200 for
        // salesforceCustomerId. Starting at -1 sets every bit, which means every constructor
        // argument is missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and the last value wins, and clearing a bit that is
            // already cleared changes nothing.
            when (reader.selectName(options)) {
                0 -> { mFirstName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000001.inv()) }
                1 -> { mLastName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000002.inv()) }
                2 -> { userName = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000004.inv()) }
                3 -> { password = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000008.inv()) }
                4 -> { mIsLoggedIn = nullableBooleanAdapter.fromJson(reader); mask0 = mask0 and (0x00000010.inv()) }
                5 -> { token = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000020.inv()) }
                6 -> { tokenExpireDateTime = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000040.inv()) }
                7 -> { email = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000080.inv()) }
                // A JSON null for shipmate throws the exception built by Util.unexpectedNull, with
                // the key and the reader path, instead of storing null.
                8 -> {
                    shipmate = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("shipmate", "shipmate", reader)
                    mask0 = mask0 and (0x00000100.inv())
                }
                9 -> { salesforceCustomerId = nullableStringAdapter.fromJson(reader); mask0 = mask0 and (0x00000200.inv()) }
                // Keys 10 to 17 are not constructor arguments, so they set an initialised flag
                // instead of clearing a mask bit.
                10 -> { requestUrl = nullableStringAdapter.fromJson(reader); isRequestUrlInitialised = true }
                11 -> { errorClass = nullableStringAdapter.fromJson(reader); isErrorClassInitialised = true }
                12 -> { message = nullableStringAdapter.fromJson(reader); isMessageInitialised = true }
                13 -> { platformDemandWare = nullableStringAdapter.fromJson(reader); isPlatformDemandWareInitialised = true }
                14 -> { environment = nullableStringAdapter.fromJson(reader); isEnvironmentInitialised = true }
                15 -> { developmentPlatform = nullableBooleanAdapter.fromJson(reader); isDevelopmentPlatformInitialised = true }
                16 -> { apiVersion = nullableDoubleAdapter.fromJson(reader); isApiVersionInitialised = true }
                17 -> { requestedApiVersion = nullableDoubleAdapter.fromJson(reader); isRequestedApiVersionInitialised = true }
                // Keys 18 and 19 have no flag: a non-null value is kept and applied after
                // construction, while a JSON null aborts the whole parse.
                18 -> { functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader) }
                19 -> { isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader) }
                -1 -> { // Unknown name, skip it.
                    // Both the name and its value must be skipped, or the reader would try to read
                    // the unknown value as the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result: UserInfo
        // When all ten constructor keys were present, bits 0x1 to 0x200 are cleared. 0xFFFFFFFF
        // with its low ten bits cleared is 0xFFFFFC00, and the plain constructor can then be
        // called directly.
        if (mask0 == (0xfffffC00.toInt())) {
            result = UserInfo(mFirstName,
                    mLastName,
                    userName,
                    password,
                    mIsLoggedIn,
                    token,
                    tokenExpireDateTime,
                    email,
                    shipmate!!,
                    salesforceCustomerId)
        } else {
            // Otherwise some argument is missing. For example, a payload without email leaves bit
            // 0x80 set, so mask0 is 0xFFFFFC80, and the Kotlin defaults constructor must fill in
            // that argument.
            var localConstructor: Constructor<UserInfo>? = constructorRef
            if (localConstructor == null) {
                // The parameter list is the ten constructor types, then an int for the mask, then
                // the marker type. It must match UserInfo's defaults constructor exactly, or
                // getDeclaredConstructor throws NoSuchMethodException.
                localConstructor = UserInfo::class.java.getDeclaredConstructor(
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.Boolean::class.java
                        java.lang.Boolean::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.Boolean::class.java
                        java.lang.Boolean.TYPE,
                        // kotlin.String::class.java
                        String::class.java,
                        // kotlin.Int::class.java
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // mask0 fills the int slot, where each set bit makes the matching argument take its
            // default, and null fills the marker slot.
            result = localConstructor!!.newInstance(
                    mFirstName,
                    mLastName,
                    userName,
                    password,
                    mIsLoggedIn,
                    token,
                    tokenExpireDateTime,
                    email,
                    shipmate,
                    salesforceCustomerId,
                    mask0,
                    null)
        }

        // These assignments run after construction, so they replace any value that UserInfo's own
        // initialisation gave these properties, while absent keys leave the properties untouched.
        if (isRequestUrlInitialised) result.requestUrl = requestUrl
        if (isErrorClassInitialised) result.errorClass = errorClass
        if (isMessageInitialised) result.message = message
        if (isPlatformDemandWareInitialised) result.platformDemandWare = platformDemandWare
        if (isEnvironmentInitialised) result.environment = environment
        if (isDevelopmentPlatformInitialised) result.developmentPlatform = developmentPlatform
        if (isApiVersionInitialised) result.apiVersion = apiVersion
        if (isRequestedApiVersionInitialised) result.requestedApiVersion = requestedApiVersion
        // For these two, a missing key leaves the property's current value, because the local is
        // still null and the elvis falls back to it.
        result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
        result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UserInfo?) {
        // A null UserInfo is refused here rather than written out as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, including those fromJson treats as optional, in the
        // same order as options, and null properties are passed to the nullable adapters.
        writer.beginObject()
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.mFirstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.mLastName)
        writer.name("userLogin")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("userPass")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.name("isLoggedin")
        nullableBooleanAdapter.toJson(writer, value_.mIsLoggedIn)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("expires_datetime")
        nullableStringAdapter.toJson(writer, value_.tokenExpireDateTime)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("shipmate")
        booleanAdapter.toJson(writer, value_.shipmate)
        writer.name("salesforceCustomerId")
        nullableStringAdapter.toJson(writer, value_.salesforceCustomerId)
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
        // The primitive adapter is used here, which matches fromJson rejecting null for
        // functionUnavailable and isSOHUnavailable.
        booleanAdapter.toJson(writer, value_.functionUnavailable)

        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)

        writer.endObject()
    }

    /**
     * This returns a fixed label naming UserInfo, and the 30 is only the builder's starting
     * capacity.
     */
    override fun toString(): String {
        return StringBuilder(30)
                .append("GeneratedJsonAdapter(").append("UserInfo").append(')')
                .toString()
    }
}
