/*
 * Reads and writes DecodedCategoryContainer as a JSON object through Moshi. fromJson walks the
 * object key by key, matching names against a fixed option list and handing each value to a
 * type-specific adapter held in a field; keys outside the list are skipped. The four constructor
 * values are tracked in a bit mask so that absent ones fall back to their declared defaults. The
 * remaining properties are assigned after construction only when their key appeared. toJson writes
 * every property back in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.DecodedCategoryType
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.Filter
import java.lang.reflect.Constructor

/**
 * The generated JsonAdapter for [DecodedCategoryContainer].
 * It converts between JSON and [DecodedCategoryContainer] objects.
 */
public class DecodedCategoryContainerJsonAdapter(moshi: Moshi) :
    JsonAdapter<DecodedCategoryContainer>() {
    /**
     * Positions in this list are the indices selectName returns, so the when branches in fromJson
     * depend on this order; inserting or reordering a name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "categoryTree", "filters", "type",
        "sort", "requestUrl", "errorClass", "message", "platformDemandWare",
        "environment", "developmentPlatform", "apiVersion", "requestedApiVersion",
        "functionUnavailable", "isSOHUnavailable"
    )

    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categoryTree")

    private val nullableListOfFilterAdapter: JsonAdapter<List<Filter>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Filter::class.java),
            emptySet(), "filters")

    private val nullableDecodedCategoryTypeAdapter: JsonAdapter<DecodedCategoryType?> =
        moshi.adapter(DecodedCategoryType::class.java,
            emptySet(), "type")

    /**
     * Shared by all six string-valued keys, sort through environment, for both reading and
     * writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
            emptySet(), "sort")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    /**
     * Primitive-typed adapter used for functionUnavailable and isSOHUnavailable; a JSON null for
     * either key makes parsing fail rather than produce null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "functionUnavailable")

    /**
     * Synthetic defaults constructor, looked up on the first decode that lacks a constructor key
     * and reused afterwards; volatile makes the cached value visible across threads, and a race
     * only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<DecodedCategoryContainer>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(")
        append("DecodedCategoryContainer")
        append(')')
    }

    /**
     * Builds a container from the object at the reader's current position and consumes that object
     * through its closing brace.
     */
    override fun fromJson(reader: JsonReader): DecodedCategoryContainer {
        var categoryTree: List<Category>? = null
        var filters: List<Filter>? = null
        var type: DecodedCategoryType? = null
        var sort: String? = null
        var requestUrl: String? = null
        // Each Set flag records that its key appeared, so a JSON null still overwrites the
        // property while an absent key leaves the class's own initial value.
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
        // Starts with every bit set; bits 0 to 3 stand for categoryTree, filters, type and sort,
        // and each bit is cleared when its key is read, even if the value is a JSON null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matching option, or -1 for a name not in options.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categoryTree = nullableListOfCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    filters = nullableListOfFilterAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    type = nullableDecodedCategoryTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    sort = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }
                5 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }
                6 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                7 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }
                8 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }
                9 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }
                10 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }
                11 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }
                // A null adapter result throws through Util.unexpectedNull, which names the key
                // and reports the reader's path.
                12 -> functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                13 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
            }
        }
        reader.endObject()
        // Equal only when all four low bits are cleared, meaning every constructor key was
        // present. Example: with only categoryTree and type present, mask0 is 0xfffffffa, so
        // filters (bit 1) and sort (bit 3) are still set and the defaults path runs.
        if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            val result = DecodedCategoryContainer(
                categoryTree,
                filters,
                type,
                sort
            )
            // Non-constructor properties are assigned after construction and only if their key
            // appeared, so they replace whatever the constructor initialised.
            if (requestUrlSet) result.requestUrl = requestUrl
            if (errorClassSet) result.errorClass = errorClass
            if (messageSet) result.message = message
            if (platformDemandWareSet) result.platformDemandWare = platformDemandWare
            if (environmentSet) result.environment = environment
            if (developmentPlatformSet) result.developmentPlatform = developmentPlatform
            if (apiVersionSet) result.apiVersion = apiVersion
            if (requestedApiVersionSet) result.requestedApiVersion = requestedApiVersion
            // When the key was absent, the property keeps the value the instance already holds.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DecodedCategoryContainer> =
                this.constructorRef ?: DecodedCategoryContainer::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    DecodedCategoryType::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with their
            // declared defaults; the trailing null fills the marker parameter.
            val instance = localConstructor.newInstance(
                categoryTree,
                filters,
                type,
                sort,
                mask0,
                null
            )
            // These are the same post-construction assignments as in the direct path, so both
            // branches must stay in step when a property is added.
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
    }

    /**
     * A null container is rejected with NullPointerException, so nullable positions need
     * nullSafe(). Every property is written in a fixed order, and whether null values appear in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: DecodedCategoryContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categoryTree")
        nullableListOfCategoryAdapter.toJson(writer, value_.categoryTree)
        writer.name("filters")
        nullableListOfFilterAdapter.toJson(writer, value_.filters)
        writer.name("type")
        nullableDecodedCategoryTypeAdapter.toJson(writer, value_.type)
        writer.name("sort")
        nullableStringAdapter.toJson(writer, value_.sort)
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
