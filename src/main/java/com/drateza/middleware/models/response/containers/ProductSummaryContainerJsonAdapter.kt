/*
 * Reads and writes ProductSummaryContainer JSON, covering its three constructor properties and ten
 * further properties it inherits from TWGApiResponse, such as requestUrl, apiVersion and
 * isSOHUnavailable. fromJson tracks the constructor properties in a bitmask and the inherited ones
 * in per-field flags or nullable locals. It then builds the object through either the plain
 * constructor or the one that applies defaults. Afterwards it assigns only the inherited
 * properties that appeared in the JSON, so absent ones keep the values the new object started
 * with. toJson writes all thirteen keys in options order through child adapters created once from
 * the Moshi instance.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ProductItem
import java.lang.reflect.Constructor

internal class ProductSummaryContainerJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProductSummaryContainer>() {
    /**
     * Indexes 0 to 2 feed the constructor and indexes 3 to 12 feed properties set after
     * construction; each index must match its when branch in fromJson, so a name cannot move
     * without renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "productListName",
            "productContainerLabel", "requestUrl", "errorClass", "message", "platformDemandWare",
            "environment", "developmentPlatform", "apiVersion", "requestedApiVersion",
            "functionUnavailable", "isSOHUnavailable")

    private val nullableArrayListOfProductItemAdapter: JsonAdapter<ArrayList<ProductItem>?> =
            moshi.adapter(Types.newParameterizedType(ArrayList::class.java, ProductItem::class.java),
                    emptySet(), "products")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "productListName")

    /**
     * Uses the boxed Boolean type so a JSON null reads as null for developmentPlatform, unlike
     * booleanAdapter below, whose null result fromJson turns into an error.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "developmentPlatform")

    /**
     * The same boxed approach lets both apiVersion and requestedApiVersion hold null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "apiVersion")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<ProductSummaryContainer>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ProductSummaryContainer").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductSummaryContainer {
        // Only bits 0 to 2 are used, one per constructor property: products, productListName and
        // productContainerLabel.
        var mask0 = -1
        var products: ArrayList<ProductItem>? = null
        var productListName: String? = null
        var productContainerLabel: String? = null
        var requestUrl: String? = null
        var errorClass: String? = null
        var message: String? = null
        var platformDemandWare: String? = null
        var environment: String? = null
        var developmentPlatform: Boolean? = null
        var apiVersion: Double? = null
        var requestedApiVersion: Double? = null
        // These two get no isSet flag: a null here can only mean the key was absent, because a
        // JSON null for either makes fromJson throw.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // These flags exist because null is a legal value for these properties. A set flag with a
        // null value means an explicit JSON null that overwrites the property, while an unset flag
        // means the key was absent and the property is left untouched.
        var requestUrl_isSet = false
        var errorClass_isSet = false
        var message_isSet = false
        var platformDemandWare_isSet = false
        var environment_isSet = false
        var developmentPlatform_isSet = false
        var apiVersion_isSet = false
        var requestedApiVersion_isSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    products = nullableArrayListOfProductItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    productListName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    productContainerLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    requestUrl = nullableStringAdapter.fromJson(reader)
                    requestUrl_isSet = true
                }
                4 -> {
                    errorClass = nullableStringAdapter.fromJson(reader)
                    errorClass_isSet = true
                }
                5 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    message_isSet = true
                }
                6 -> {
                    platformDemandWare = nullableStringAdapter.fromJson(reader)
                    platformDemandWare_isSet = true
                }
                7 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    environment_isSet = true
                }
                8 -> {
                    developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    developmentPlatform_isSet = true
                }
                9 -> {
                    apiVersion = nullableDoubleAdapter.fromJson(reader)
                    apiVersion_isSet = true
                }
                10 -> {
                    requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersion_isSet = true
                }
                11 -> {
                    // A null from the adapter ends the whole parse with the exception built by
                    // Util.unexpectedNull, naming the property, instead of keeping the object's
                    // default.
                    functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                }
                12 -> {
                    isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                }
            }
        }
        reader.endObject()
        // -0x8 means bits 0 to 2 are all cleared, so all three constructor keys were read. For
        // example, if only products is present, the mask is -1 & ~1 = -2, so the reflective path
        // runs and productListName and productContainerLabel take their declared defaults.
        val localResult: ProductSummaryContainer = if (mask0 == -0x8) {
            // All parameters with defaults are set, invoke the constructor directly
            ProductSummaryContainer(
                    products = products,
                    productListName = productListName,
                    productContainerLabel = productContainerLabel
            )
        } else {
            // Reflectively invoke the synthetic constructor that applies defaults. The constructor
            // and its parameter types are lazily looked up, so we only do so once.
            val localConstructorRef = this.constructorRef ?:
                    ProductSummaryContainer::class.java.getDeclaredConstructor(ArrayList::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The mask fills the Int parameter that selects which arguments are replaced by
            // defaults, and null fills the marker parameter.
            localConstructorRef.newInstance(
                    products,
                    productListName,
                    productContainerLabel,
                    mask0,
                    null
            )
        }
        // These assignments happen after construction because the properties are not constructor
        // parameters. Each one touches a different property, so their order does not change the
        // result.
        localResult.apply {
            if (requestUrl_isSet) {
                this.requestUrl = requestUrl
            }
            if (errorClass_isSet) {
                this.errorClass = errorClass
            }
            if (message_isSet) {
                this.message = message
            }
            if (platformDemandWare_isSet) {
                this.platformDemandWare = platformDemandWare
            }
            if (environment_isSet) {
                this.environment = environment
            }
            if (developmentPlatform_isSet) {
                this.developmentPlatform = developmentPlatform
            }
            if (apiVersion_isSet) {
                this.apiVersion = apiVersion
            }
            if (requestedApiVersion_isSet) {
                this.requestedApiVersion = requestedApiVersion
            }
            // When the key was absent the local is null, so the property is reassigned its own
            // current value and the default the object was built with stays.
            this.functionUnavailable = functionUnavailable ?: this.functionUnavailable
            this.isSOHUnavailable = isSOHUnavailable ?: this.isSOHUnavailable
        }
        return localResult
    }

    /**
     * Emits all thirteen keys, the inherited ones included, regardless of which keys were read.
     */
    override fun toJson(writer: JsonWriter, value_: ProductSummaryContainer?) {
        if (value_ == null) {
            // Only a top-level null is refused here; null property values go through the nullable
            // child adapters.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        nullableArrayListOfProductItemAdapter.toJson(writer, value_.products)
        writer.name("productListName")
        nullableStringAdapter.toJson(writer, value_.productListName)
        writer.name("productContainerLabel")
        nullableStringAdapter.toJson(writer, value_.productContainerLabel)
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
        // These two use the non-null adapter, matching fromJson, which never lets either property
        // be assigned null.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
