/*
 * Converts CartShippingCostsContainer to and from JSON objects with Moshi. fromJson matches each
 * key against the options table and reads its value with one of four value adapters. It records
 * which keys appeared: a bitmask covers the two constructor arguments and boolean flags cover the
 * other properties. The object is built through its plain constructor or, when a constructor key
 * is missing, through the defaults constructor found by reflection and cached in constructorRef.
 * Only the properties that appeared are then assigned. toJson writes all twelve properties under
 * the same names in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class CartShippingCostsContainerJsonAdapter(moshi: Moshi) :
        JsonAdapter<CartShippingCostsContainer>() {

    /**
     * selectName returns each key's position in this list, and the when branches in fromJson
     * switch on those positions, so adding or reordering a name means renumbering the branches
     * too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deliveryCost",
            "clickAndCollectCost", "requestUrl", "errorClass", "message",
            "platformDemandWare", "environment", "developmentPlatform", "apiVersion",
            "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * One adapter serves all seven String? properties, both when reading and when writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet(), "deliveryCost")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, kotlin.collections.emptySet(),
                    "developmentPlatform")

    /**
     * Serves both apiVersion and requestedApiVersion; the boxed Double type lets a JSON null be
     * read as null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, kotlin.collections.emptySet(),
                    "apiVersion")

    /**
     * Adapter for primitive boolean, so functionUnavailable and isSOHUnavailable cannot be read as
     * null; a null in the JSON ends parsing with an exception.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            kotlin.collections.emptySet(), "functionUnavailable")

    /**
     * Holds the defaults constructor, looked up by reflection on the first parse that lacks a
     * constructor key and reused afterwards; volatile so a reference stored by one thread is seen
     * by others.
     */
    @Volatile
    private var constructorRef: Constructor<CartShippingCostsContainer>? = null

    override fun toString(): String {
        return StringBuilder(48).append("GeneratedJsonAdapter(").append("CartShippingCostsContainer").append(')').toString()
    }

    /**
     * Reads one JSON object into locals, then builds the container. A repeated key overwrites the
     * earlier value. A missing key is told apart from an explicit null, using mask0 for the
     * constructor arguments and the _set flags for the rest, so absent properties keep the values
     * the constructor gave them.
     */
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CartShippingCostsContainer {
        return reader.run {
            var deliveryCost: String? = null
            var clickAndCollectCost: String? = null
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
            // All bits set means no constructor argument has been seen yet; bit 0 stands for
            // deliveryCost and bit 1 for clickAndCollectCost, and each bit is cleared once its key
            // is read.
            var mask0 = -1
            var requestUrl_set = false
            var errorClass_set = false
            var message_set = false
            var platformDemandWare_set = false
            var environment_set = false
            var developmentPlatform_set = false
            var apiVersion_set = false
            var requestedApiVersion_set = false
            beginObject()
            while (hasNext()) {
                // Inside run, this is the reader; selectName gives the matched key's index in
                // options, or -1 for any other name.
                when (this.selectName(options)) {
                    0 -> {
                        deliveryCost = nullableStringAdapter.fromJson(this)
                        // Clearing the bit marks the argument as supplied, even when the JSON
                        // value was null.
                        mask0 = mask0 and 0x00000001.inv()
                    }

                    1 -> {
                        clickAndCollectCost = nullableStringAdapter.fromJson(this)
                        mask0 = mask0 and 0x00000002.inv()
                    }
                    2 -> {
                        requestUrl = nullableStringAdapter.fromJson(this)
                        requestUrl_set = true
                    }
                    3 -> {
                        errorClass = nullableStringAdapter.fromJson(this)
                        errorClass_set = true
                    }
                    4 -> {
                        message = nullableStringAdapter.fromJson(this)
                        message_set = true
                    }
                    5 -> {
                        platformDemandWare = nullableStringAdapter.fromJson(this)
                        platformDemandWare_set = true
                    }
                    6 -> {
                        environment = nullableStringAdapter.fromJson(this)
                        environment_set = true
                    }
                    7 -> {
                        developmentPlatform = nullableBooleanAdapter.fromJson(this)
                        developmentPlatform_set = true
                    }
                    8 -> {
                        apiVersion = nullableDoubleAdapter.fromJson(this)
                        apiVersion_set = true
                    }
                    9 -> {
                        requestedApiVersion = nullableDoubleAdapter.fromJson(this)
                        requestedApiVersion_set = true
                    }
                    // Unlike the properties above, these two have no _set flag; a null local
                    // afterwards can only mean the key was absent, since a JSON null throws.
                    10 -> {
                        functionUnavailable =
                                booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", this)
                    }
                    11 -> {
                        isSOHUnavailable = booleanAdapter.fromJson(this) ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", this)
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        this.skipName()
                        this.skipValue()
                    }
                }
            }
            endObject()
            // Read into a local so the null check and the use below see the same volatile value;
            // this@ is needed because plain this is the reader here.
            val localConstructorRef = this@CartShippingCostsContainerJsonAdapter.constructorRef
            // -4 is -1 with bits 0 and 1 cleared, so both keys appeared and the ordinary
            // constructor takes them directly. Example: with only deliveryCost present, mask0 is
            // -2 and bit 1 is still set, so the else branch runs and clickAndCollectCost takes its
            // declared default.
            val result: CartShippingCostsContainer = if (mask0 == -4) CartShippingCostsContainer(
                    deliveryCost = deliveryCost,
                    clickAndCollectCost = clickAndCollectCost
            ) else {
                val constructor: Constructor<CartShippingCostsContainer> =
                        if (localConstructorRef != null) localConstructorRef else {
                            // This is the Kotlin defaults constructor. It takes the two arguments,
                            // then a mask whose set bits select the declared default for that
                            // parameter, then a marker parameter.
                            CartShippingCostsContainer::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                                    .also { this@CartShippingCostsContainerJsonAdapter.constructorRef = it }
                        }
                // Passing mask0 makes the constructor ignore the placeholder null for any argument
                // whose bit is still set; the trailing null fills the marker slot.
                constructor.newInstance(deliveryCost, clickAndCollectCost, mask0, null)
            }
            // Assigned after construction and only when the key appeared, so a JSON null
            // overwrites the constructed value while a missing key leaves it untouched.
            if (requestUrl_set) {
                result.requestUrl = requestUrl
            }
            if (errorClass_set) {
                result.errorClass = errorClass
            }
            if (message_set) {
                result.message = message
            }
            if (platformDemandWare_set) {
                result.platformDemandWare = platformDemandWare
            }
            if (environment_set) {
                result.environment = environment
            }
            if (developmentPlatform_set) {
                result.developmentPlatform = developmentPlatform
            }
            if (apiVersion_set) {
                result.apiVersion = apiVersion
            }
            if (requestedApiVersion_set) {
                result.requestedApiVersion = requestedApiVersion
            }
            // A missing key leaves the local null, and the elvis then keeps the value the object
            // already holds.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            // As the last expression of run, this becomes the return value of fromJson.
            result
        }
    }

    /**
     * Writes every property under the names fromJson reads, in options order. Nullable values pass
     * through their adapters, so whether a null is emitted depends on the writer's serializeNulls
     * setting.
     */
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: CartShippingCostsContainer?) {
        // Rejects a null container outright instead of writing a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            this.name("deliveryCost")
            nullableStringAdapter.toJson(this, value.deliveryCost)
            this.name("clickAndCollectCost")
            nullableStringAdapter.toJson(this, value.clickAndCollectCost)
            this.name("requestUrl")
            nullableStringAdapter.toJson(this, value.requestUrl)
            this.name("errorClass")
            nullableStringAdapter.toJson(this, value.errorClass)
            this.name("message")
            nullableStringAdapter.toJson(this, value.message)
            this.name("platformDemandWare")
            nullableStringAdapter.toJson(this, value.platformDemandWare)
            this.name("environment")
            nullableStringAdapter.toJson(this, value.environment)
            this.name("developmentPlatform")
            nullableBooleanAdapter.toJson(this, value.developmentPlatform)
            this.name("apiVersion")
            nullableDoubleAdapter.toJson(this, value.apiVersion)
            this.name("requestedApiVersion")
            nullableDoubleAdapter.toJson(this, value.requestedApiVersion)
            this.name("functionUnavailable")
            // These two go through the primitive adapter, which expects a non-null value.
            booleanAdapter.toJson(this, value.functionUnavailable)
            this.name("isSOHUnavailable")
            booleanAdapter.toJson(this, value.isSOHUnavailable)
            endObject()
        }
    }
}
