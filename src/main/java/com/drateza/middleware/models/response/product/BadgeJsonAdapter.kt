/*
 * Converts Badge objects to and from JSON with Moshi. fromJson matches each key against a fixed
 * name table, reads its value through a typed delegate adapter and clears a bit in a mask for each
 * of the six properties it sees. The mask then picks between calling the Badge constructor
 * directly and calling, by reflection, the constructor that fills absent properties with defaults.
 * toJson writes the same six names in the same order.
 */
package com.drateza.middleware.models.response.product

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BadgeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Badge>() {
  /**
   * The position of each name is the index selectName returns, so the order here must match the
   * when branches and mask bits below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("badgeId", "priority",
      "badgeKind", "imageUrl", "description", "legalText")

  /**
   * This one String adapter serves all five String properties, not only badgeId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "badgeId")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "priority")

  @Volatile
  private var constructorRef: Constructor<Badge>? = null

  /**
   * The capacity of 27 is the exact length of "GeneratedJsonAdapter(Badge)".
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Badge").append(')') }

  override fun fromJson(reader: JsonReader): Badge? {
    var badgeId: String? = null
    var priority: Int? = null
    var badgeKind: String? = null
    var imageUrl: String? = null
    var description: String? = null
    var legalText: String? = null
    // Every bit starts set, so after the loop the low six bits mark exactly the properties that
    // never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          badgeId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          priority = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          badgeKind = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          legalText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with bits 0 to 5 cleared, so every key appeared, even if its value was JSON null.
    // With only badgeId and priority present the mask is -4 and the else branch runs.
    return if (mask0 == -64) {
      Badge(
          badgeId = badgeId,
          priority = priority,
          badgeKind = badgeKind,
          imageUrl = imageUrl,
          description = description,
          legalText = legalText
      )
    } else {
      // Absent properties are filled in with their defaults by the synthetic constructor
      val localConstructor: Constructor<Badge> = this.constructorRef
          ?: Badge::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // In the mask each set bit tells the Kotlin default-argument constructor to replace that
      // argument with its default, and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          badgeId,
          priority,
          badgeKind,
          imageUrl,
          description,
          legalText,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: Badge?) {
    // A null Badge is rejected here; writing JSON null for it needs the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null property values are written as JSON null or dropped with their names, depending on the
    // writer's serializeNulls setting.
    writer.name("badgeId")
    nullableStringAdapter.toJson(writer, value.badgeId)

    writer.name("priority")
    nullableIntAdapter.toJson(writer, value.priority)

    writer.name("badgeKind")
    nullableStringAdapter.toJson(writer, value.badgeKind)

    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value.imageUrl)

    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)

    writer.name("legalText")
    nullableStringAdapter.toJson(writer, value.legalText)

    writer.endObject()
  }
}
