/*
 * Converts JSON objects to ProductsDataContainer and back using Moshi, delegating each value to an
 * adapter resolved once from the Moshi instance when this adapter is built. Reading matches names
 * against a fixed options table and stores each value in a local variable. It then builds the
 * object with the plain constructor when all eleven constructor fields appeared; otherwise it uses
 * a reflected defaults constructor that receives a bitmask of the missing fields. Properties
 * outside the constructor are assigned afterwards, and only when their key was present, so absent
 * keys keep the class's own values. Writing emits all twenty-two keys in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.FacetModel
import com.drateza.middleware.models.response.category.Redirect
import com.drateza.middleware.models.response.category.SortOption
import java.lang.reflect.Constructor

/**
 * This class can be used to parse json objects directly to model and also to serialize model into json objects
 */
class ProductsDataContainerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductsDataContainer>() {
    /**
     * The position of each name is the index that selectName returns, and the branches in fromJson
     * are keyed on those indices. Inserting or reordering a name here therefore requires
     * renumbering every branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total", "products", "sortOptions", "suggestions", "redirect", "catId", "searchTerm",
        "otherFilterResultCount", "searchId", "correctedQuery", "searchAttributionToken",
        "facets", "requestUrl", "errorClass", "message", "platformDemandWare", "environment",
        "developmentPlatform", "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable"
    )

    /**
     * One adapter per value type is shared by every property of that type. For example, this one
     * reads both total and otherFilterResultCount, and nullableStringAdapter serves all ten string
     * fields.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "total"
    )

    private val nullableListOfProductItemAdapter: JsonAdapter<List<ProductItem>?> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, ProductItem::class.java),
        emptySet(), "products"
    )

    private val nullableListOfSortOptionAdapter: JsonAdapter<List<SortOption>?> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, SortOption::class.java),
        emptySet(), "sortOptions"
    )

    private val nullableSuggestionsAdapter: JsonAdapter<Suggestions?> = moshi.adapter(
        Suggestions::class.java, emptySet(), "suggestions"
    )
    private val nullableRedirectAdapter: JsonAdapter<Redirect?> = moshi.adapter(
        Redirect::class.java,
        emptySet(), "redirect"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "catId"
    )
    private val nullableListOfFacetModelAdapter: JsonAdapter<List<FacetModel>?> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, FacetModel::class.java),
        emptySet(), "facets"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(), "developmentPlatform"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(), "apiVersion"
    )

    /**
     * This primitive boolean adapter is used only for the two non-nullable flags. fromJson still
     * checks its result for null and raises Util.unexpectedNull, so a JSON null cannot reach those
     * properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(), "functionUnavailable"
    )

    /**
     * Builds a fixed label for debugging; 43 is only the builder's initial capacity.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ProductsDataContainer").append(')')
    }

    /**
     * Caches the reflected defaults constructor after its first lookup in fromJson. Volatile makes
     * a stored reference visible to other threads. If two threads race on the first call, each
     * looks it up and stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ProductsDataContainer>? = null

    /**
     * Builds a new instance on each call. Keys may arrive in any order, and a repeated key
     * overwrites the earlier value because each branch simply reassigns its local. Malformed input
     * or a null flag throws from inside the loop before any object is built.
     */
    override fun fromJson(reader: JsonReader): ProductsDataContainer? {
        var total: Int? = null
        var products: List<ProductItem>? = null
        var sortOptions: List<SortOption>? = null
        var suggestions: Suggestions? = null
        var redirect: Redirect? = null
        var catId: String? = null
        var searchTerm: String? = null
        var otherFilterResultCount: Int? = null
        var searchId: String? = null
        var correctedQuery: String? = null
        var searchAttributionToken: String? = null
        var facets: List<FacetModel>? = null

        //Values applied through setters after construction
        var requestUrlDefault: String? = null
        var errorClassDefault: String? = null
        var messageDefault: String? = null
        var platformDemandWareDefault: String? = null
        var environmentDefault: String? = null
        var developmentPlatformDefault: Boolean? = null
        var apiVersionDefault: Double? = null
        var requestedApiVersionDefault: Double? = null
        // These two have no presence flag: null means the key was absent, since a present JSON
        // null throws in its branch.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null

        //flags to determine which values were read and should be set at end of looping.
        var flagRequestUrl = false
        var flagErrorClass = false
        var flagMessage = false
        var flagPlatformDemandWare = false
        var flagEnvironment = false
        var flagDevelopmentPlatform = false
        var flagApiVersion = false
        var flagRequestedApiVersion = false

        //one bit cleared per constructor parameter read; missing ones keep their defaults
        var flag = -1
        // Bit 0 of flag2 is set when facets was read; facets is a property outside the
        // constructor, so it is tracked here rather than in flag.
        var flag2 = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so the name must be
                    // skipped before its value. Skipping only the value would leave the reader out
                    // of step with the object.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    total = nullableIntAdapter.fromJson(reader)
                    // Clears bit 0 to mark total as supplied. An explicit JSON null also clears
                    // it, so null replaces the constructor default instead of keeping it.
                    flag = flag and (1.inv())
                }

