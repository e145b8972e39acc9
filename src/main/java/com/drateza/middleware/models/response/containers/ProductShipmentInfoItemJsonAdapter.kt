/*
 * Converts JSON objects to and from ProductShipmentInfoItem with Moshi. fromJson reads productId,
 * delivery and clickAndCollect into locals and tracks which keys appeared in a three-bit mask.
 * When all three keys appear, the public constructor is called directly. Otherwise a cached
 * reflective constructor that takes the mask supplies defaults for the missing ones. toJson writes
 * the three keys under their JSON names.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [ProductShipmentInfoItem].
 */
internal class ProductShipmentInfoItemJsonAdapter(moshi: Moshi) : JsonAdapter<ProductShipmentInfoItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "delivery", "clickAndCollect")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "productId")
    /**
     * One adapter serves both delivery and clickAndCollect, since both hold DeliveryInformation.
     */
    private val nullableDeliveryInformationAdapter: JsonAdapter<DeliveryInformation?> = moshi.adapter(DeliveryInformation::class.java, emptySet(), "homeDeliveryInfo")

    @Volatile
    private var constructorRef: Constructor<ProductShipmentInfoItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ProductShipmentInfoItem)"

    override fun fromJson(reader: JsonReader): ProductShipmentInfoItem {
        var _productId: String? = null
        var _homeDeliveryInfo: DeliveryInformation? = null
        var _clickAndCollectInfo: DeliveryInformation? = null

        // Bits 1, 2 and 4 stand for productId, delivery and clickAndCollect; each read clears its
        // bit, while an unknown key (-1) is skipped without touching the mask.
        var constructorMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { _productId = nullableStringAdapter.fromJson(reader); constructorMask = constructorMask and 0x1.inv() }
                1 -> { _homeDeliveryInfo = nullableDeliveryInformationAdapter.fromJson(reader); constructorMask = constructorMask and 0x2.inv() }
                2 -> { _clickAndCollectInfo = nullableDeliveryInformationAdapter.fromJson(reader); constructorMask = constructorMask and 0x4.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Example: -1 with bits 1, 2 and 4 cleared is -1 and ~7, which is -8, so every key was
        // present; a missing delivery would leave -6.
        if (constructorMask == -8) {
            return ProductShipmentInfoItem(_productId, _homeDeliveryInfo, _clickAndCollectInfo)
        }

        val localConstructor: Constructor<ProductShipmentInfoItem> = this.constructorRef
            ?: ProductShipmentInfoItem::class.java.getDeclaredConstructor(
                String::class.java,
                DeliveryInformation::class.java,
                DeliveryInformation::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Set bits make the constructor use the declared defaults, all null, so an absent key and
        // an explicit null give the same result here.
        return localConstructor.newInstance(_productId, _homeDeliveryInfo, _clickAndCollectInfo, constructorMask, null)
    }

    override fun toJson(writer: JsonWriter, value: ProductShipmentInfoItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        nullableStringAdapter.toJson(writer, value.productId)
        writer.name("delivery")
        nullableDeliveryInformationAdapter.toJson(writer, value.homeDeliveryInfo)
        writer.name("clickAndCollect")
        nullableDeliveryInformationAdapter.toJson(writer, value.clickAndCollectInfo)
        writer.endObject()
    }
}
