/*
 * Serializes InitiatePaymentDto as a JSON object with a single lines array, passing each element
 * to the adapter that Moshi resolves for a List of InitiatePaymentLineItem. fromJson ignores
 * unknown keys and fails if lines is missing or null.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class InitiatePaymentDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InitiatePaymentDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lines")

  private
      /**
       * The parameterized type makes Moshi choose an element adapter for InitiatePaymentLineItem
       * rather than one for a raw List.
       */
      val listOfInitiatePaymentLineItemAdapter: JsonAdapter<List<InitiatePaymentLineItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      InitiatePaymentLineItem::class.java), emptySet(), "lines")

  override fun toString(): String = "GeneratedJsonAdapter(${"InitiatePaymentDto"})"

  override fun fromJson(reader: JsonReader): InitiatePaymentDto {
    var lines: List<InitiatePaymentLineItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An empty array is accepted and yields an empty list, and only a JSON null throws here.
        0 -> lines = listOfInitiatePaymentLineItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("lines", "lines", reader)
      }
    }
    reader.endObject()
    return InitiatePaymentDto(
      lines = lines ?: throw Util.missingProperty("lines", "lines", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: InitiatePaymentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lines")
    listOfInitiatePaymentLineItemAdapter.toJson(writer, value_.lines)
    writer.endObject()
  }
}