                1 -> {
                    products = nullableListOfProductItemAdapter.fromJson(reader)
                    flag = flag and (2.inv())
                }

                2 -> {
                    sortOptions = nullableListOfSortOptionAdapter.fromJson(reader)
                    flag = flag and (4.inv())
                }

                3 -> {
                    suggestions = nullableSuggestionsAdapter.fromJson(reader)
                    flag = flag and (8.inv())
                }

                4 -> {
                    redirect = nullableRedirectAdapter.fromJson(reader)
                    flag = flag and (0x10.inv())
                }

                5 -> {
                    catId = nullableStringAdapter.fromJson(reader)
                    flag = flag and (0x20.inv())
                }

                6 -> {
                    searchTerm = nullableStringAdapter.fromJson(reader)
                    flag = flag and (0x40.inv())
                }

                7 -> {
                    otherFilterResultCount = nullableIntAdapter.fromJson(reader)
                    flag = flag and (0x80.inv())
                }

                8 -> {
                    searchId = nullableStringAdapter.fromJson(reader)
                    flag = flag and (0x100.inv())
                }

                9 -> {
                    correctedQuery = nullableStringAdapter.fromJson(reader)
                    flag = flag and (0x200.inv())
                }

                10 -> {
                    searchAttributionToken = nullableStringAdapter.fromJson(reader)
                    flag = flag and (0x400.inv())
                }

                11 -> {
                    facets = nullableListOfFacetModelAdapter.fromJson(reader)
                    flag2 = flag2 or 1
                }

                12 -> {
                    requestUrlDefault = nullableStringAdapter.fromJson(reader)
                    flagRequestUrl = true
                }

                13 -> {
                    errorClassDefault = nullableStringAdapter.fromJson(reader)
                    flagErrorClass = true
                }

                14 -> {
                    messageDefault = nullableStringAdapter.fromJson(reader)
                    flagMessage = true
                }

                15 -> {
                    platformDemandWareDefault = nullableStringAdapter.fromJson(reader)
                    flagPlatformDemandWare = true
                }

                16 -> {
                    environmentDefault = nullableStringAdapter.fromJson(reader)
                    flagEnvironment = true
                }

                17 -> {
                    developmentPlatformDefault = nullableBooleanAdapter.fromJson(reader)
                    flagDevelopmentPlatform = true
                }

                18 -> {
                    apiVersionDefault = nullableDoubleAdapter.fromJson(reader)
                    flagApiVersion = true
                }

                19 -> {
                    requestedApiVersionDefault = nullableDoubleAdapter.fromJson(reader)
                    flagRequestedApiVersion = true
                }

