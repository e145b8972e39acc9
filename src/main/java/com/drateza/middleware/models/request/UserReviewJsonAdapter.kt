/*
 * Converts UserReview objects to and from JSON objects with Moshi, handing each property to an
 * adapter obtained from the Moshi instance at construction. Reading collects the five keys in any
 * order into local variables and skips unknown keys. It rejects title, reviewText, rating or user
 * when one is an explicit null or is absent. A bit mask records whether media appeared: if it did,
 * the ordinary constructor runs, and if not, a reflectively found synthetic constructor supplies
 * media's default. Writing emits all five keys in a fixed order.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserReviewJsonAdapter(moshi: Moshi) : JsonAdapter<UserReview>() {
    /**
     * Key order fixes the indices selectName returns, so 0 is title and 4 is media in the when
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "reviewText",
            "rating", "user", "media")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "rating")

    private val reviewUserAdapter: JsonAdapter<ReviewUser> =
            moshi.adapter(ReviewUser::class.java, emptySet(), "user")

    private val nullableReviewMediaAdapter: JsonAdapter<ReviewMedia?> =
            moshi.adapter(ReviewMedia::class.java, emptySet(), "media")

    /**
     * Holds the synthetic default-arguments constructor after its first lookup; volatile makes the
     * stored reference visible to other threads, and a concurrent first use just looks it up
     * again.
     */
    @Volatile
    private var constructorRef: Constructor<UserReview>? = null

    /**
     * Capacity 32 is exactly the length of "GeneratedJsonAdapter(UserReview)": 21 + 10 + 1
     * characters.
     */
    override fun toString(): String = buildString(
            capacity = 32,
            builderAction = {
                append("GeneratedJsonAdapter(").append("UserReview").append(')')
            })

    override fun fromJson(reader: JsonReader): UserReview {
        reader.beginObject()
        var title: String? = null
        var reviewText: String? = null
        var rating: Int? = null
        var user: ReviewUser? = null
        var media: ReviewMedia? = null
        // Cleared bits mark defaulted properties that were present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a key not in options, so both the name and its value
                    // are skipped and parsing continues.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                1 -> reviewText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "reviewText", "reviewText", reader)
                2 -> rating = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rating",
                        "rating", reader)
                3 -> user = reviewUserAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user",
                        "user", reader)
                4 -> {
                    media = nullableReviewMediaAdapter.fromJson(reader)
                    // Only media has a mask bit: clearing bit 4 (value 16) turns -1 into
                    // 0xffffffef, even when the value read was null, because an explicit null
                    // still counts as present.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Equality means media was present, so every argument is known and the ordinary
        // constructor is enough; in either branch a missing required key throws here.
        return if (mask0 == 0xffffffef.toInt()) {
            UserReview(
                    title = title ?: throw Util.missingProperty("title", "title", reader),
                    reviewText = reviewText ?: throw Util.missingProperty("reviewText", "reviewText",
                            reader),
                    rating = rating ?: throw Util.missingProperty("rating", "rating", reader),
                    user = user ?: throw Util.missingProperty("user", "user", reader),
                    media = media
            )
        } else {
            // The synthetic constructor takes the five properties, then the mask and a marker;
            // with mask0 still -1, the set bit 4 makes it use media's default value in place of
            // the null passed.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<UserReview> = this.constructorRef ?:
                    UserReview::class.java.getDeclaredConstructor(
                            String::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            ReviewUser::class.java,
                            ReviewMedia::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                    title ?: throw Util.missingProperty("title", "title", reader),
                    reviewText ?: throw Util.missingProperty("reviewText", "reviewText", reader),
                    rating ?: throw Util.missingProperty("rating", "rating", reader),
                    user ?: throw Util.missingProperty("user", "user", reader),
                    media,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UserReview?) {
        // A null value is rejected; wrapping this adapter with nullSafe lets nulls through.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("reviewText")
        stringAdapter.toJson(writer, value.reviewText)
        writer.name("rating")
        intAdapter.toJson(writer, value.rating)
        writer.name("user")
        reviewUserAdapter.toJson(writer, value.user)
        writer.name("media")
        nullableReviewMediaAdapter.toJson(writer, value.media)
        writer.endObject()
    }
}
