/*
 * Moshi adapter that turns a JSON object into a ShippingConfig and back. fromJson reads the three
 * keys and clears one mask bit for each key it sees. When all three appeared it calls the primary
 * constructor; otherwise it calls the Kotlin defaults constructor through reflection, cached in
 * constructorRef, so missing keys take the data class defaults. toJson writes the three properties
 * in a fixed order.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class ShippingConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ShippingConfig>() {
    /**
     * selectName returns indexes 0, 1 and 2, which map to bits 0, 1 and 2 of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("weightBreaks", "ruralSurcharge", "footer")

    private val nullableListOfWeightBreakAdapter: JsonAdapter<List<WeightBreak>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WeightBreak::class.java), emptySet(), "weightBreaks")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "ruralSurcharge")

    /**
     * A non-null adapter: a JSON null for footer fails instead of replacing the empty-string
     * default.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "footer")

    @Volatile
    private var constructorRef: Constructor<ShippingConfig>? = null

    /**
     * The capacity 36 is the exact length of GeneratedJsonAdapter(ShippingConfig): 21 + 14 + 1
     * characters.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ShippingConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ShippingConfig {
        var weightBreaks: List<WeightBreak>? = null
        var ruralSurcharge: BigDecimal? = null
        // Nullable here only so that absence can be tracked; an explicit JSON null is rejected
        // when read.
        var footer: String? = null
        // Starting at -1 sets every bit; for example, a body with only footer clears bit 2 and
        // ends at 0xfffffffb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed on directly
                    // rather than replaced by a default.
                    weightBreaks = this.nullableListOfWeightBreakAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    ruralSurcharge = this.nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    footer =
                      this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "footer",
                        "footer",
                        reader,
                      )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means bits 0 to 2 were cleared, so all three keys were read and footer is
        // non-null, which the cast relies on.
        if (mask0 == 0xfffffff8.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ShippingConfig(
              weightBreaks = weightBreaks,
              ruralSurcharge = ruralSurcharge,
              footer = footer as String
            )
        } else {
            // The reflective signature lists the three parameter types, then the int mask and the
            // marker type.
            val localConstructor: Constructor<ShippingConfig> =
              this.constructorRef ?: ShippingConfig::class.java.getDeclaredConstructor(
                List::class.java,
                BigDecimal::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
              ).also { this.constructorRef = it }
            // With a mask of 0xfffffffb (only footer read), the constructor applies its defaults
            // to weightBreaks and ruralSurcharge and keeps the footer that was read.
            return localConstructor.newInstance(
              weightBreaks,
              ruralSurcharge,
              footer,
              mask0,
              null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ShippingConfig?,
    ) {
        // Null is rejected; callers who need JSON null wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("weightBreaks")
        this.nullableListOfWeightBreakAdapter.toJson(writer, value_.weightBreaks)
        writer.name("ruralSurcharge")
        this.nullableBigDecimalAdapter.toJson(writer, value_.ruralSurcharge)
        writer.name("footer")
        this.stringAdapter.toJson(writer, value_.footer)
        writer.endObject()
    }
}
