/*
 * Converts AppConfig.ProductListStockFilter to and from a JSON object with the keys filters, index
 * and text, using nullable Moshi adapters fetched once when the adapter is built. fromJson tracks
 * which keys it met in a bit mask. When all three keys are present it calls the primary
 * constructor; otherwise it passes the mask to a constructor found by reflection and cached in
 * constructorRef. toJson writes the three keys in a fixed order.
 */
package com.drateza.middleware

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfig_ProductListStockFilterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppConfig.ProductListStockFilter>() {
  /**
   * A key's position in this list is the number the when branches in fromJson match on, so
   * reordering keys means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("filters", "index", "text")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "filters")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")

  @Volatile
  private var constructorRef: Constructor<AppConfig.ProductListStockFilter>? = null

  /**
   * Capacity 54 is exactly 21 + 32 + 1, the lengths of the three appended parts.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("AppConfig.ProductListStockFilter").append(')')
    }

  override fun fromJson(reader: JsonReader): AppConfig.ProductListStockFilter {
    var filters: List<String>? = null
    var index: Int? = null
    var text: String? = null
    // Every bit starts set, meaning "not read"; reading a key clears its bit even when the value
    // is JSON null, so an explicit null is kept while an absent key is left to the class default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it fails to match, so the name must be skipped
          // before its value.
          reader.skipValue()
        }
        0 -> {
          filters = nullableListOfStringAdapter.fromJson(reader)
          // $mask = $mask and (1u.inv())
          mask0 = mask0 and -2
        }
        1 -> {
          index = nullableIntAdapter.fromJson(reader)
          // $mask = $mask and (2u.inv())
          mask0 = mask0 and -3
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (4u.inv())
          mask0 = mask0 and -5
        }
      }
    }
    reader.endObject()
    // -8 is -1 with bits 0, 1 and 2 cleared, reached only when all three keys were read; a
    // repeated key just overwrites its variable.
    if (mask0 == -8) {
      return AppConfig.ProductListStockFilter(
        filters = filters,
        index = index,
        text = text
      )
    }
    // A set mask bit makes the Kotlin default-argument constructor use that parameter's default,
    // e.g. only filters present gives mask -2, so index and text take their defaults.
    val localConstructor = constructorRef
        ?: AppConfig.ProductListStockFilter::class.java.getDeclaredConstructor(List::class.java,
            Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    return localConstructor.newInstance(
      filters,
      index,
      text,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AppConfig.ProductListStockFilter?) {
    // Null is refused rather than written, so callers writing nullable values need the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("filters")
    nullableListOfStringAdapter.toJson(writer, value_.filters)
    writer.name("index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
