/*
 * Converts DyApiSelector to and from a JSON object with the keys "names" and "groups". fromJson
 * matches each key against options and stores its value. It records in mask0 whether "groups" was
 * read, and that decides between the plain constructor and a cached reflective one that fills in
 * defaults. toJson writes both names in a fixed order.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class DyApiSelectorJsonAdapter(moshi: Moshi) : JsonAdapter<DyApiSelector>() {
  /**
   * The order here sets the indexes that selectName returns: 0 for "names" and 1 for "groups". Any
   * other key returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("names", "groups")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "names")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "groups")

  @Volatile
  private var constructorRef: Constructor<DyApiSelector>? = null

  /**
   * The capacity of 35 is the exact length of "GeneratedJsonAdapter(DyApiSelector)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("DyApiSelector").append(')') }

  override fun fromJson(reader: JsonReader): DyApiSelector {
    var names: List<String>? = null
    var groups: List<String>? = null
    // All bits start set. Reading "groups" clears bit 1, so a bit that is still set means that
    // parameter should take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for "names" fails here with unexpectedNull. An absent "names" key
        // fails later with missingProperty.
        0 -> names = listOfStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("names", "names", reader)
        1 -> {
          groups = nullableListOfStringAdapter.fromJson(reader)
          // $mask is inverted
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
    // This is true only when "groups" was read. For example, {"names":["a"],"groups":null} turns
    // -1 into 0xfffffffd, so the plain constructor runs with groups = null.
    if (mask0 == 0xfffffffd.toInt()) {
      return DyApiSelector(
          names = names ?: throw Util.missingProperty("names", "names", reader),
          groups = groups
      )
    } else {
      // For example, {"names":["a"]} leaves mask0 at -1 with bit 1 set, so this Kotlin
      // default-argument constructor supplies the default for groups. Its arguments are the
      // values, the mask and a null marker.
      val localConstructor: Constructor<DyApiSelector> = this.constructorRef ?:
          DyApiSelector::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          names ?: throw Util.missingProperty("names", "names", reader),
          groups,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DyApiSelector?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("names")
    listOfStringAdapter.toJson(writer, value_.names)
    writer.name("groups")
    nullableListOfStringAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
