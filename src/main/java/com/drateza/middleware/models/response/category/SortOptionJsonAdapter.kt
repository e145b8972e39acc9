/*
 * Reads and writes a sort option as a JSON object with the keys "id", "name", "selected" and
 * "isSelected", using adapters taken from the Moshi instance passed in. fromJson collects the
 * values and records in a bit mask which constructor arguments appeared. It then calls either the
 * plain constructor or a cached reflective one that fills in defaults, and applies "isSelected" to
 * the built object afterwards. toJson writes all four keys in a fixed order.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SortOptionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SortOption>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "selected", "isSelected")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "selected")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<SortOption>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SortOption").append(')') }

  override fun fromJson(reader: JsonReader): SortOption {
    var selected: Int? = 0
    var result: SortOption? = null
    // Starts with every bit set; bits 0, 1 and 2 are cleared when id, name and selected are read,
    // so a bit that is still set marks a constructor argument that was absent.
    var mask0 = -1
    var isSelected: Boolean? = null

    reader.beginObject()
    var id: String? = null
    var name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          selected = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("selected",
              "selected", reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          isSelected = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isSelected", "isSelected", reader)
        }
      }
    }
    reader.endObject()
    // -8 is -1 with the low three bits cleared, so all three arguments were present, the
    // constructor runs directly, and selected!! cannot fail. For example, reading only "id" leaves
    // -2, which takes the reflective path.
    result = if (mask0 == -8) {
      SortOption(
          id = id,
          name = name,
          selected = selected!!
      )
    } else {
      // Matches the Kotlin defaults constructor: the three arguments, then the mask whose set bits
      // pick defaults, then a marker passed as null.
      val localConstructor: Constructor<SortOption> = this.constructorRef ?:
          SortOption::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          id,
          name,
          selected,
          mask0,
          null
      )
    }
    return result.apply {
      // isSelected is null only when the key was absent, because a JSON null throws above; in that
      // case the object's own value is kept.
      this.isSelected = isSelected ?: this.isSelected
    }
  }

  override fun toJson(writer: JsonWriter, value: SortOption?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("selected")
    intAdapter.toJson(writer, value.selected)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value.isSelected)
    writer.endObject()
  }
}
