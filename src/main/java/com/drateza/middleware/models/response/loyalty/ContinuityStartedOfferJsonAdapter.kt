/*
 * Converts ContinuityStartedOffer to and from JSON with Moshi, handing each property to an adapter
 * obtained from the Moshi instance at construction. fromJson matches object names by their
 * position in options and records in a bit mask which defaulted properties appeared. It then
 * builds the object through the ordinary constructor when all nine appeared, or through a cached
 * reflective constructor that takes the mask. toJson writes every property in a fixed order under
 * the same names. The constructor reference is the only field that changes after construction.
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

internal class ContinuityStartedOfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContinuityStartedOffer>() {
    /**
     * Capacity 44 is the exact length of the text: 21 characters of prefix, 22 of class name and 1
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ContinuityStartedOffer").append(')')
    }

    /**
     * The order here defines the indices selectName returns, so the when branches in fromJson must
     * follow it: offerId is 0 and qualification is 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offerId", "longDescription",
            "category", "expiryDate", "promotionId", "imageRequired", "imageUrl", "badges",
            "brands", "qualification")

    /**
     * One adapter serves all five String? properties; a JSON null for any of them comes back as
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "offerId")

    private val nullableInstantAdapter: JsonAdapter<Instant?> =
            moshi.adapter(Instant::class.java, emptySet(), "expiryDate")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "imageRequired")

    /**
     * Types.newParameterizedType builds the List<Badge> type at runtime so Moshi can resolve an
     * adapter for the element type, which a plain class literal cannot express.
     */
    private val listOfBadgeAdapter: JsonAdapter<List<Badge>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Badge::class.java),
            emptySet(), "badges")

    private val listOfBrandAdapter: JsonAdapter<List<Brand>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Brand::class.java), emptySet(),
            "brands")

    private val qualificationAdapter: JsonAdapter<Qualification> =
            moshi.adapter(Qualification::class.java, emptySet(), "qualification")

    @Volatile
    private var constructorRef: Constructor<ContinuityStartedOffer>? = null

    /**
     * Properties absent from the JSON keep the initial values below, and each property that is
     * read clears its bit, so the constructor can tell an absent name from an explicit value.
     */
    public override fun fromJson(reader: JsonReader): ContinuityStartedOffer {
        var offerId: String? = null
        var longDescription: String? = null
        var category: String? = null
        var expiryDate: Instant? = null
        var promotionId: String? = null
        // Starts as false so the reflective constructor receives a non-null primitive; if the name
        // never appears, its mask bit stays set and the class default replaces this value.
        var imageRequired: Boolean? = false
        var imageUrl: String? = null
        var badges: List<Badge>? = null
        var brands: List<Brand>? = null
        var qualification: Qualification? = null
        // Each cleared bit marks a defaulted property that was present in the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the next name in options, or -1 for a name not
            // listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    offerId = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0; offerId through brands each own one bit in order, from bit 0
                    // to bit 8.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    longDescription = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    expiryDate = nullableInstantAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    promotionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // A JSON null is rejected for imageRequired, badges, brands and qualification,
                    // while the string and Instant properties accept it.
                    imageRequired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageRequired", "imageRequired", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    badges = listOfBadgeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("badges", "badges", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    brands = listOfBrandAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brands", "brands", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                // qualification clears no bit because it has no default; it must appear in every
                // object, which is checked once the loop ends.
                9 -> qualification = qualificationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qualification", "qualification", reader)
            }
        }
        reader.endObject()
        // 0xfffffe00 is -1 with bits 0 to 8 cleared, so this holds only when all nine defaulted
        // properties appeared and no default is needed. Example: if only imageUrl (bit 6) is
        // absent, mask is 0xfffffe40 and the else branch runs.
        return if (mask == 0xfffffe00.toInt()) {
            // The casts rely on all three names having been read and null-checked, which the mask
            // test guarantees; a missing qualification still throws here.
            ContinuityStartedOffer(offerId, longDescription, category, expiryDate, promotionId,
                    imageRequired as Boolean,
                    imageUrl, badges as List<Badge>, brands as List<Brand>,
                    qualification ?: throw Util.missingProperty("qualification", "qualification", reader))
        } else {
            // The reflective constructor takes the ten properties, then the mask and a marker
            // parameter, and uses the class default for each parameter whose mask bit is still
            // set.
            val localConstructor: Constructor<ContinuityStartedOffer> = this.constructorRef
                    ?: ContinuityStartedOffer::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Instant::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, List::class.java,
                    List::class.java, Qualification::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; qualification is checked first, so a
            // missing value raises the same missingProperty error as the direct path.
            localConstructor.newInstance(offerId, longDescription, category, expiryDate, promotionId,
                    imageRequired,
                    imageUrl, badges, brands,
                    qualification ?: throw Util.missingProperty("qualification", "qualification", reader),
                    mask, null)
        }
    }

    /**
     * Passes every property, null or not, to its adapter in the options order; a null value_
     * throws, so callers holding a nullable value must wrap this adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: ContinuityStartedOffer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
