/*
 * Converts StoreProductPriceInfo to and from JSON with Moshi. fromJson reads keys into locals and
 * records in one bit mask which of the ten constructor parameters appeared. When all of them
 * appeared it calls the constructor directly; otherwise it reflectively calls the Kotlin
 * constructor that fills in declared defaults for the missing ones. That reflective constructor is
 * cached after the first lookup, and toJson writes the same ten keys back.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.LocalDateTime
import java.lang.reflect.Constructor

class StoreProductPriceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<StoreProductPriceInfo>() {
    /**
     * Order here fixes both the selectName index and the mask bit: key n clears bit n of mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("price",
            "wasPrice", "save", "type", "validUntil", "expiryDateTime",
            "marketClubExclusivePrice", "nonMarketClubExclusivePrice",
            "canClaim", "associations")


    /**
     * price and canClaim use non-null adapters because their properties are non-null; the other
     * adapters accept JSON null.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "price")
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(), "wasPrice")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter(LocalDateTime::class.java, emptySet(), "expiryDateTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "canClaim")
    /**
     * Reads the associations JSON array into a typed Array<Association>.
     */
    private val nullableArrayOfAssociationAdapter = moshi.adapter<Array<Association>?>(
        Types.arrayOf(Association::class.java), emptySet(),
        "associations")


    /**
     * Volatile, so the constructor found by one thread is seen by others; a race only causes a
     * repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StoreProductPriceInfo>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("StoreProductPriceInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): StoreProductPriceInfo {
        // If a key is missing, these placeholder zero values are still passed, but the set mask
        // bit makes the constructor use its declared default instead.
        var price = 0.0F
        var wasPrice: Float? = null
        var save: Float? = null
        var type: String? = null
        var validUntil: String? = null
        var expiryDateTime: LocalDateTime? = null
        var marketClubExclusivePrice: Float? = null
        var nonMarketClubExclusivePrice: Float? = null
        var canClaim = false
        var associations: Array<Association>? = null

        reader.beginObject()
        // All 32 bits start set, and only the low ten are ever cleared; duplicate keys clear the
        // same bit again and keep the last value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for price fails the read with the property name,
                    // rather than falling back to 0.
                    price = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                            "price", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    wasPrice = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    save = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    validUntil = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    expiryDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    marketClubExclusivePrice = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    nonMarketClubExclusivePrice = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    canClaim = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("canClaim",
                            "canClaim", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    associations = nullableArrayOfAssociationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()

        // 0xfffffc00 is -1 with bits 0 to 9 cleared, meaning every key was read. Example: a body
        // with only "price" and "canClaim" clears bits 0 and 8, giving 0xfffffefe, so the
        // reflective path runs and wasPrice, save and the rest take their declared defaults.
        return if (mask0 == 0xfffffc00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly

            StoreProductPriceInfo(
                    price,
                    wasPrice,
                    save,
                    type,
                    validUntil,
                    expiryDateTime,
                    marketClubExclusivePrice,
                    nonMarketClubExclusivePrice,
                    canClaim,
                    associations
            )

        } else {
            // Parameter classes must match the Kotlin signature exactly: Float::class.java is
            // primitive float for price, javaObjectType gives boxed Float for the nullable ones,
            // and the int mask and marker type come last.
            val localConstructor = constructorRef ?:
            StoreProductPriceInfo::class.java.getDeclaredConstructor(Float::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    LocalDateTime::class.java,
                    Float::class.javaObjectType,
                    Float::class.javaObjectType,
                    Boolean::class.java,
                    Array<Association>::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it
            }
            // mask0 tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(price,
                    wasPrice,
                    save,
                    type,
                    validUntil,
                    expiryDateTime,
                    marketClubExclusivePrice,
                    nonMarketClubExclusivePrice,
                    canClaim,
                    associations,
                    mask0,
                    null)
        }
    }

    /**
     * Null values must be handled by a nullSafe wrapper around this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: StoreProductPriceInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to " +
                    "write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        floatAdapter.toJson(writer, value_.price)

        writer.name("wasPrice")
        nullableFloatAdapter.toJson(writer, value_.wasPrice)

        // The savings property is written under "save", the key fromJson reads into the savings
        // argument.
        writer.name("save")
        nullableFloatAdapter.toJson(writer, value_.savings)

        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)

        writer.name("validUntil")
        nullableStringAdapter.toJson(writer, value_.validUntil)

        writer.name("expiryDateTime")
        nullableLocalDateTimeAdapter.toJson(writer, value_.expiryDateTime)

        writer.name("marketClubExclusivePrice")
        nullableFloatAdapter.toJson(writer, value_.marketClubExclusivePrice)

        writer.name("nonMarketClubExclusivePrice")
        nullableFloatAdapter.toJson(writer, value_.nonMarketClubExclusivePrice)

        writer.name("canClaim")
        booleanAdapter.toJson(writer, value_.canClaim)

        writer.name("associations")
        nullableArrayOfAssociationAdapter.toJson(writer, value_.associations)

        writer.endObject()
    }
}
