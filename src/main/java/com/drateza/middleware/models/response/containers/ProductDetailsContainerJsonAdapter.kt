/*
 * Converts product-detail responses to and from JSON with Moshi. The only constructor property,
 * product, is tracked by a one-bit mask that decides between calling the constructor directly and
 * calling its default-argument form by reflection. The eight nullable response fields are assigned
 * after construction only when their keys appear. The two boolean flags keep their constructed
 * values unless the JSON supplies them. Delegate adapters are resolved once when the adapter is
 * created, and toJson writes the eleven keys in name-table order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.domain.ProductDetails
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [ProductDetailsContainer].
 */
class ProductDetailsContainerJsonAdapter(moshi: Moshi) :
    JsonAdapter<ProductDetailsContainer>() {
    /**
     * The index here equals the branch number in fromJson, so inserting a name means renumbering
     * every later branch; unknown keys yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
            "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * Nullable, so both a JSON null and a product object are accepted; what a product object may
     * contain is handled by the adapter Moshi supplies for ProductDetails.
     */
    private val nullableProductDetailsAdapter: JsonAdapter<ProductDetails?> =
            moshi.adapter(ProductDetails::class.java, emptySet(), "product")

    /**
     * One adapter serves all five string fields, not only requestUrl; a JSON null reads as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestUrl")

    /**
     * Boxed Boolean lets developmentPlatform hold null, whereas booleanAdapter below is primitive
     * and backs the two flags that must not be null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    /**
     * Cached after the first read that omits product; volatile so other threads see the stored
     * reference.
     */
    @Volatile
    private var constructorRef: Constructor<ProductDetailsContainer>? = null

    /**
     * Capacity 45 is the exact label length: 21 for the prefix with its opening parenthesis, 23
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("ProductDetailsContainer").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductDetailsContainer {
        // Stays null when the key is missing, and bit 0 of mask0 then records that the constructor
        // should apply its own default.
        var product: ProductDetails? = null
        var requestUrl: String? = null
        // A Set flag is needed because a null local alone cannot show whether the key was missing
        // or held JSON null; only a present key overwrites the property later.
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
        // -1 has every bit set, so every defaulted argument starts out marked to use its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    product = nullableProductDetailsAdapter.fromJson(reader)
                    // Cleared even for an explicit JSON null, so a present-but-null product skips
                    // the default and is passed as null.
                    mask0 = mask0 and 0x1.inv()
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
                // These two flags need no Set flag: a JSON null throws, so a null local can only
                // mean the key was absent.
                9 -> functionUnavailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                10 -> isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var result: ProductDetailsContainer
        // 0xfffffffe is -2, with bit 0 cleared, meaning product appeared in the body. A body with
        // no product key leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
          // All parameters with defaults are set, invoke the constructor directly
          result = ProductDetailsContainer(
              product
          )
        } else {
          // The parameter types must match the declared constructor followed by the mask int and
          // the marker, or the lookup fails at runtime.
          @Suppress("UNCHECKED_CAST")
          val localConstructor = this.constructorRef ?:
          ProductDetailsContainer::class.java.getDeclaredConstructor(ProductDetails::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // With mask0 at -1, bit 0 is set, so the constructor ignores the null product passed
          // here and applies its default; the trailing null fills the marker parameter.
          result = localConstructor.newInstance(
              product,
              mask0,
              null
          )
        }
        // Assigned only after construction, so JSON values replace what the constructor set, while
        // absent keys leave it unchanged.
        if (requestUrlSet) {
          result.requestUrl = requestUrl
        }
        if (errorClassSet) {
          result.errorClass = errorClass
        }
        if (messageSet) {
          result.message = message
        }
        if (platformDemandWareSet) {
          result.platformDemandWare = platformDemandWare
        }
        if (environmentSet) {
          result.environment = environment
        }
        if (developmentPlatformSet) {
          result.developmentPlatform = developmentPlatform
        }
        if (apiVersionSet) {
          result.apiVersion = apiVersion
        }
        if (requestedApiVersionSet) {
          result.requestedApiVersion = requestedApiVersion
        }
        // An absent key assigns the property its own current value, so it keeps what construction
        // gave it.
        result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
        result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
        return result
    }

    /**
     * Writes every property under its key, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value_: ProductDetailsContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        writer.beginObject()
        writer.name("product")
        nullableProductDetailsAdapter.toJson(writer, value_.product)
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
