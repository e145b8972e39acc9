/*
 * Converts ProductShipmentItem to and from a JSON object whose keys productId, delivery,
 * clickAndCollect and branches map onto the properties productId, homeDeliveryInfo,
 * clickAndCollectInfo and branches. fromJson matches each key against options and hands its value
 * to a child adapter that Moshi supplies when this adapter is built. It also records in a bitmask
 * which properties arrived. That mask picks between a direct constructor call and a reflective
 * call that lets the declared defaults fill absent properties. toJson writes all four keys in a
 * fixed order through the same child adapters.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProductShipmentItemJsonAdapter(moshi: Moshi) :
        JsonAdapter<ProductShipmentItem>() {
    /**
     * The position of each name is the contract for the when branches in fromJson: 0 is productId,
     * 1 is delivery, 2 is clickAndCollect and 3 is branches, so reordering names without
     * renumbering the branches sends values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "delivery",
            "clickAndCollect", "branches")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "productId")

    /**
     * One instance serves both the delivery and clickAndCollect keys, since both hold a
     * DeliveryInformation.
     */
    private val nullableDeliveryInformationAdapter: JsonAdapter<DeliveryInformation?> =
            moshi.adapter(DeliveryInformation::class.java, emptySet(), "homeDeliveryInfo")

    private val nullableListOfProductShipmentBranchItemAdapter:
            JsonAdapter<List<ProductShipmentBranchItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ProductShipmentBranchItem::class.java), emptySet(),
                    "branches")

    @Volatile
    private var constructorRef: Constructor<ProductShipmentItem>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ProductShipmentItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ProductShipmentItem {
        // All bits start set, and bit n is cleared when the key at options index n is read, even
        // if its JSON value is null, so an explicit null counts as present.
        var mask0 = -1
        var productId: String? = null
        var homeDeliveryInfo: DeliveryInformation? = null
        var clickAndCollectInfo: DeliveryInformation? = null
        var branches: List<ProductShipmentBranchItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    homeDeliveryInfo = nullableDeliveryInformationAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    clickAndCollectInfo = nullableDeliveryInformationAdapter.fromJson(reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    branches = nullableListOfProductShipmentBranchItemAdapter.fromJson(reader)
                    mask0 = mask0 and (8.inv())
                }
            }
        }
        reader.endObject()
        // -0x10 is every bit set except the low four, meaning all four keys were read. For
        // example, JSON holding only productId and branches leaves -1 & ~1 & ~8 = -10, so the
        // reflective path runs and the two delivery properties take their defaults.
        return if (mask0 == -0x10) {
            // All parameters with defaults are set, invoke the constructor directly
            ProductShipmentItem(
                    productId = productId,
                    homeDeliveryInfo = homeDeliveryInfo,
                    clickAndCollectInfo = clickAndCollectInfo,
                    branches = branches
            )
        } else {
            // Reflectively invoke the synthetic constructor that applies defaults. The constructor
            // and its parameter types are lazily looked up, so we only do so once.
            val localConstructorRef = this.constructorRef ?:
                    ProductShipmentItem::class.java.getDeclaredConstructor(String::class.java,
                            DeliveryInformation::class.java, DeliveryInformation::class.java,
                            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The mask goes into the Int parameter, which tells the constructor which arguments to
            // replace with defaults, and null fills the trailing marker parameter.
            localConstructorRef.newInstance(
                    productId,
                    homeDeliveryInfo,
                    clickAndCollectInfo,
                    branches,
                    mask0,
                    null
            )
        }
    }

    /**
     * Keys are written in the same order whatever was present when read; how each null value is
     * emitted is left to the child adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: ProductShipmentItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.name("delivery")
        nullableDeliveryInformationAdapter.toJson(writer, value_.homeDeliveryInfo)
        writer.name("clickAndCollect")
        nullableDeliveryInformationAdapter.toJson(writer, value_.clickAndCollectInfo)
        writer.name("branches")
        nullableListOfProductShipmentBranchItemAdapter.toJson(writer, value_.branches)
        writer.endObject()
    }
}
