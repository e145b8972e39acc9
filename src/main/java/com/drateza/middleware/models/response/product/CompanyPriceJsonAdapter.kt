/*
 * Converts CompanyPrice to and from JSON with Moshi, handing each value to a nullable String,
 * Boolean or Float adapter obtained once from the Moshi instance. fromJson collects the seven
 * properties and tracks in a bitmask which keys actually appeared. It then calls the primary
 * constructor or, when some keys were absent, the Kotlin defaults constructor found by reflection
 * and cached in constructorRef. toJson writes every property under its fixed key. The key list in
 * options, the when branches in fromJson and the constructor parameter order all depend on one
 * shared ordering.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CompanyPriceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompanyPrice>() {
    /**
     * The indexes returned by selectName follow this list, so entry n here must match branch n in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("companyId",
            "description", "flyBuysStandard", "flyBuysBonus", "cashPrice", "cardPrice",
            "chargePrice")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "companyId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "flyBuysStandard")

    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter(Float::class.javaObjectType, emptySet(), "cashPrice")

    @Volatile
    private var constructorRef: Constructor<CompanyPrice>? = null

    /**
     * The capacity 34 equals the output length: 21 prefix characters, 12 for the class name and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CompanyPrice").append(')') }

    override fun fromJson(reader: JsonReader): CompanyPrice {
        reader.beginObject()
        // Every bit starts set, and each key read clears its own bit, from bit 0 for companyId up
        // to bit 6 for chargePrice. Bits still set mark properties that should take their declared
        // default.
        var mask0 = -1
        var value_0_companyId_: String? = null
        var value_1_description_: String? = null
        var value_2_flyBuysStandard_: Boolean? = null
        var value_3_flyBuysBonus_: Boolean? = null
        var value_4_cashPrice_: Float? = null
        var value_5_cardPrice_: Float? = null
        var value_6_chargePrice_: Float? = null
        while (reader.hasNext()) {
            // An explicit JSON null still clears the bit and stores null, which here gives the
            // same result as the default.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    value_0_companyId_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value_1_description_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    value_2_flyBuysStandard_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    value_3_flyBuysBonus_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    value_4_cashPrice_ = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    value_5_cardPrice_ = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    value_6_chargePrice_ = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // When all seven keys were seen, only bits 7 and up remain set, giving 0xffffff80. With
        // just companyId and cashPrice present, mask0 is -1 with bits 0 and 4 cleared, 0xffffffee,
        // so the reflective branch runs.
        if (mask0 == 0xffffff80.toInt()) {
            // All parameters with reflection defaults are assigned, call the primary constructor
            return CompanyPrice(
                    companyId = value_0_companyId_,
                    description = value_1_description_,
                    flyBuysStandard = value_2_flyBuysStandard_,
                    flyBuysBonus = value_3_flyBuysBonus_,
                    cashPrice = value_4_cashPrice_,
                    cardPrice = value_5_cardPrice_,
                    chargePrice = value_6_chargePrice_
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val constructor: Constructor<CompanyPrice> =
                    this.constructorRef ?:
                    CompanyPrice::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType, Float::class.javaObjectType,
                    Float::class.javaObjectType, Float::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The extra Int carries mask0, so the constructor applies defaults for the bits still
            // set. The trailing null fills the marker parameter that tells this constructor apart
            // from the primary one.
            return constructor.newInstance(
                    /* p1 */ value_0_companyId_, 
                    /* p2 */ value_1_description_, 
                    /* p3 */ value_2_flyBuysStandard_, 
                    /* p4 */ value_3_flyBuysBonus_, 
                    /* p5 */ value_4_cashPrice_, 
                    /* p6 */ value_5_cardPrice_, 
                    /* p7 */ value_6_chargePrice_, 
                    /* p8 */ mask0,
                    /* p9 */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CompanyPrice?) {
        // A null CompanyPrice is rejected here; callers who want null written must wrap the
        // adapter with nullSafe().
        if (value_ == null) { throw NullPointerException("value_ was null! Wrap in " +".nullSafe() to write nullable values.") }
        writer.beginObject()
        value_.apply {
            writer.name("companyId")
            nullableStringAdapter.toJson(writer, companyId)
            writer.name("description")
            nullableStringAdapter.toJson(writer, description)
            writer.name("flyBuysStandard")
            nullableBooleanAdapter.toJson(writer, flyBuysStandard)
            writer.name("flyBuysBonus")
            nullableBooleanAdapter.toJson(writer, flyBuysBonus)
            writer.name("cashPrice")
            nullableFloatAdapter.toJson(writer, cashPrice)
            writer.name("cardPrice")
            nullableFloatAdapter.toJson(writer, cardPrice)
            writer.name("chargePrice")
            nullableFloatAdapter.toJson(writer, chargePrice)
        }
        writer.endObject()
    }

}
