/*
 * Converts PageViewRequestData to and from a JSON object with keys "context" and "options". The
 * context is required and non-null, so the adapter checks it rather than tracking it; only the
 * defaulted options property has a bit in the mask. When "options" appeared, fromJson calls the
 * primary constructor. Otherwise it passes the mask to the synthetic defaults constructor, looked
 * up by reflection once and cached, so the declared default applies. toJson writes context first,
 * then options.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageViewRequestDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageViewRequestData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("context", "options")

  private val dyApiPageViewContextAdapter: JsonAdapter<DyApiPageViewContext> =
      moshi.adapter(DyApiPageViewContext::class.java, emptySet(), "context")

  private val nullableDyApiPageViewOptionsAdapter: JsonAdapter<DyApiPageViewOptions?> =
      moshi.adapter(DyApiPageViewOptions::class.java, emptySet(), "options")

  @Volatile
  private var constructorRef: Constructor<PageViewRequestData>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PageViewRequestData").append(')') }

  override fun fromJson(reader: JsonReader): PageViewRequestData {
    var context: DyApiPageViewContext? = null
    var options: DyApiPageViewOptions? = null
    // Only bit 1 is used, matching options' position as the second constructor parameter; bit 0
    // stays set because context has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // this.options is the name table, because the local variable options shadows it here.
      when (reader.selectName(this.options)) {
        0 -> context = dyApiPageViewContextAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("context", "context", reader)
        1 -> {
          options = nullableDyApiPageViewOptionsAdapter.fromJson(reader)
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
    // 0xfffffffd means bit 1 was cleared, so "options" was present, possibly as JSON null, and no
    // default is needed.
    if (mask0 == 0xfffffffd.toInt()) {
      return PageViewRequestData(
          context = context ?: throw Util.missingProperty("context", "context", reader),
          options = options
      )
    }
    val localConstructor = constructorRef ?: PageViewRequestData::class.java.getDeclaredConstructor(
        DyApiPageViewContext::class.java,
        DyApiPageViewOptions::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
    // A missing context throws before the reflective call is made, so the defaults constructor
    // never receives a null for it. The mask here is still -1, so options takes its default.
    return localConstructor.newInstance(
        context ?: throw Util.missingProperty("context", "context", reader),
        options,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value_: PageViewRequestData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("context")
    dyApiPageViewContextAdapter.toJson(writer, value_.context)
    writer.name("options")
    nullableDyApiPageViewOptionsAdapter.toJson(writer, value_.options)
    writer.endObject()
  }
}
