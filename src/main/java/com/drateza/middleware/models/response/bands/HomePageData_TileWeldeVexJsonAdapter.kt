/*
 * Converts JSON objects to and from HomePageData.TileWeldeVex using Moshi, with the delegate
 * adapters looked up once when the adapter is built and shared by both directions. fromJson
 * matches each key by its index in options and records in a bitmask which of the seven constructor
 * parameters were present. It then calls the constructor directly or through the Kotlin defaults
 * constructor. Four further properties are assigned after construction, and only when their key
 * appeared. toJson writes all eleven keys in a fixed order.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.drateza.middleware.models.response.weldevex.WeldeVexTile
import java.lang.reflect.Constructor

class HomePageData_TileWeldeVexJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageData.TileWeldeVex>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches 0 to 10
   * in fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("start", "order", "type",
      "count", "recommendationIds", "aspectRatio", "dyTiles", "bandName", "contentListId",
      "slotId", "title")

  /**
   * Shared by start, order and count.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "start")

  /**
   * Shared by type, bandName, contentListId, slotId and title; all of these accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "recommendationIds")

  private val nullableAspectRatioAdapter: JsonAdapter<AspectRatio?> =
      moshi.adapter(AspectRatio::class.java, emptySet(), "aspectRatio")

  /**
   * Feeds dyTiles, the only non-primitive field whose null is rejected in fromJson.
   */
  private val mutableListOfWeldeVexTileAdapter: JsonAdapter<MutableList<WeldeVexTile>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, WeldeVexTile::class.java),
      emptySet(), "dyTiles")

  /**
   * Filled lazily on the first read that lacks a constructor parameter. Two threads may each look
   * it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<HomePageData.TileWeldeVex>? = null

  override fun toString(): String {
    return buildString(51) {
      append("GeneratedJsonAdapter(").append("HomePageData.TileWeldeVex").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): HomePageData.TileWeldeVex {
    // The zeros are placeholders. When a key is absent its mask bit stays set, and the defaults
    // constructor ignores the value passed for it.
    var start: Int? = 0
    var order: Int? = 0
    var type: String? = null
    var count: Int? = 0
    var recommendationIds: Array<String>? = null
    var aspectRatio: AspectRatio? = null
    var dyTiles: MutableList<WeldeVexTile>? = null
    var bandName: String? = null
    var contentListId: String? = null
    var slotId: String? = null
    var title: String? = null
    reader.beginObject()
    // Starts with every bit set. Bits 0 to 6 match the seven constructor parameters in order, and
    // each one found clears its bit.
    var mask0 = -1
    // These four are not constructor parameters, so the flags tell an absent key apart from an
    // explicit null.
    var bandName_Set  = false
    var contentListId_Set  = false
    var slotId_Set  = false
    var title_Set  = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          start = intAdapter.fromJson(reader)
          // A JSON null for a non-null Int fails here rather than being treated as missing.
          if (start == null) {
            throw Util.unexpectedNull("start", "start", reader)
          }
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          order = intAdapter.fromJson(reader)
          if (order == null) {
            throw Util.unexpectedNull("order", "order", reader)
          }
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          count = intAdapter.fromJson(reader)
          if (count == null) {
            throw Util.unexpectedNull("count", "count", reader)
          }
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          recommendationIds = nullableArrayOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          aspectRatio = nullableAspectRatioAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          dyTiles = mutableListOfWeldeVexTileAdapter.fromJson(reader)
          // dyTiles may be omitted but not given as null.
          if (dyTiles == null) {
            throw Util.unexpectedNull("dyTiles", "dyTiles", reader)
          }
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          bandName = nullableStringAdapter.fromJson(reader)
          bandName_Set = true
        }
        8 -> {
          contentListId = nullableStringAdapter.fromJson(reader)
          contentListId_Set = true
        }
        9 -> {
          slotId = nullableStringAdapter.fromJson(reader)
          slotId_Set = true
        }
        10 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader aligned on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var result: HomePageData.TileWeldeVex
    // 0xFFFFFF80 means bits 0 to 6 are all cleared, so every parameter was read. For example, if
    // only count is missing, bit 3 stays set and mask0 is 0xFFFFFF88, which takes the reflection
    // path.
    if (mask0 == 0xFFFFFF80.toInt()) {
      // All parameters default value mask is set, Use direct constructor
      result = HomePageData.TileWeldeVex(
          start = start!!,
          order = order!!,
          type = type,
          count = count!!,
          recommendationIds = recommendationIds,
          aspectRatio = aspectRatio,
          dyTiles = dyTiles!!
      )
    } else {
      // Default value mask is set, Use reflection constructor with default parameter
      var localConstructor = constructorRef
      if (localConstructor == null) {
          // Lists the seven parameter types, then the Int mask, then the marker type that the
          // Kotlin defaults constructor takes.
          localConstructor = HomePageData.TileWeldeVex::class.java.getDeclaredConstructor(
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType,
              String::class.java,
              Int::class.javaPrimitiveType,
              Array<String>::class.java,
              AspectRatio::class.java,
              MutableList::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
              constructorRef = it
          }
      }
      // For each bit still set in mask0, the constructor uses that parameter's declared default in
      // place of the placeholder passed.
      result = localConstructor.newInstance(
          start,
          order,
          type,
          count,
          recommendationIds,
          aspectRatio,
          dyTiles,
          mask0,
          null
      )
    }
    // Assigning only when present leaves an absent key at whatever value the constructor gave it.
    if (bandName_Set) result.bandName = bandName
    if (contentListId_Set) result.contentListId = contentListId
    if (slotId_Set) result.slotId = slotId
    if (title_Set) result.title = title
    return result
  }

  override fun toJson(writer: JsonWriter,
      value_: HomePageData.TileWeldeVex?) {
    // Only a non-null object can be written; nulls must go through a nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, including properties that are null.
    writer.beginObject()
    writer.name("start")
    intAdapter.toJson(writer, value_.start)
    writer.name("order")
    intAdapter.toJson(writer, value_.order)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("count")
    intAdapter.toJson(writer, value_.count)
    writer.name("recommendationIds")
    nullableArrayOfStringAdapter.toJson(writer, value_.recommendationIds)
    writer.name("aspectRatio")
    nullableAspectRatioAdapter.toJson(writer, value_.aspectRatio)
    writer.name("dyTiles")
    mutableListOfWeldeVexTileAdapter.toJson(writer, value_.dyTiles)
    writer.name("bandName")
    nullableStringAdapter.toJson(writer, value_.bandName)
    writer.name("contentListId")
    nullableStringAdapter.toJson(writer, value_.contentListId)
    writer.name("slotId")
    nullableStringAdapter.toJson(writer, value_.slotId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
