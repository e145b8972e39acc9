/*
 * Converts LoyaltyBandResponse to and from a JSON object whose only known member, "loyaltyBand",
 * is read and written by the Moshi adapter for LoyaltyBand. Reading uses the same presence mask as
 * LoyaltyBandJsonAdapter. When the member appears, the public constructor runs. When it is
 * missing, the reflective defaults constructor is used and cached in constructorRef.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoyaltyBandResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoyaltyBandResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("loyaltyBand")

    private val nullableLoyaltyBandAdapter: JsonAdapter<LoyaltyBand?> =
        moshi.adapter(LoyaltyBand::class.java, emptySet(), "loyaltyBand")

    @Volatile
    private var constructorRef: Constructor<LoyaltyBandResponse>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("LoyaltyBandResponse").append(')') }

    override fun fromJson(reader: JsonReader): LoyaltyBandResponse {
        var loyaltyBand: LoyaltyBand? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The nested object is read recursively; an explicit null gives a null band
                    // and still counts as present.
                    loyaltyBand = nullableLoyaltyBandAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"loyaltyBand": {"tiles": []}} ends with mask0 = 0xfffffffe and takes this
        // branch, while {} or {"other": 1} leave mask0 at -1, so the default for loyaltyBand
        // applies.
        return if (mask0 == 0xfffffffe.toInt()) {
            LoyaltyBandResponse(
                loyaltyBand = loyaltyBand
            )
        } else {
            val localConstructor: Constructor<LoyaltyBandResponse> = this.constructorRef ?:
            LoyaltyBandResponse::class.java.getDeclaredConstructor(LoyaltyBand::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // mask0 is passed as the Int argument, and null fills the marker parameter.
            localConstructor.newInstance(
                loyaltyBand,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoyaltyBandResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loyaltyBand")
        nullableLoyaltyBandAdapter.toJson(writer, value_.loyaltyBand)
        writer.endObject()
    }
}
