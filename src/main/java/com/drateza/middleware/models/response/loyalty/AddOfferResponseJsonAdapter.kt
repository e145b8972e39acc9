/*
 * Reads and writes AddOfferResponse JSON with Moshi. fromJson collects offerId and success in any
 * order and skips unknown keys. It requires offerId, while success may be null or absent. toJson
 * writes both keys.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AddOfferResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AddOfferResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("offerId", "success")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "offerId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AddOfferResponse").append(')') }

    override fun fromJson(reader: JsonReader): AddOfferResponse {
        var offerId: String? = null
        var success: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present offerId with a JSON null fails with unexpectedNull, whereas an absent
                // one fails later with missingProperty.
                0 -> offerId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offerId", "offerId", reader)
                // An explicit null and an absent key both leave success null.
                1 -> success = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction happens only after endObject, so a missing offerId is reported once the
        // whole object has been read.
        return AddOfferResponse(
                offerId = offerId ?: throw Util.missingProperty("offerId", "offerId", reader),
                success = success)
    }

    /**
     * A null value is rejected; callers wanting null output must use nullSafe on this adapter.
     */
    override fun toJson(writer: JsonWriter, value: AddOfferResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offerId")
        stringAdapter.toJson(writer, value.offerId)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.endObject()
    }
}
