/*
 * Converts Card to and from JSON with Moshi, using eight keys that match Card's constructor
 * parameters one to one. Reading clears one mask bit for each key seen. When all eight keys
 * arrived it calls the Card constructor directly. Otherwise it passes the mask to the Kotlin
 * defaults constructor, found by reflection once and cached, so missing keys take Card's declared
 * defaults. Writing emits all eight keys in the same order, with isDefault under the key default.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Auto-generated JSON adapter for [Card]
 */
@Suppress("unused")
class CardJsonAdapter(moshi: Moshi) : JsonAdapter<Card>() {

    /**
     * Cached reflective constructor, set on the first read that is missing a key. It is volatile
     * so other threads see it; a race only repeats an equal lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Card>? = null

    /**
     * Indexes 0 to 7 here match both the when branches and mask bits 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("paymentInstrumentId", "paymentMethodId", "cardType", "maskedNumber",
            "expirationMonth", "expirationYear", "holder", "default")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "paymentInstrumentId")
    /**
     * Primitive int adapter shared by both expiry fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "expirationMonth")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDefault")

    override fun toString(): String = "GeneratedJsonAdapter(Card)"

    override fun fromJson(reader: JsonReader): Card {
        var paymentInstrumentId: String? = null
        var paymentMethodId: String? = null
        var cardType: String? = null
        var maskedNumber: String? = null
        // Starts at 0, Card's default, but is typed nullable. When the key is missing this value
        // is still passed to the defaults constructor, which ignores it because its mask bit stays
        // set.
        var expirationMonth: Int? = 0
        var expirationYear: Int? = 0
        var holder: String? = null
        var isDefault: Boolean? = false
        // All ones; each key found clears its own bit, so a bit still set means that parameter
        // takes its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    paymentInstrumentId = nullableStringAdapter.fromJson(reader)
                    // Bit 0 is for the first parameter; each later branch clears the next bit,
                    // from 0xfffffffd for bit 1 up to 0xffffff7f for bit 7.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    paymentMethodId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    cardType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    maskedNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // An expiry read as null is rejected with a JsonDataException naming the
                    // property; it is not replaced by 0.
                    expirationMonth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expirationMonth",
                            "expirationMonth", reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    expirationYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expirationYear",
                            "expirationYear", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    holder = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    // The error names both the property isDefault and the JSON key default.
                    isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault", "default",
                            reader)

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 were all cleared, so every key was present. For example, a
        // body with only cardType and default clears bits 2 and 7, leaving 0xffffff7b; the
        // reflective branch then runs and the other six fields take defaults.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return Card(
                paymentInstrumentId = paymentInstrumentId,
                paymentMethodId = paymentMethodId,
                cardType = cardType,
                maskedNumber = maskedNumber,
                expirationMonth = expirationMonth as Int,
                expirationYear = expirationYear as Int,
                holder = holder,
                isDefault = isDefault as Boolean
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor = this.constructorRef ?:
                Card::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The parameters are the eight Card fields, the Int mask and the marker, which is
            // passed as null. Reflection unboxes the boxed Int and Boolean locals into the
            // primitive slots; they are never null here, because each starts non-null and null
            // reads throw.
            return localConstructor.newInstance(
                paymentInstrumentId,
                paymentMethodId,
                cardType,
                maskedNumber,
                expirationMonth,
                expirationYear,
                holder,
                isDefault,
                mask0,
                null
            )
        }
    }

    /**
     * A null Card is refused; wrap the adapter with nullSafe to allow it.
     */
    override fun toJson(writer: JsonWriter, value_: Card?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys follow the order of options; null strings are emitted or dropped according to the
        // writer's serializeNulls setting.
        writer.name("paymentInstrumentId")
        nullableStringAdapter.toJson(writer, value_.paymentInstrumentId)
        writer.name("paymentMethodId")
        nullableStringAdapter.toJson(writer, value_.paymentMethodId)
        writer.name("cardType")
        nullableStringAdapter.toJson(writer, value_.cardType)
        writer.name("maskedNumber")
        nullableStringAdapter.toJson(writer, value_.maskedNumber)
        writer.name("expirationMonth")
        intAdapter.toJson(writer, value_.expirationMonth)
        writer.name("expirationYear")
        intAdapter.toJson(writer, value_.expirationYear)
        writer.name("holder")
        nullableStringAdapter.toJson(writer, value_.holder)
        // isDefault is written under the key default, mirroring how it is read.
        writer.name("default")
        booleanAdapter.toJson(writer, value_.isDefault)
        writer.endObject()
    }
}
