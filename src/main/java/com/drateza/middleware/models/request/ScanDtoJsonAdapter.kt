/*
 * Converts ScanDto to and from a JSON object with the keys barcode and branchId. fromJson accepts
 * the keys in any order and skips keys it does not know. It records in a bit mask whether branchId
 * appeared. That mask then decides between calling the normal constructor and calling a cached
 * reflective constructor that applies defaults. toJson writes both keys every time, and branchId
 * may be written as null.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ScanDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ScanDto>() {
  /**
   * The order of these names fixes the indexes that selectName returns, so 0 is barcode and 1 is
   * branchId in the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("barcode", "branchId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "barcode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "branchId")

  /**
   * Looked up on first use and then reused; if two threads race, each may look it up once, and the
   * volatile write makes the stored result visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<ScanDto>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ScanDto").append(')')
    }

  override fun fromJson(reader: JsonReader): ScanDto {
    var barcode: String? = null
    var branchId: String? = null
    // All bits start set, meaning every defaulted parameter still uses its default; only bit 1
    // (branchId) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          barcode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcode",
              "barcode", reader)
        }
        1 -> {
          branchId = nullableStringAdapter.fromJson(reader)
          // Clear bit 1: branchId was supplied, so its default is not used
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if branchId was present, even as null, mask0 is -1 and 0xfffffffd, which equals
    // 0xfffffffd, so the plain constructor is used; if branchId was absent, mask0 stays -1 and the
    // default path runs.
    return if (mask0 == 0xfffffffd.toInt()) {
      ScanDto(
          barcode = barcode ?: throw Util.missingProperty("barcode", "barcode", reader),
          branchId = branchId
      )
    } else {
      // The synthetic constructor takes the two properties, the mask and a marker argument; a set
      // bit makes it substitute the declared default, here null for branchId.
      val localConstructor = constructorRef ?:
          ScanDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          barcode ?: throw Util.missingProperty("barcode", "barcode", reader),
          branchId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ScanDto?) {
    // Null is rejected rather than written as JSON null; callers that need nulls wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("barcode")
    stringAdapter.toJson(writer, value_.barcode)
    writer.name("branchId")
    nullableStringAdapter.toJson(writer, value_.branchId)
    writer.endObject()
  }
}
