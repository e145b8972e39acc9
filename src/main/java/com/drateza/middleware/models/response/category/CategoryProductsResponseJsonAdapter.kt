/*
 * Converts CategoryProductsResponse objects to and from JSON with Moshi, covering its six
 * constructor values and ten further settable properties. fromJson reads each key once, tracking
 * constructor values in a bit mask and the other properties in has-flags. It then builds the
 * object, directly when all six constructor keys appeared and otherwise through a cached
 * reflective constructor that fills in defaults. Only after that does it assign the extra
 * properties, and only those whose keys were present. toJson writes all sixteen keys.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.product.Product
import java.lang.reflect.Constructor

class CategoryProductsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CategoryProductsResponse>() {
    /**
     * Indices 0 to 5 are constructor parameters and map to mask bits 0 to 5; indices 6 to 15 are
     * properties set after construction and have no mask bit.
     */
    private val options = JsonReader.Options.of(
        "total",
        "products",
        "facets",
        "sortOptions",
        "searchId",
        "searchAttributionToken",
        "requestUrl",
        "errorClass",
        "message",
        "platformDemandWare",
        "environment",
        "developmentPlatform",
        "apiVersion",
        "requestedApiVersion",
        "functionUnavailable",
        "isSOHUnavailable"
    )

    /**
     * Boxed Int, so a JSON null for total decodes to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

    private val nullableListOfProductAdapter = moshi.adapter<List<Product>?>(
        Types.newParameterizedType(List::class.java, Product::class.java),
        emptySet(),
        "products"
    )

    private val nullableListOfFacetModelAdapter = moshi.adapter<List<FacetModel>?>(
        Types.newParameterizedType(List::class.java, FacetModel::class.java),
        emptySet(),
        "facets"
    )

    private val nullableListOfSortOptionAdapter = moshi.adapter<List<SortOption>?>(
        Types.newParameterizedType(List::class.java, SortOption::class.java),
        emptySet(),
        "sortOptions"
    )

    /**
     * Serves searchId, searchAttributionToken and the five String properties from requestUrl to
     * environment.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "searchId")

    /**
     * Boxed Boolean, so developmentPlatform may be read as null, unlike the two flags that use the
     * primitive adapter below.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    /**
     * Boxed Double, shared by apiVersion and requestedApiVersion.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * Primitive adapter shared by functionUnavailable and isSOHUnavailable, so a JSON null for
     * either one makes reading fail.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<CategoryProductsResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CategoryProductsResponse)"

    /**
     * Locals change only when their key appears; a repeated key keeps the last value, and an
     * explicit JSON null counts as present.
     */
    override fun fromJson(reader: JsonReader): CategoryProductsResponse {
        var total: Int? = null
        var products: List<Product>? = null
        var facets: List<FacetModel>? = null
        var sortOptions: List<SortOption>? = null
        var searchId: String? = null
        var searchAttributionToken: String? = null
        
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

        reader.beginObject()
        
        // These flags tell an absent key from one given as JSON null. An absent key leaves the
        // object's own value untouched, while a null overwrites it with null.
        var hasRequestUrl = false
        var hasErrorClass = false
        var hasMessage = false
        var hasPlatformDemandWare = false
        var hasEnvironment = false
        var hasDevelopmentPlatform = false
        var hasApiVersion = false
        var hasRequestedApiVersion = false
        // Each cleared bit marks a constructor parameter that was present in the JSON.
        var mask0 = -1

        while (reader.hasNext()) {
            // selectName leaves an unknown name unconsumed and returns -1, so that branch skips
            // both the name and its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0; each constructor key n up to 5 clears bit n the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    products = nullableListOfProductAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    facets = nullableListOfFacetModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    sortOptions = nullableListOfSortOptionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    searchId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    searchAttributionToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    hasRequestUrl = true
                }
                7 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    hasErrorClass = true
                }
                8 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    hasMessage = true
                }
                9 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    hasPlatformDemandWare = true
                }
                10 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    hasEnvironment = true
                }
                11 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    hasDevelopmentPlatform = true
                }
                12 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    hasApiVersion = true
                }
                13 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    hasRequestedApiVersion = true
                }
                14 -> {
                    // There is no has-flag here because the primitive adapter never yields null,
                    // so a non-null local alone shows the key was present.
                    functionUnavailable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                }
                15 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                }
            }
        }

        reader.endObject()

        // If all six constructor keys appear, bits 0 to 5 of -1 are cleared, giving 0xffffffc0 and
        // the direct call. With only total and products, bits 2 to 5 stay set and the reflective
        // path fills defaults for the other four.
        val responseObj = if (mask0 == 0xffffffc0.toInt()) {
            CategoryProductsResponse(
                total = total,
                products = products,
                facets = facets,
                sortOptions = sortOptions,
                searchId = searchId,
                searchAttributionToken = searchAttributionToken
            )
        } else {
            // The variant found here takes the six values, then an int mask and a marker, and uses
            // the declared default for each parameter whose bit is still set.
            val localConstructor = constructorRef
                ?: CategoryProductsResponse::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Passes mask0 to select defaults, with null for the marker.
            localConstructor.newInstance(
                total,
                products,
                facets,
                sortOptions,
                searchId,
                searchAttributionToken,
                mask0,
                null
            )
        }

        // These assignments must follow construction because the properties are not constructor
        // parameters; without the has-flags, an absent key would erase the value the object
        // already holds.
        if (hasRequestUrl) responseObj.requestUrl = requestUrl
        if (hasErrorClass) responseObj.errorClass = errorClass
        if (hasMessage) responseObj.message = message
        if (hasPlatformDemandWare) responseObj.platformDemandWare = platformDemandWare
        if (hasEnvironment) responseObj.environment = environment
        if (hasDevelopmentPlatform) responseObj.developmentPlatform = developmentPlatform
        if (hasApiVersion) responseObj.apiVersion = apiVersion
        if (hasRequestedApiVersion) responseObj.requestedApiVersion = requestedApiVersion
        // When the key was absent the local is null, so the property is reassigned its own current
        // value and stays unchanged.
        responseObj.functionUnavailable = functionUnavailable ?: responseObj.functionUnavailable
        responseObj.isSOHUnavailable = isSOHUnavailable ?: responseObj.isSOHUnavailable

        return responseObj
    }

    /**
     * Writes all sixteen keys in options order, base properties included, using the same keys
     * fromJson reads. Null values go to the writer, whose serializeNulls setting decides whether
     * they are emitted, and a null response throws.
     */
    override fun toJson(writer: JsonWriter, value_: CategoryProductsResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("products")
        nullableListOfProductAdapter.toJson(writer, value_.products)
        writer.name("facets")
        nullableListOfFacetModelAdapter.toJson(writer, value_.facets)
        writer.name("sortOptions")
        nullableListOfSortOptionAdapter.toJson(writer, value_.sortOptions)
        writer.name("searchId")
        nullableStringAdapter.toJson(writer, value_.searchId)
        writer.name("searchAttributionToken")
        nullableStringAdapter.toJson(writer, value_.searchAttributionToken)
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
