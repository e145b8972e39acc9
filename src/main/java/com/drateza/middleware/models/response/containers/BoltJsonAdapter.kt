/*
 * Converts Bolt objects to and from JSON with Moshi for the thirteen keys Bolt declares, skipping
 * any other key. fromJson accepts the keys in any order and clears one mask bit for each key it
 * reads. Afterwards it calls the primary constructor when all thirteen keys were seen. Otherwise
 * it calls a reflected default-argument constructor that fills in Bolt's defaults for the rest.
 * That constructor is looked up on first need and cached in a volatile field. toJson writes all
 * thirteen names in a fixed order, using adapters looked up once from the given Moshi.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BoltJsonAdapter(moshi: Moshi) : JsonAdapter<Bolt>() {

    /**
     * A key's position in this list is the index selectName returns and also picks the mask bit
     * cleared below, from found at 0 (bit 0x1) to imageUrl at 12 (bit 0x1000). Reordering the list
     * without the when branches mixes up fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "found", "scanId", "scannedBarcode", "giftCardBarcode", "scannedBranch", "scannedDateTime", "giftCardBalance", "type",
        "priceInfo", "barcode", "productKey", "customerFacingDescription", "imageUrl"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "found"
    )

    /**
     * This one nullable string adapter serves all eight String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "scanId"
    )

    private val nullableGiftCardBalanceAdapter: JsonAdapter<GiftCardBalance?> = moshi.adapter(
        GiftCardBalance::class.java,
        emptySet(),
        "giftCardBalance"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "type"
    )

    private val nullableStoreProductPriceInfoAdapter: JsonAdapter<StoreProductPriceInfo?> = moshi.adapter(
        StoreProductPriceInfo::class.java,
        emptySet(),
        "priceInfo"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "productKey"
    )

    @Volatile
    private var constructorRef: Constructor<Bolt>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(Bolt)"
    }

    override fun fromJson(reader: JsonReader): Bolt {
        val result: Bolt
        // All bits start set, so a bit still set after the loop marks a key absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        // These start values are only placeholders. In the all-present branch every one has been
        // overwritten, and the mask constructor ignores any argument whose bit is still set.
        var found: Boolean = false
        var scanId: String? = null
        var scannedBarcode: String? = null
        var giftCardBarcode: String? = null
        var scannedBranch: String? = null
        var scannedDateTime: String? = null
        var giftCardBalance: GiftCardBalance? = null
        var type: Int = 0
        var priceInfo: StoreProductPriceInfo? = null
        var barcode: String? = null
        var productKey = 0L
        var customerFacingDescription: String? = null
        var imageUrl: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // found, type and productKey are non-null primitives, so a JSON null for any
                    // of them fails with an error naming the field and the path.
                    found = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("found", "found", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    scanId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    scannedBarcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    giftCardBarcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    scannedBranch = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    scannedDateTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    giftCardBalance = nullableGiftCardBalanceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    priceInfo = nullableStoreProductPriceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    barcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    productKey = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productKey", "productKey", reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    customerFacingDescription = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 leaves exactly the low 13 bits clear, one per key. A key repeated in the JSON
        // overwrites the earlier value and clears the same bit, so it still counts once.
        if (mask0 == 0xffffe000.toInt()) {
            // Every field was present, so the primary constructor is called directly
            result = Bolt(
                found,
                scanId,
                scannedBarcode,
                giftCardBarcode,
                scannedBranch,
                scannedDateTime,
                giftCardBalance,
                type,
                priceInfo,
                barcode,
                productKey,
                customerFacingDescription,
                imageUrl
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<Bolt>? = this.constructorRef
            if (localConstructor == null) {
                // The parameter list is the 13 property types followed by one Int mask and Moshi's
                // marker type. Reflection throws here if Bolt has no constructor with that
                // signature.
                localConstructor = Bolt::class.java.getDeclaredConstructor(
                    Boolean::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, GiftCardBalance::class.java, Int::class.java,
                    StoreProductPriceInfo::class.java, String::class.java, Long::class.java,
                    String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = localConstructor
            }
            // Example: JSON with only found and barcode clears bits 0 and 9, leaving 0xfffffdfe,
            // so the other eleven properties take their defaults, such as type 0 and productKey
            // 0L. The trailing null is the marker argument.
            result = localConstructor.newInstance(
                found,
                scanId,
                scannedBarcode,
                giftCardBarcode,
                scannedBranch,
                scannedDateTime,
                giftCardBalance,
                type,
                priceInfo,
                barcode,
                productKey,
                customerFacingDescription,
                imageUrl,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Bolt?) {
        // A null Bolt is rejected here, and wrapping the adapter with nullSafe() is the way to
        // allow null output.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property name is written, including those with null values, and the writer's
        // serializeNulls setting decides whether the nulls reach the output.
        writer.beginObject()
        writer.name("found")
        booleanAdapter.toJson(writer, value.found)
        writer.name("scanId")
        nullableStringAdapter.toJson(writer, value.scanId)
        writer.name("scannedBarcode")
        nullableStringAdapter.toJson(writer, value.scannedBarcode)
        writer.name("giftCardBarcode")
        nullableStringAdapter.toJson(writer, value.giftCardBarcode)
        writer.name("scannedBranch")
        nullableStringAdapter.toJson(writer, value.scannedBranch)
        writer.name("scannedDateTime")
        nullableStringAdapter.toJson(writer, value.scannedDateTime)
        writer.name("giftCardBalance")
        nullableGiftCardBalanceAdapter.toJson(writer, value.giftCardBalance)
        writer.name("type")
        intAdapter.toJson(writer, value.type)
        writer.name("priceInfo")
        nullableStoreProductPriceInfoAdapter.toJson(writer, value.priceInfo)
        writer.name("barcode")
        nullableStringAdapter.toJson(writer, value.barcode)
        writer.name("productKey")
        longAdapter.toJson(writer, value.productKey)
        writer.name("customerFacingDescription")
        nullableStringAdapter.toJson(writer, value.customerFacingDescription)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.endObject()
    }
}
