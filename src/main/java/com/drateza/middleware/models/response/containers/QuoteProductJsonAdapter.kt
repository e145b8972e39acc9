/*
 * Converts QuoteProduct to and from JSON with Moshi. fromJson walks the object once and matches
 * each key against the options table by index. It decodes each value with a delegate adapter built
 * from the Moshi instance and records in a bit mask which constructor parameters were seen. The
 * mask then chooses between a direct constructor call and a reflective call to the defaults
 * constructor. The two header values are assigned afterwards, and only if their keys appeared.
 * toJson writes the same keys in a fixed order.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.product.ProductPriceInfo
import java.lang.reflect.Constructor

internal class QuoteProductJsonAdapter(
        moshi: Moshi
) : JsonAdapter<QuoteProduct>() {
    /**
     * The index of each name here is the branch number in fromJson, so reordering this list means
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId",
            "quantity", "shipment", "productName", "productKey", "imageGroups", "manufacturerSku",
            "productImageUrl", "priceInfo", "branchId","clickAndCollectHeader", "deliveryHeader")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "productId")

    /**
     * The boxed Integer class is requested so that the adapter can be typed as Int? to match the
     * nullable quantity property.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "quantity")

    private val nullableListOfImageGroupAdapter: JsonAdapter<List<ImageGroup>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ImageGroup::class.java),
            emptySet(), "imageGroups")

    private val nullableProductPriceInfoAdapter: JsonAdapter<ProductPriceInfo?> =
            moshi.adapter(ProductPriceInfo::class.java, emptySet(), "priceInfo")

    /**
     * Caches the defaults constructor after it is first looked up, so later parses with missing
     * fields skip the reflective lookup. Volatile makes the stored reference visible across
     * threads.
     */
    @Volatile
    private var constructorRef: Constructor<QuoteProduct>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("QuoteProduct").append(')') }

    override fun fromJson(reader: JsonReader): QuoteProduct {
        reader.beginObject()
        var productId: String? = null
        var quantity: Int? = null
        var shipment: String? = null
        var productName: String? = null
        var productKey: String? = null
        var imageGroups: List<ImageGroup>? = null
        var manufacturerSku: String? = null
        var productImageUrl: String? = null
        var priceInfo: ProductPriceInfo? = null
        var branchId: String? = null
        var clickAndCollectSet = false
        var deliverySet = false
        // Starts with all 32 bits set. Each of the ten defaulted constructor parameters owns one
        // low bit, which is cleared when its key is read, so a bit still set means that parameter
        // takes its default.
        var mask = -1
        var clickAndCollectHeader: String? = null
        var deliveryHeader: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
// productId
                    productId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000001)
                }
                1 -> {
// quantity
                    quantity = nullableIntAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000002)
                }
                2 -> {
// shipment
                    shipment = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000004)
                }
                3 -> {
// productName
                    productName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000008)
                }
                4 -> {
// productKey
                    productKey = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000010)
                }
                5 -> {
// imageGroups
                    imageGroups = nullableListOfImageGroupAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000020)
                }
                6 -> {
// manufacturerSku
                    manufacturerSku = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000040)
                }
                7 -> {
// productImageUrl
                    productImageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000080)
                }
                8 -> {
// priceInfo
                    priceInfo = nullableProductPriceInfoAdapter.fromJson(reader)
                    mask = mask and (0xffffffff.toInt() xor 0x00000100)
                }
                9 -> {
// branchId
                    branchId = nullableStringAdapter.fromJson(reader)
                    // 0x200 is the bit of the tenth and last constructor parameter. The header
                    // keys below clear no mask bit because they are not constructor parameters.
                    mask = mask and (0xffffffff.toInt() xor 0x00000200)
                }
                10 -> {
                    clickAndCollectHeader = nullableStringAdapter.fromJson(reader)
                    // The flag tells an absent key apart from an explicit JSON null, so the
                    // property is assigned only when the key was present.
                    clickAndCollectSet = true
                }
                11 -> {
                    deliveryHeader = nullableStringAdapter.fromJson(reader)
                    deliverySet = true
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is -1 with the ten low bits cleared, meaning every constructor key was
        // present. For example, if only productId and quantity appeared, the mask ends as
        // 0xfffffffc, fails this test and takes the reflective path.
        val result: QuoteProduct = if (mask == 0xfffffc00.toInt()) {
// All parameters with defaults were present, call the constructor directly.
            QuoteProduct(
                    productId = productId,
                    quantity = quantity,
                    shipment = shipment,
                    productName = productName,
                    productKey = productKey,
                    imageGroups = imageGroups,
                    manufacturerSku = manufacturerSku,
                    productImageUrl = productImageUrl,
                    priceInfo = priceInfo,
                    branchId = branchId
            )
        } else {
// Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<QuoteProduct> = this.constructorRef ?:
                QuoteProduct::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    List::class.java, String::class.java, String::class.java,
                    ProductPriceInfo::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // The mask tells the synthetic constructor which arguments to replace with their
            // defaults, which here is null for each set bit. The final null fills the marker
            // parameter.
            localConstructor.newInstance(productId, quantity, shipment, productName, productKey,
                    imageGroups, manufacturerSku, productImageUrl, priceInfo, branchId,
                    mask, null)
        }
        // These are applied after construction because they are not constructor parameters. When a
        // key is absent, the property keeps its initial null.
        if(clickAndCollectSet) result.clickAndCollectHeader = clickAndCollectHeader
        if(deliverySet) result.deliveryHeader = deliveryHeader
        return result
    }

    override fun toJson(writer: JsonWriter, value_: QuoteProduct?) {
        if (value_ == null) {
            // A null top-level value is rejected here instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in a fixed order: the ten constructor properties first, then the two
        // header properties, so reading the output back with fromJson also restores the headers.
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.productId)

        writer.name("quantity")
        nullableIntAdapter.toJson(writer, value_.quantity)

        writer.name("shipment")
        nullableStringAdapter.toJson(writer, value_.shipment)

        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)

        writer.name("productKey")
        nullableStringAdapter.toJson(writer, value_.productKey)

        writer.name("imageGroups")
        nullableListOfImageGroupAdapter.toJson(writer, value_.imageGroups)

        writer.name("manufacturerSku")
        nullableStringAdapter.toJson(writer, value_.manufacturerSku)

        writer.name("productImageUrl")
        nullableStringAdapter.toJson(writer, value_.productImageUrl)

        writer.name("priceInfo")
        nullableProductPriceInfoAdapter.toJson(writer, value_.priceInfo)

        writer.name("branchId")
        nullableStringAdapter.toJson(writer, value_.branchId)

        writer.name("clickAndCollectHeader")
        nullableStringAdapter.toJson(writer, value_.clickAndCollectHeader)

        writer.name("deliveryHeader")
        nullableStringAdapter.toJson(writer, value_.deliveryHeader)
        writer.endObject()
    }
}
