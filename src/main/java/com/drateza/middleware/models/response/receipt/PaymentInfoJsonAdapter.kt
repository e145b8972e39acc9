/*
 * Maps PaymentInfo to and from a JSON object whose single key "description" holds the summary
 * list. fromJson uses the list when the key appears and otherwise builds the object through the
 * reflective default-argument constructor. toJson writes the key with the list.
 */
package com.drateza.middleware.models.response.receipt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description")

  /**
   * The parameterized List<String> type makes Moshi resolve a list adapter that reads each element
   * as a string.
   */
  private val nullableListOfStringAdapter: JsonAdapter<kotlin.collections.List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "summary")

  @Volatile
  private var constructorRef: Constructor<PaymentInfo>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PaymentInfo").append(')') }

  override fun fromJson(reader: JsonReader): PaymentInfo? {
    var summary: kotlin.collections.List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          summary = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means bit 0 was cleared, i.e. "description" was present, even as null; an object
    // like {} keeps mask0 at -1 and takes the reflective path.
    if (mask0 == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return PaymentInfo(
          summary = summary)
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      val localConstructor: Constructor<PaymentInfo> = this.constructorRef ?:
          PaymentInfo::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the list, the mask and a null marker; with bit 0 set, the constructor
      // ignores the passed null and uses the declared default.
      return localConstructor.newInstance(
          summary,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: PaymentInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("description")
    nullableListOfStringAdapter.toJson(writer, value_.summary)
    writer.endObject()
  }
}
