/*
 * Converts VoteModel to and from a JSON object with Moshi, reading the keys id, rating, upVotes,
 * downVotes, isThumbsUp and isThumbsDown in any order and skipping unknown ones. All six keys are
 * constructor arguments, so fromJson records which ones appeared in a bit mask. It then calls
 * either the primary constructor or, when some keys are missing, a cached Kotlin defaults
 * constructor found by reflection. toJson writes all six keys back under the same names.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoteModelJsonAdapter(moshi: Moshi) : JsonAdapter<VoteModel>() {
    /**
     * The indexes 0 to 5 that selectName returns follow this order and match mask bits 0x1 to
     * 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "rating",
            "upVotes",
            "downVotes",
            "isThumbsUp",
            "isThumbsDown")

    /**
     * This adapter is shared by id, upVotes and downVotes, and together with the throws in
     * fromJson, a JSON null for any of them fails the parse.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "reviewId")

    /**
     * Only rating uses the boxed Integer adapter, so it alone may be read as JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "rating")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isThumbsUp")

    @Volatile
    private var constructorRef: Constructor<VoteModel>? = null

    override fun fromJson(reader: JsonReader): VoteModel? {
        // These initial values are placeholders: when a key is absent its mask bit stays set and
        // the constructor uses VoteModel's default, so an absent rating becomes 0, not the null
        // held here.
        var reviewId: Int = 0
        var rating: Int? = null
        var upVotes: Int = 0
        var downVotes: Int = 0
        var isThumbsUp: Boolean = false
        var isThumbsDown: Boolean = false
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reviewId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("reviewId", "id", reader)
                    mask0 = mask0 and (0x00000001.inv())
                }
                1 -> {
                    rating = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002.inv())
                }
                2 -> {
                    upVotes = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("upVotes", "upVotes", reader)
                    mask0 = mask0 and (0x00000004.inv())
                }
                3 -> {
                    downVotes = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("downVotes", "downVotes", reader)
                    mask0 = mask0 and (0x00000008.inv())
                }
                4 -> {
                    isThumbsUp = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isThumbsUp", "isThumbsUp", reader)
                    mask0 = mask0 and (0x00000010.inv())
                }
                5 -> {
                    isThumbsDown = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isThumbsDown", "isThumbsDown", reader)
                    mask0 = mask0 and (0x00000020.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all six keys are present, the low six bits are cleared, giving 0xFFFFFFC0. For
        // example, {"id":5,"upVotes":2} clears only 0x1 and 0x4, so mask0 is 0xFFFFFFFA, and the
        // defaults constructor fills rating, downVotes and both flags.
        return if (mask0 == (0xffffffc0.toInt())) {
            VoteModel(
                    reviewId,
                    rating,
                    upVotes,
                    downVotes,
                    isThumbsUp,
                    isThumbsDown)
        } else {
            // The signature is the six parameter types, then an int for the mask, then the marker
            // type. The constructor found is stored in constructorRef, so later calls skip the
            // lookup.
            val localConstructor: Constructor<VoteModel> =
                    this.constructorRef ?: VoteModel::class.java.getDeclaredConstructor(
                            Integer.TYPE,
                            Integer::class.java,
                            Integer.TYPE,
                            Integer.TYPE,
                            java.lang.Boolean.TYPE,
                            java.lang.Boolean.TYPE,
                            Integer.TYPE,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // mask0 fills the int slot that selects which defaults apply, and the trailing null
            // fills the marker slot.
            localConstructor.newInstance(
                    reviewId,
                    rating,
                    upVotes,
                    downVotes,
                    isThumbsUp,
                    isThumbsDown,
                    mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: VoteModel?) {
        // A null VoteModel is refused here rather than written out as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written on every call, and rating is the only value that can go out as
        // null.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.reviewId)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value_.rating)
        writer.name("upVotes")
        intAdapter.toJson(writer, value_.upVotes)
        writer.name("downVotes")
        intAdapter.toJson(writer, value_.downVotes)
        writer.name("isThumbsUp")
        booleanAdapter.toJson(writer, value_.isThumbsUp)
        writer.name("isThumbsDown")
        booleanAdapter.toJson(writer, value_.isThumbsDown)
        writer.endObject()
    }

    /**
     * This returns a fixed label naming VoteModel.
     */
    override fun toString(): String = StringBuilder(31)
            .append("GeneratedJsonAdapter(").append("VoteModel").append(')')
            .toString()
}
