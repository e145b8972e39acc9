/*
 * Decodes and encodes ContinuityOffer with Moshi, handing each property to a sub-adapter obtained
 * from the Moshi instance at construction. fromJson walks the object once, matches each key by its
 * index in options, stores the value in a local and clears one bit of mask0 for each defaulted
 * property it sees. When the object ends, the mask decides the constructor: the public one if all
 * nine defaulted properties were present, otherwise the defaulting constructor, found once by
 * reflection and cached in constructorRef. toJson hands all ten properties to the writer in a
 * fixed order.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.threeten.bp.Instant
import java.lang.reflect.Constructor

public class ContinuityOfferJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContinuityOffer>() {
  /**
   * The order of these names fixes the indices that selectName returns. It must stay in step with
   * the branches of the when in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("offerId", "longDescription",
      "category", "expiryDate", "promotionId", "imageRequired", "imageUrl", "badges", "brands",
      "qualification")

  /**
   * One String adapter serves all five nullable string properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "offerId")

  private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java,
      emptySet(), "expiryDate")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "imageRequired")

  private val listOfBadgeAdapter: JsonAdapter<List<Badge>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Badge::class.java), emptySet(),
      "badges")

  private val listOfBrandAdapter: JsonAdapter<List<Brand>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Brand::class.java), emptySet(),
      "brands")

  private val qualificationAdapter: JsonAdapter<Qualification> =
      moshi.adapter(Qualification::class.java, emptySet(), "qualification")

  @Volatile
  private var constructorRef: Constructor<ContinuityOffer>? = null

  public override fun toString(): String = "GeneratedJsonAdapter(ContinuityOffer)"

  public override fun fromJson(reader: JsonReader): ContinuityOffer {
    var offerId: String? = null
    var longDescription: String? = null
    var category: String? = null
    var expiryDate: Instant? = null
    var promotionId: String? = null
    var imageRequired: Boolean = false
    // Each cleared bit marks a defaulted property that was present in the JSON.
    var mask0 = -1
    var imageUrl: String? = null
    var badges: List<Badge>? = null
    var brands: List<Brand>? = null
    var qualification: Qualification? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          offerId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          longDescription = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          expiryDate = nullableInstantAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          promotionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          // A JSON null here throws unexpectedNull instead of falling back to false, because
          // imageRequired is a non-null Boolean.
          imageRequired = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("imageRequired", "imageRequired", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          imageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          badges = listOfBadgeAdapter.fromJson(reader)
          // A present but null list is an error. Only an absent key leads to the empty-list
          // default.
          badges = badges ?: throw Util.unexpectedNull("badges", "badges", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          brands = listOfBrandAdapter.fromJson(reader)
          brands = brands ?: throw Util.unexpectedNull("brands", "brands", reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          qualification = qualificationAdapter.fromJson(reader)
          // This branch clears no mask bit because qualification has no default. If it is absent,
          // missingProperty is thrown after the loop.
          qualification =
              qualification ?: throw Util.unexpectedNull("qualification", "qualification", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes any nested object or array under the unknown key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The nine defaulted properties use bits 0x1 to 0x100, so seeing all of them clears the low
    // nine bits of -1 and leaves 0xfffffe00. If, for example, only offerId and qualification
    // arrive, mask0 is 0xfffffffe and the else branch runs.
    if (mask0 == 0xfffffe00.toInt()) {
      // Property subset matches public constructor signature parameters, use it
      return ContinuityOffer(
        offerId,
        longDescription,
        category,
        expiryDate,
        promotionId,
        imageRequired,
        imageUrl,
        badges as List<Badge>,
        brands as List<Brand>,
        qualification ?: throw Util.missingProperty("qualification", "qualification", reader)
      )
    } else {
      // We have to use the defaulting constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructorRef = constructorRef
      // The parameter types are the ten properties, then the Int bitmask and then the marker type
      // that picks out the defaulting constructor. Adding or changing a ContinuityOffer property
      // means updating this list and the arguments below together.
      val constructor = localConstructorRef ?: ContinuityOffer::class.java.getDeclaredConstructor(
          String::class.java, String::class.java, String::class.java, Instant::class.java,
          String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java,
          List::class.java, List::class.java, Qualification::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // Each parameter whose mask bit is still set gets its declared default, so the nulls passed
      // for absent badges or brands become empty lists. p11 only fills the marker slot.
      return constructor.newInstance(
        /* p0 = */ offerId,
        /* p1 = */ longDescription,
        /* p2 = */ category,
        /* p3 = */ expiryDate,
        /* p4 = */ promotionId,
        /* p5 = */ imageRequired,
        /* p6 = */ imageUrl,
        /* p7 = */ badges,
        /* p8 = */ brands,
        /* p9 = */ qualification ?: throw Util.missingProperty("qualification", "qualification",
            reader),
        /* p10 = */ mask0,
        /* p11 = */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ContinuityOffer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Properties go out in declaration order, using the same sub-adapters that fromJson uses.
    writer.beginObject()
    writer.name("offerId")
    nullableStringAdapter.toJson(writer, value_.offerId)
    writer.name("longDescription")
    nullableStringAdapter.toJson(writer, value_.longDescription)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("expiryDate")
    nullableInstantAdapter.toJson(writer, value_.expiryDate)
    writer.name("promotionId")
    nullableStringAdapter.toJson(writer, value_.promotionId)
    writer.name("imageRequired")
    booleanAdapter.toJson(writer, value_.imageRequired)
    writer.name("imageUrl")
    nullableStringAdapter.toJson(writer, value_.imageUrl)
    writer.name("badges")
    listOfBadgeAdapter.toJson(writer, value_.badges)
    writer.name("brands")
    listOfBrandAdapter.toJson(writer, value_.brands)
    writer.name("qualification")
    qualificationAdapter.toJson(writer, value_.qualification)
    writer.endObject()
  }
}
