/*
 * Converts StoreLocationsContainer to and from JSON with Moshi, using list, string, boolean and
 * double adapters taken from the Moshi instance at construction. When reading, only "branches"
 * goes to a constructor. Every other key is held in a local and copied onto the built object's
 * properties afterwards, so absent keys keep the values the constructor gave. The constructor that
 * takes defaults is looked up by reflection once and cached. Writing emits all eleven keys in a
 * fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.StoreLocation
import java.lang.reflect.Constructor
import java.util.ArrayList

class StoreLocationsContainerJsonAdapter(moshi: Moshi) : JsonAdapter<StoreLocationsContainer>() {
    /**
     * Positions in this list are the numbers selectName returns in fromJson, so reordering the
     * keys means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("branches",
            "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
            "developmentPlatform", "apiVersion", "requestedApiVersion",
            "functionUnavailable", "isSOHUnavailable")

    private val nullableArrayListOfStoreLocationAdapter: JsonAdapter<ArrayList<StoreLocation>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, StoreLocation::class.java),
                    emptySet(), "stores")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "requestUrl")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    /**
     * Volatile, so a constructor found by one thread is visible to others; concurrent first reads
     * may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<StoreLocationsContainer>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("StoreLocationsContainer").append(')')
    }

    /**
     * A key given twice keeps its last value, since each branch reassigns its local.
     */
    override fun fromJson(reader: JsonReader): StoreLocationsContainer {
        var stores: ArrayList<StoreLocation>? = null

        reader.beginObject()
        // Starts with every bit set, and bit 0 is cleared once "branches" is read; stores is the
        // only constructor parameter tracked this way.
        var mask0 = -1
        var requestUrl: String? = null
        // mask1 to mask8 are plain 0/1 flags for whether the matching key appeared, so an explicit
        // JSON null is copied onto the object but a missing key is not.
        var mask1 = 0
        var errorClass: String? = null
        var mask2 = 0
        var message: String? = null
        var mask3 = 0
        var platformDemandWare: String? = null
        var mask4 = 0
        var environment: String? = null
        var mask5 = 0
        var developmentPlatform: Boolean? = null
        var mask6 = 0
        var apiVersion: Double? = null
        var mask7 = 0
        var requestedApiVersion: Double? = null
        var mask8 = 0
        var functionUnavailable: Boolean? = null
        // message10 carries the isSOHUnavailable value.
        var message10: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are dropped together with their whole value, nested
                    // objects included.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    stores = nullableArrayListOfStoreLocationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = 1
                }
                2 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    mask2 = 1
                }

                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask3 = 1
                }

                4 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    mask4 = 1
                }


                5 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    mask5 = 1
                }
                6 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    mask6 = 1
                }

                7 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask7 = 1
                }
                8 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask8 = 1
                }

                9 -> {
                    // A JSON null here fails the read instead of storing null, so only an absent
                    // key leaves the local null.
                    functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable",
                            "functionUnavailable", reader)

                }

                10 -> {
                    message10 = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable",
                            "isSOHUnavailable", reader)
                }

            }
        }
        reader.endObject()

        // Example: with "branches" present, mask0 becomes 0xfffffffe and stores goes straight to
        // the constructor, even when its value was null; without it mask0 stays -1, and the
        // reflective path lets the constructor supply its own default for stores.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
                    StoreLocationsContainer(stores)
        } else {
            // Looks up the Kotlin synthetic constructor taking the stores argument, an int mask
            // and the marker type; null is passed for the marker when it is invoked.
            val localConstructor = constructorRef ?:
                    StoreLocationsContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        constructorRef = it
                    }
            localConstructor.newInstance(stores,
                    mask0,
                    null)
        }.apply {
            // These copies run after construction, so they override whatever the constructor set,
            // but only for keys that were present.
            if (mask1 != 0) {
                this.requestUrl = requestUrl
            }
            if (mask2 != 0) {
                this.errorClass = errorClass
            }
            if (mask3 != 0) {
                this.message = message
            }
            if (mask4 != 0) {
                this.platformDemandWare = platformDemandWare
            }
            if (mask5 != 0) {
                this.environment = environment
            }
            if (mask6 != 0) {
                this.developmentPlatform = developmentPlatform
            }
            if (mask7 != 0) {
                this.apiVersion = apiVersion
            }
            if (mask8 != 0) {
                this.requestedApiVersion = requestedApiVersion
            }
            // Null input already threw, so these fall back to the constructed value only when the
            // key was absent.
            this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
            this.isSOHUnavailable = message10 ?: this.isSOHUnavailable
        }
    }

    /**
     * Null containers must be handled by a nullSafe wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: StoreLocationsContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The stores property is written under "branches", the same key fromJson reads it from, so
        // a written object reads back.
        writer.name("branches")
        nullableArrayListOfStoreLocationAdapter.toJson(writer, value_.stores)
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
