/*
 * Converts StandardOffer to and from JSON with Moshi, using per-type adapters obtained once from
 * the Moshi instance when the adapter is built. fromJson reads keys in any order and records in a
 * bit mask which of the nine it saw. If all nine were present it calls the primary constructor.
 * Otherwise it calls Kotlin's default-arguments constructor through cached reflection, so missing
 * keys take their declared defaults. toJson writes all nine keys in a fixed order.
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

class StandardOfferJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StandardOffer>() {
    /**
     * The position of each key is the index selectName returns, and index n also picks mask bit n,
     * so this order must match the when branches below and the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offerId",
        "longDescription", "category", "expiryDate", "promotionId", "imageRequired",
        "imageUrl", "badges", "brands")

    /**
     * One nullable String adapter serves all five String properties; the trailing name is only
     * used by Moshi when reporting errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "offerId")

    private val nullableInstantAdapter: JsonAdapter<Instant?> = moshi.adapter(Instant::class.java,
        emptySet(), "expiryDate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "imageRequired")

    private val listOfBadgeAdapter: JsonAdapter<List<Badge>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Badge::class.java),
            emptySet(), "badges")

    private val listOfBrandAdapter: JsonAdapter<List<Brand>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Brand::class.java),
            emptySet(), "brands")

    /**
     * The reflective constructor lookup runs once and the result is stored here for reuse;
     * volatile makes a stored value visible to other threads calling fromJson.
     */
    @Volatile
    private var constructorRef: Constructor<StandardOffer>? = null

    override fun toString(): String {
        return buildString(35) { append("GeneratedJsonAdapter(").append("StandardOffer").append(')') }
    }

    override fun fromJson(reader: JsonReader): StandardOffer? {
        var offerId: String? = null
        var longDescription: String? = null
        var category: String? = null
        var expiryDate: Instant? = null
        var promotionId: String? = null
        // Starts as false rather than null so the value passed to the primitive boolean parameter
        // of the reflective constructor is never null, since reflection cannot unbox null.
        var imageRequired: Boolean? = false
        var imageUrl: String? = null
        var badges: List<Badge>? = null
        var brands: List<Brand>? = null
        // All 32 bits start set; bits 0 to 8 stand for the nine keys in options order, and a bit
        // still set means that key never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1, and that name and its whole value are skipped, so extra
            // fields are ignored.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    offerId = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so offerId becomes null through
                    // the value rather than through the default; for nullable fields the outcome
                    // is the same.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    longDescription = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    expiryDate = nullableInstantAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    promotionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    imageRequired = booleanAdapter.fromJson(reader)
                    // imageRequired, badges and brands are non-null in the model, so a key present
                    // with JSON null fails with a JsonDataException naming the property instead of
                    // falling back to the default.
                    if (imageRequired == null) {
                        throw Util.unexpectedNull("imageRequired", "imageRequired", reader)
                    }
                    mask = mask and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    badges = listOfBadgeAdapter.fromJson(reader)
                    if (badges == null) {
                        throw Util.unexpectedNull("badges", "badges", reader)
                    }
                    mask = mask and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    brands = listOfBrandAdapter.fromJson(reader)
                    if (brands == null) {
                        throw Util.unexpectedNull("brands", "brands", reader)
                    }
                    mask = mask and 0xFFFFFEFF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFE00 is -1 with bits 0 to 8 cleared, meaning every key appeared. If only offerId
        // and badges arrived, bits 0 and 7 are cleared, giving 0xFFFFFF7E, and this test fails.
        return if (mask == 0xFFFFFE00.toInt()) {
            StandardOffer(
                offerId = offerId,
                longDescription = longDescription,
                category = category,
                expiryDate = expiryDate,
                promotionId = promotionId,
                imageRequired = imageRequired!!,
                imageUrl = imageUrl,
                badges = badges!!,
                brands = brands!!
            )
        } else {
            // The synthetic constructor takes the nine properties, then the mask as an int, then a
            // DefaultConstructorMarker. Kotlin substitutes the declared default for each parameter
            // whose mask bit is still set.
            val localConstructor: Constructor<StandardOffer> = this.constructorRef ?:
            StandardOffer::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                Instant::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // Unseen parameters arrive as their null or false placeholders and are replaced by
            // defaults: with mask 0xFFFFFF7E, imageRequired becomes false and brands an empty
            // list. The trailing null fills the marker slot.
            localConstructor.newInstance(offerId, longDescription, category, expiryDate,
                promotionId, imageRequired, imageUrl, badges, brands, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StandardOffer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. Null nullable properties pass through the nullable
        // adapters, and whether their key then appears depends on the writer's serializeNulls
        // setting.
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
        writer.endObject()
    }
}
