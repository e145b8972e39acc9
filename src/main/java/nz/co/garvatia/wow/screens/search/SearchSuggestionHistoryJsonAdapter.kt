/*
 * Converts SearchSuggestionHistory to and from a JSON object with the keys historyPhrase and
 * historyCategory. Each value is handed to a nullable String or Category adapter obtained from the
 * supplied Moshi. While reading, a bit mask records which keys appeared, so that absent keys take
 * the data class defaults instead of an explicit null.
 */
package nz.co.garvatia.wow.screens.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.Category
import java.lang.reflect.Constructor

internal class SearchSuggestionHistoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchSuggestionHistory>() {
  /**
   * The index order here drives the when branches in fromJson: 0 is historyPhrase and 1 is
   * historyCategory.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("historyPhrase", "historyCategory")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "historyPhrase")

  private val nullableCategoryAdapter: JsonAdapter<Category?> =
      moshi.adapter(Category::class.java, emptySet(), "historyCategory")

  /**
   * Caches the reflective constructor. Volatile makes a value stored by one thread visible to the
   * others, and a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SearchSuggestionHistory>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SearchSuggestionHistory").append(')') }

  override fun fromJson(reader: JsonReader): SearchSuggestionHistory {
    var historyPhrase: String? = null
    var historyCategory: Category? = null
    // Starts with every bit set. Each key that is found clears its bit, and a bit still set tells
    // the constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          historyPhrase = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          historyCategory = nullableCategoryAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both keys are present, the low two bits are cleared, leaving 0xfffffffc. With only
    // historyPhrase present, mask0 is 0xfffffffe, and the set bit 1 makes historyCategory take its
    // default.
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      SearchSuggestionHistory(
          historyPhrase = historyPhrase,
          historyCategory = historyCategory
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: SearchSuggestionHistory::class.java.getDeclaredConstructor(
          String::class.java,
          Category::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the default-constructor marker parameter.
      localConstructor.newInstance(
          historyPhrase,
          historyCategory,
          mask0,
          null
      )
    }
  }

  /**
   * Both names are always written, even when the property value is null.
   */
  override fun toJson(writer: JsonWriter, value_: SearchSuggestionHistory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("historyPhrase")
    nullableStringAdapter.toJson(writer, value_.historyPhrase)
    writer.name("historyCategory")
    nullableCategoryAdapter.toJson(writer, value_.historyCategory)
    writer.endObject()
  }
}
