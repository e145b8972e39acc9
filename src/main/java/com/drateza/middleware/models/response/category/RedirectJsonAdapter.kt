/*
 * Converts Redirect to and from a JSON object keyed redirectedKeyword, sort, filters and
 * redirectedCategory, handing strings, the filter list and the category to adapters obtained from
 * Moshi. fromJson reads keys in any order, skips unknown ones, and clears one bit of a mask for
 * each key it sees. If all four keys appear it calls the constructor directly. Otherwise it calls
 * the cached Kotlin defaults constructor, so missing fields take their null defaults. toJson
 * writes each key in a fixed order.
 */
package com.drateza.middleware.models.response.category

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RedirectJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Redirect>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("redirectedKeyword", "sort", "filters", "redirectedCategory")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "redirectedKeyword")

  /**
   * Types.newParameterizedType keeps the Filter element type, so the list adapter converts each
   * element through Moshi's adapter for Filter.
   */
  private val nullableListOfFilterAdapter: JsonAdapter<List<Filter>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Filter::class.java), emptySet(),
      "filters")

  private val nullableCategoryAdapter: JsonAdapter<Category?> =
      moshi.adapter(Category::class.java, emptySet(), "redirectedCategory")

  @Volatile
  private var constructorRef: Constructor<Redirect>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Redirect").append(')')
    }

  public override fun fromJson(reader: JsonReader): Redirect {
    var redirectedKeyword: String? = null
    var sort: String? = null
    var filters: List<Filter>? = null
    var redirectedCategory: Category? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike the Int fields of RangeValueModel, an explicit JSON null is accepted here and
          // stored, and the key still counts as present in the mask.
          redirectedKeyword = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sort = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          filters = nullableListOfFilterAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          redirectedCategory = nullableCategoryAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      Redirect(redirectedKeyword, sort, filters, redirectedCategory)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Redirect>? = constructorRef
      // The constructor is looked up once and kept in the volatile field; concurrent first calls
      // may each look it up, which only repeats the lookup.
      val constructor: Constructor<Redirect> = if (localConstructor == null) {
        constructorRef = Redirect::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, List::class.java, Category::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        constructorRef!!
      } else {
        localConstructor
      }
      // Example: JSON with only sort leaves mask0 at 0xfffffffd, so bits 0, 2 and 3 tell the
      // constructor to use the null defaults for the other three fields; the trailing null fills
      // the marker parameter.
      constructor.newInstance(redirectedKeyword, sort, filters, redirectedCategory, mask0, null)
    }
  }

  /**
   * A null field is passed to its adapter as null, so whether its key appears in the output
   * depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: Redirect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("redirectedKeyword")
    nullableStringAdapter.toJson(writer, value_.redirectedKeyword)
    writer.name("sort")
    nullableStringAdapter.toJson(writer, value_.sort)
    writer.name("filters")
    nullableListOfFilterAdapter.toJson(writer, value_.filters)
    writer.name("redirectedCategory")
    nullableCategoryAdapter.toJson(writer, value_.redirectedCategory)
    writer.endObject()
  }
}