                20 -> {
                    functionUnavailable = booleanAdapter.fromJson(reader)
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull(
                            "functionUnavailable", "functionUnavailable",
                            reader
                        )
                    }
                }

                21 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull(
                            "isSOHUnavailable", "isSOHUnavailable",
                            reader
                        )
                    }
                }


            }
        }
        reader.endObject()

        val result: ProductsDataContainer
        // 0xFFFFF800 is -1 with its low eleven bits cleared, one bit per constructor parameter in
        // order from total to searchAttributionToken. For example, if only total and products were
        // read, flag is -1 with bits 1 and 2 cleared, giving 0xFFFFFFFC, so the else branch runs.
        if (flag == 0xFFFFF800.toInt()) {
            //all constructor parameters were read.
            result = ProductsDataContainer(
                total, products, sortOptions, suggestions, redirect, catId, searchTerm,
                otherFilterResultCount, searchId, correctedQuery, searchAttributionToken
            )
        } else {
            // Reads the cached field once into a local, so the null check and the later use see
            // the same reference.
            val localConstructor: Constructor<ProductsDataContainer>? = constructorRef
            // The parameter types must match the eleven constructor parameters in declaration
            // order. They are followed by the Int mask and the marker type that Kotlin appends to
            // the synthetic constructor of a class with default arguments. A mismatch fails at
            // lookup with NoSuchMethodException.
            val finalConstructor: Constructor<ProductsDataContainer> =
                localConstructor ?: ProductsDataContainer::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, MutableList::class.java, MutableList::class.java,
                    Suggestions::class.java,
                    Redirect::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }

            // Passing flag as the mask tells the synthetic constructor which parameters to replace
            // with defaults: each set low bit selects the default. In the example above, every
            // parameter except total and products takes its default. The trailing null fills the
            // marker slot.
            result = finalConstructor.newInstance(
                total, products, sortOptions, suggestions,
                redirect, catId, searchTerm, otherFilterResultCount, searchId, correctedQuery,
                searchAttributionToken, flag, null
            )
        }

        // facets is assigned only when its key appeared, so any value set during construction
        // survives when the key is absent.
        if (flag2 and 0x1 != 0) {
            result.facets = facets
        }
        // Each setter below runs only for a key that was present, writing the last value read for
        // it, including null.
        if (flagRequestUrl) {
            result.requestUrl = requestUrlDefault
        }
        if (flagErrorClass) {
            result.errorClass = errorClassDefault
        }
        if (flagMessage) {
            result.message = messageDefault
        }
        if (flagPlatformDemandWare) {
            result.platformDemandWare = platformDemandWareDefault
        }
        if (flagEnvironment) {
            result.environment = environmentDefault
        }

        if (flagDevelopmentPlatform) {
            result.developmentPlatform = developmentPlatformDefault
        }

        if (flagApiVersion) {
            result.apiVersion = apiVersionDefault
        }

        if (flagRequestedApiVersion) {
            result.requestedApiVersion = requestedApiVersionDefault
        }

        // A missing key leaves the local null, so the elvis keeps the value the constructed object
        // already holds. A present true or false replaces it.
        result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
        result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
        return result
    }

    /**
     * Emits every property in the same order as the options table. Null values go through the
     * nullable adapters, and whether they appear as keys depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProductsDataContainer?) {
        // Rejects a null container instead of writing JSON null; only a nullSafe wrapper handles
        // null before this method is reached.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("total")
        nullableIntAdapter.toJson(writer, value_.total)
        writer.name("products")
        nullableListOfProductItemAdapter.toJson(writer, value_.products)
        writer.name("sortOptions")
        nullableListOfSortOptionAdapter.toJson(writer, value_.sortOptions)
        writer.name("suggestions")
        nullableSuggestionsAdapter.toJson(writer, value_.suggestions)
        writer.name("redirect")
        nullableRedirectAdapter.toJson(writer, value_.redirect)
        writer.name("catId")
        nullableStringAdapter.toJson(writer, value_.catId)
        writer.name("searchTerm")
        nullableStringAdapter.toJson(writer, value_.searchTerm)
        writer.name("otherFilterResultCount")
        nullableIntAdapter.toJson(writer, value_.otherFilterResultCount)
        writer.name("searchId")
        nullableStringAdapter.toJson(writer, value_.searchId)
        writer.name("correctedQuery")
        nullableStringAdapter.toJson(writer, value_.correctedQuery)
        writer.name("searchAttributionToken")
        nullableStringAdapter.toJson(writer, value_.searchAttributionToken)
        writer.name("facets")
        nullableListOfFacetModelAdapter.toJson(writer, value_.facets)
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

        // The two flags use the primitive adapter because the properties are non-nullable, so they
        // are always written as true or false.
        writer.name("functionUnavailable")
        booleanAdapter.toJson(writer, value_.functionUnavailable)

        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)

        writer.endObject()
    }
}
