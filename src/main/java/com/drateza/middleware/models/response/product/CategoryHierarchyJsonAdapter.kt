/*
 * Converts CategoryHierarchy objects to and from JSON with Moshi. fromJson reads the two known
 * keys, skips any others and records the keys it saw in a two-bit mask. A full mask means a direct
 * constructor call; otherwise a cached reflected constructor fills the missing values with their
 * null defaults. toJson writes both names back in order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryHierarchyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CategoryHierarchy>() {
  /**
   * selectName returns 0 for categoryId and 1 for sizeChartId, which are the branch numbers and
   * bit positions used below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryId", "sizeChartId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "categoryId")

  /**
   * The reflected constructor is stored after its first lookup; concurrent first lookups each
   * store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CategoryHierarchy>? = null

  /**
   * 39 is the exact length of "GeneratedJsonAdapter(CategoryHierarchy)".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CategoryHierarchy").append(')') }

  override fun fromJson(reader: JsonReader): CategoryHierarchy? {
    var categoryId: String? = null
    var sizeChartId: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          sizeChartId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 are both cleared. If only categoryId appeared, the mask is -2, and the
    // reflective branch gives sizeChartId its null default.
    return if (mask0 == -4) {
      CategoryHierarchy(
          categoryId = categoryId,
          sizeChartId = sizeChartId
      )
    } else {
      // Absent properties are filled in with their defaults by the synthetic constructor
      val localConstructor: Constructor<CategoryHierarchy> = this.constructorRef
          ?: CategoryHierarchy::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in the mask select which arguments the default-argument constructor replaces, and
      // the trailing null fills its marker parameter.
      localConstructor.newInstance(
          categoryId,
          sizeChartId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: CategoryHierarchy?) {
    // A null value is refused here; the nullSafe wrapper handles writing JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are always written, but a null value may drop its name when the writer's
    // serializeNulls is off.
    writer.name("categoryId")
    nullableStringAdapter.toJson(writer, value.categoryId)

    writer.name("sizeChartId")
    nullableStringAdapter.toJson(writer, value.sizeChartId)

    writer.endObject()
  }
}
