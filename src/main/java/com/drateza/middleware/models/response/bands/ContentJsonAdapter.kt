/*
 * Converts Content to and from JSON objects for Moshi. fromJson reads keys in any order into
 * locals and marks each key it sees in a bit mask. When all fifteen keys appeared, it calls the
 * ordinary constructor. Otherwise it calls Kotlin's synthetic defaults constructor, found by
 * reflection and cached, so missing keys take their declared defaults. toJson writes all fifteen
 * keys in a fixed order, using per-type adapters fetched from the Moshi instance once, at
 * construction.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.category.Redirect
import java.lang.reflect.Constructor

class ContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Content>() {
  /**
   * selectName reports key i in this list as index i, so the order here must match the when
   * branches in fromJson and the bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("categoryId",
      "search", "url", "imageUrl", "type", "contentId", "name", "productId", "htmlContentId",
      "linkId", "legalText", "pageId", "isLegalTextOpen", "redirect", "dySmartObjectId")

  /**
   * One String? adapter is shared by all fourteen string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "categoryId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isLegalTextOpen")

  private val nullableRedirectAdapter: JsonAdapter<Redirect?> =
      moshi.adapter(Redirect::class.java, emptySet(), "redirect")

  /**
   * Cached reflective constructor, volatile so a value stored by one thread is seen by others; a
   * race only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Content>? = null
  /**
   * The capacity 29 is the exact length of GeneratedJsonAdapter(Content): 21 + 7 + 1 characters.
   */
  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Content").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): Content {
    var categoryId: String? = null
    var search: String? = null
    var url: String? = null
    var imageUrl: String? = null
    var type: String? = null
    var contentId: String? = null
    var name: String? = null
    var productId: String? = null
    var htmlContentId: String? = null
    var linkId: String? = null
    var legalText: String? = null
    var pageId: String? = null
    // Starts as false, but that value reaches Content only through the direct constructor, which
    // runs only when the key was read.
    var isLegalTextOpen: Boolean? = false
    var redirect: Redirect? = null
    var dySmartObjectId: String? = null
    // All bits set means every parameter still wants its default; each key that is read clears its
    // own bit, 1 shl index.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are dropped along with their values, so extra fields in the response
          // don't make parsing fail.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          search = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        5 -> {
          contentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32.inv())
        }
        6 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64.inv())
        }
        7 -> {
          productId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (128.inv())
        }
        8 -> {
          htmlContentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (256.inv())
        }
        9 -> {
          linkId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (512.inv())
        }
        10 -> {
          legalText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1024.inv())
        }
        11 -> {
          pageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2048.inv())
        }
        12 -> {
          // This is the only non-null property: a JSON null for isLegalTextOpen throws, whereas
          // nulls for the other keys simply become null.
          isLegalTextOpen = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "isLegalTextOpen", "isLegalTextOpen", reader)
          mask0 = mask0 and (4096.inv())
        }
        13 -> {
          redirect = nullableRedirectAdapter.fromJson(reader)
          mask0 = mask0 and (8192.inv())
        }
        14 -> {
          dySmartObjectId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16384.inv())
        }
      }
    }
    reader.endObject()
    // -32768 is -1 with the low fifteen bits cleared, meaning all fifteen keys were present. For
    // example, a body with only categoryId and url leaves -1 and not 1 and not 4 = -6, so the
    // synthetic path runs.
    if (mask0 == -32768) {
      return Content(
        categoryId = categoryId,
        search = search,
        url = url,
        imageUrl = imageUrl,
        type = type,
        contentId = contentId,
        name = name,
        productId = productId,
        htmlContentId = htmlContentId,
        linkId = linkId,
        legalText = legalText,
        pageId = pageId,
        isLegalTextOpen = isLegalTextOpen!!,
        redirect = redirect,
        dySmartObjectId = dySmartObjectId
      )
    } else {
      // The parameter list must mirror Content's primary constructor in order and type, followed
      // by the Int mask and the marker. Any change to Content's properties needs the same change
      // here, or the lookup throws.
      val localConstructor: Constructor<Content> = this.constructorRef ?:
          Content::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Redirect::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Set bits in mask0 tell the synthetic constructor which arguments to replace with their
      // declared defaults; the marker slot takes null.
      return localConstructor.newInstance(
          categoryId,
          search,
          url,
          imageUrl,
          type,
          contentId,
          name,
          productId,
          htmlContentId,
          linkId,
          legalText,
          pageId,
          isLegalTextOpen,
          redirect,
          dySmartObjectId,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Content?) {
    // Null values are refused here; callers writing a nullable Content need the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written even when its value is null; whether those nulls appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("categoryId")
    nullableStringAdapter.toJson(writer, value_.categoryId)
    writer.name("search")
    nullableStringAdapter.toJson(writer, value_.search)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("productId")
    nullableStringAdapter.toJson(writer, value_.productId)
    writer.name("htmlContentId")
    nullableStringAdapter.toJson(writer, value_.htmlContentId)
    writer.name("linkId")
    nullableStringAdapter.toJson(writer, value_.linkId)
    writer.name("legalText")
    nullableStringAdapter.toJson(writer, value_.legalText)
    writer.name("pageId")
    nullableStringAdapter.toJson(writer, value_.pageId)
    writer.name("isLegalTextOpen")
    booleanAdapter.toJson(writer, value_.isLegalTextOpen)
    writer.name("redirect")
    nullableRedirectAdapter.toJson(writer, value_.redirect)
    writer.name("dySmartObjectId")
    nullableStringAdapter.toJson(writer, value_.dySmartObjectId)
    writer.endObject()
  }
}
