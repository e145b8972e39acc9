/*
 * Converts StoredAddressesContainer to and from JSON with Moshi, mapping "addressList" to
 * addresses and ten more keys to fields inherited from TWGApiResponse. fromJson matches each key
 * by its index in options, hands the value to a typed adapter built once in the constructor, and
 * records which keys appeared in two bitmasks. It then builds the object either through the
 * primary constructor or through a reflected defaults constructor, and copies over only the
 * inherited fields that were present. toJson emits all eleven keys in a fixed order, and
 * constructorRef keeps the reflected constructor across calls.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.AddressDetailsModel
import java.lang.reflect.Constructor

class StoredAddressesContainerJsonAdapter(moshi: Moshi) : JsonAdapter<StoredAddressesContainer>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addressList", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform", "apiVersion", "requestedApiVersion",
            "functionUnavailable", "isSOHUnavailable")

    /**
     * Each adapter is resolved once per adapter instance, and the string adapter is shared by the
     * five string fields.
     */
    private val nullableArrayListOfAddressDetailsModelAdapter: JsonAdapter<ArrayList<AddressDetailsModel>?> = moshi.adapter(Types.newParameterizedType(ArrayList::class.java, AddressDetailsModel::class.java), emptySet(), "addresses")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "requestUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * The primitive boolean adapter yields null for a JSON null, which fromJson turns into an
     * error for the two non-null flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    /**
     * Filled lazily on the first read that lacks "addressList"; a race between threads only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StoredAddressesContainer>? = null

    /**
     * The capacity of 46 is the exact length: 21 characters for "GeneratedJsonAdapter(", 24 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("StoredAddressesContainer").append(')') }

    override fun fromJson(reader: JsonReader): StoredAddressesContainer {
        var addresses: ArrayList<AddressDetailsModel>? = null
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
        // mask0 starts with every bit set, meaning every constructor parameter takes its default;
        // mask1 starts empty, meaning no inherited field has been seen yet.
        var mask0 = -1
        var mask1 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    addresses = nullableArrayListOfAddressDetailsModelAdapter.fromJson(reader)
                    // Clearing bit 0 marks addresses as supplied: -1 and the inverse of 1 gives
                    // -2.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    // Bits 0 to 7 of mask1 record the eight nullable inherited fields, and are set
                    // even when the JSON value is null so that an explicit null still overwrites.
                    mask1 = mask1 or 1
                }
                2 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 1)
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 2)
                }
                4 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 3)
                }
                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 4)
                }
                6 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 5)
                }
                7 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 6)
                }
                8 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or (1 shl 7)
                }
                9 -> {
                    // These two flags have no mask bit: a JSON null throws through unexpectedNull,
                    // while an absent key leaves the local null.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("functionUnavailable",
                                    "functionUnavailable", reader)
                }
                10 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable",
                                    reader)
                }
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields in
                    // the payload do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask0 equals -2 only when "addressList" was read, in which case no default is needed and
        // the primary constructor is called directly.
        return if (mask0 == (1 shl 0).inv()) {
            StoredAddressesContainer(addresses).apply {
                if (mask1 and (1 shl 0) != 0) this@apply.requestUrl = requestUrl
                if (mask1 and (1 shl 1) != 0) this@apply.errorClass = errorClass
                if (mask1 and (1 shl 2) != 0) this@apply.message = message
                if (mask1 and (1 shl 3) != 0) this@apply.platformDemandWare = platformDemandWare
                if (mask1 and (1 shl 4) != 0) this@apply.environment = environment
                if (mask1 and (1 shl 5) != 0) this@apply.developmentPlatform = developmentPlatform
                if (mask1 and (1 shl 6) != 0) this@apply.apiVersion = apiVersion
                if (mask1 and (1 shl 7) != 0) this@apply.requestedApiVersion = requestedApiVersion
                // When the key was absent the elvis keeps the value the new instance already
                // holds.
                this@apply.functionUnavailable = functionUnavailable ?: this@apply.functionUnavailable
                this@apply.isSOHUnavailable = isSOHUnavailable ?: this@apply.isSOHUnavailable
            }
        } else {
            // Without "addressList", mask0 is still -1, and the reflected constructor taking the
            // list, an int mask and the marker uses bit 0 to apply the parameter's default of
            // null.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            StoredAddressesContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The last argument fills the marker parameter, which is passed as null.
            localConstructor.newInstance(addresses, mask0, null).also {
                // Inherited fields are copied with the same mask tests as in the branch above, so
                // both paths give the same result.
                if (mask1 and (1 shl 0) != 0) it.requestUrl = requestUrl
                if (mask1 and (1 shl 1) != 0) it.errorClass = errorClass
                if (mask1 and (1 shl 2) != 0) it.message = message
                if (mask1 and (1 shl 3) != 0) it.platformDemandWare = platformDemandWare
                if (mask1 and (1 shl 4) != 0) it.environment = environment
                if (mask1 and (1 shl 5) != 0) it.developmentPlatform = developmentPlatform
                if (mask1 and (1 shl 6) != 0) it.apiVersion = apiVersion
                if (mask1 and (1 shl 7) != 0) it.requestedApiVersion = requestedApiVersion
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: StoredAddressesContainer?) {
        // A null container cannot be written directly; callers must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named, but whether a null value appears in the output depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("addressList")
        nullableArrayListOfAddressDetailsModelAdapter.toJson(writer, value_.addresses)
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
        // The primitive adapter writes the non-null flags as plain JSON booleans.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
