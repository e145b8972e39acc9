/*
 * Converts DYItem to and from JSON using Moshi's streaming JsonReader and JsonWriter. The
 * constructor builds two delegate adapters from the supplied Moshi instance, one for nullable
 * strings and one for nullable string lists, and both directions share them. Reading matches each
 * incoming name by index against a fixed option table and holds the values in locals until the
 * object is closed. Writing sends the eleven names in the same fixed order, each followed by its
 * value through the matching delegate.
 */
package com.drateza.middleware.models.response.weldevex

import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DYItemJsonAdapter(
  moshi: Moshi
) : com.squareup.moshi.JsonAdapter<DYItem>() {
  /**
   * The position of each name here is the index that selectName returns, and the when branches in
   * fromJson rely on it. For example, "sku" is 0, "categories" is 3 and "category_3_id" is 6.
   * Reordering this list without changing those branches would put values into the wrong
   * properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sku",
      "name", "image_url", "categories", "category_1_id", "category_2_id", "category_3_id",
      "category_4_id", "category_5_id", "category_6_id", "category_7_id")

  /**
   * A single instance serves all ten string properties, including sku, name, image_url and the
   * seven category ids.
   */
  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "sku")

  /**
   * Built for the parameterized type List<String>, so the delegate knows the element type when it
   * reads the categories array.
   */
  private val nullableListOfStringAdapter: com.squareup.moshi.JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

  override fun toString(): String = "GeneratedJsonAdapter(DYItem)"

  /**
   * Duplicate names are not rejected, so a later occurrence overwrites the earlier value. A name
   * that never appears leaves its local, and therefore its property, null.
   */
  override fun fromJson(reader: JsonReader): DYItem {
    var sku: String? = null
    var name: String? = null
    var image_url: String? = null
    var categories: List<String>? = null
    var categoryId1: String? = null
    var categoryId2: String? = null
    var categoryId3: String? = null
    var categoryId4: String? = null
    var categoryId5: String? = null
    var categoryId6: String? = null
    var categoryId7: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sku = nullableStringAdapter.fromJson(reader)
        1 -> name = nullableStringAdapter.fromJson(reader)
        2 -> image_url = nullableStringAdapter.fromJson(reader)
        3 -> categories = nullableListOfStringAdapter.fromJson(reader)
        4 -> categoryId1 = nullableStringAdapter.fromJson(reader)
        5 -> categoryId2 = nullableStringAdapter.fromJson(reader)
        6 -> categoryId3 = nullableStringAdapter.fromJson(reader)
        7 -> categoryId4 = nullableStringAdapter.fromJson(reader)
        8 -> categoryId5 = nullableStringAdapter.fromJson(reader)
        9 -> categoryId6 = nullableStringAdapter.fromJson(reader)
        10 -> categoryId7 = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value has to be skipped as well as the name. Otherwise the next selectName call
          // would meet that value where it expects a name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so a caller reading an enclosing array or object stays correctly
    // positioned.
    reader.endObject()
    return DYItem(
        sku = sku,
        name = name,
        image_url = image_url,
        categories = categories,
        categoryId1 = categoryId1,
        categoryId2 = categoryId2,
        categoryId3 = categoryId3,
        categoryId4 = categoryId4,
        categoryId5 = categoryId5,
        categoryId6 = categoryId6,
        categoryId7 = categoryId7
    )
  }

  /**
   * Names go out in the same order as the options table. Unknown keys that fromJson skipped are
   * not written back.
   */
  override fun toJson(writer: JsonWriter, value_: DYItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    nullableStringAdapter.toJson(writer, value_.sku)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("image_url")
    nullableStringAdapter.toJson(writer, value_.image_url)
    writer.name("categories")
    nullableListOfStringAdapter.toJson(writer, value_.categories)
    writer.name("category_1_id")
    nullableStringAdapter.toJson(writer, value_.categoryId1)
    writer.name("category_2_id")
    nullableStringAdapter.toJson(writer, value_.categoryId2)
    writer.name("category_3_id")
    nullableStringAdapter.toJson(writer, value_.categoryId3)
    writer.name("category_4_id")
    nullableStringAdapter.toJson(writer, value_.categoryId4)
    writer.name("category_5_id")
    nullableStringAdapter.toJson(writer, value_.categoryId5)
    writer.name("category_6_id")
    nullableStringAdapter.toJson(writer, value_.categoryId6)
    writer.name("category_7_id")
    nullableStringAdapter.toJson(writer, value_.categoryId7)
    writer.endObject()
  }
}
