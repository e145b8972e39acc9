/*
 * Maps ProductOffersResponse to and from JSON. It covers its own products list and ten more
 * members, which are mutable properties of the TWGApiResponse supertype and are assigned after
 * construction. Reading has two stages. First, the loop stores each value in a local and records
 * presence in two masks: mask0 for the one constructor parameter and mask1 for eight nullable
 * properties. Then the instance is built, and the recorded properties are copied onto it. The two
 * Boolean members must be non-null when present but keep the instance's own value when absent.
 * toJson writes all eleven members, nulls included.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ProductOffersResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProductOffersResponse>() {
    /**
     * The position in this list is the number selectName returns, so the when branches below
     * depend on this order; any other name gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "requestUrl",
            "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
            "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    private val nullableListOfProductOffersResponseItemAdapter: JsonAdapter<List<ProductOffersResponseItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ProductOffersResponseItem::class.java), emptySet(), "products")

    /**
     * Shared by all five String members, because each is nullable and needs no separate handling.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "requestUrl")

    /**
     * javaObjectType gives the boxed Boolean, so a JSON null can be read into a nullable property.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "apiVersion")

    /**
     * Boolean::class.java is the primitive type, which this adapter treats as non-null, unlike the
     * boxed one above.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "functionUnavailable")

    @Volatile
    private var constructorRef: Constructor<ProductOffersResponse>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("ProductOffersResponse").append(')') }

    override fun fromJson(reader: JsonReader): ProductOffersResponse {
        var products: List<ProductOffersResponseItem>? = null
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
        // Bit 0 cleared means products was read; set means its default applies.
        var mask0 = -1
        // Starts empty and gains bit n-1 when branch n (1 to 8) reads its member, so 0b1 is
        // requestUrl and 0b10000000 is requestedApiVersion.
        var mask1 = 0b0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    products = nullableListOfProductOffersResponseItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> { requestUrl = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0b1
                }
                2 -> { errorClass = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0b10
                }
                // Presence is recorded, not the value: {"message": null} sets 0b100 and later
                // assigns null over the instance's own message.
                3 -> { message = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0b100
                }
                4 -> { platformDemandWare = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0b1000
                }
                5 -> { environment = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0b10000
                }
                6 -> { developmentPlatform = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 or 0b100000
                }
                7 -> { apiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or 0b1000000
                }
                8 -> { requestedApiVersion = nullableDoubleAdapter.fromJson(reader)
                    mask1 = mask1 or 0b10000000
                }
                // These two record no mask bit; the local stays null when the member is absent,
                // and the later ?: uses that to keep the instance's value.
                9 -> { functionUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("functionUnavailable",
                            "functionUnavailable", reader)
                }
                10 -> { isSOHUnavailable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSOHUnavailable",
                            "isSOHUnavailable", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"products": []} clears bit 0, giving 0xfffffffe, and takes this branch;
        // {"message": "x"} alone leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            val localProducts = products
            return ProductOffersResponse(
                products = localProducts
            ).also {
                // Skips all eight checks when none of these members appeared, leaving each
                // property as the instance set it.
                if (mask1 != 0b0) {
                    if ((mask1 and 0b1) == 0b1) { it.requestUrl = requestUrl }
                    if ((mask1 and 0b10) == 0b10) { it.errorClass = errorClass }
                    if ((mask1 and 0b100) == 0b100) { it.message = message }
                    if ((mask1 and 0b1000) == 0b1000) { it.platformDemandWare = platformDemandWare }
                    if ((mask1 and 0b10000) == 0b10000) { it.environment = environment }
                    if ((mask1 and 0b100000) == 0b100000) { it.developmentPlatform = developmentPlatform }
                    if ((mask1 and 0b1000000) == 0b1000000) { it.apiVersion = apiVersion }
                    if ((mask1 and 0b10000000) == 0b10000000) { it.requestedApiVersion = requestedApiVersion }
                }
                // When absent, the property keeps its current value; when present, the loop has
                // already checked that it is non-null.
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<ProductOffersResponse> = this.constructorRef ?:
                    ProductOffersResponse::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The Int argument carries mask0 so the constructor can default products, and null
            // fills the marker parameter.
            return localConstructor.newInstance(
                products,
                mask0,
                null
            ).also {
                // This is the same copy-back as the direct branch, so any change to one block must
                // be mirrored in the other.
                if (mask1 != 0b0) {
                    if ((mask1 and 0b1) == 0b1) { it.requestUrl = requestUrl }
                    if ((mask1 and 0b10) == 0b10) { it.errorClass = errorClass }
                    if ((mask1 and 0b100) == 0b100) { it.message = message }
                    if ((mask1 and 0b1000) == 0b1000) { it.platformDemandWare = platformDemandWare }
                    if ((mask1 and 0b10000) == 0b10000) { it.environment = environment }
                    if ((mask1 and 0b100000) == 0b100000) { it.developmentPlatform = developmentPlatform }
                    if ((mask1 and 0b1000000) == 0b1000000) { it.apiVersion = apiVersion }
                    if ((mask1 and 0b10000000) == 0b10000000) { it.requestedApiVersion = requestedApiVersion }
                }
                // As above, an absent flag leaves the instance's own value in place.
                it.functionUnavailable = functionUnavailable ?: it.functionUnavailable
                it.isSOHUnavailable = isSOHUnavailable ?: it.isSOHUnavailable
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ProductOffersResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every member is written even when null, so output always has all eleven names, and a
        // property whose member was omitted on read is written with whatever value the instance
        // held.
        writer.beginObject()
        writer.name("products")
        nullableListOfProductOffersResponseItemAdapter.toJson(writer, value_.products)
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
        // Written through the non-null adapter, the same one fromJson uses to reject null for
        // these members.
        booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }
}
