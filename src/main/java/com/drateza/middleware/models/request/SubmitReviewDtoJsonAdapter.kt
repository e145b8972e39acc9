/*
 * Converts SubmitReviewDto to and from a JSON object with five required keys using Moshi. fromJson
 * reads the keys in any order into nullable locals. It matches each name against the options table
 * and hands each value to the string, boolean or UserReview adapter. After the object ends, it
 * checks that every field was seen before building the object. toJson writes all five keys in a
 * fixed order; the fingerprint's JSON key is spelled fingerPrint while the Kotlin property is
 * fingerprint.
 */
package com.drateza.middleware.models.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubmitReviewDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SubmitReviewDto>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting or reordering a name requires renumbering them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "productId",
            "agreedToTermsAndConditions",
            "locale",
            "fingerPrint",
            "review",
        )

    /**
     * One string adapter serves productId, locale and fingerPrint alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "productId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "agreedToTermsAndConditions")
    private val userReviewAdapter: JsonAdapter<UserReview> = moshi.adapter(UserReview::class.java, emptySet(), "review")

    override fun toString(): String = "GeneratedJsonAdapter(SubmitReviewDto)"

    override fun fromJson(reader: JsonReader): SubmitReviewDto {
        var productId: String? = null
        var agreedToTermsAndConditions: Boolean? = null
        var locale: String? = null
        var fingerprint: String? = null
        var review: UserReview? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that matches no option returns -1 and is skipped together with its value, so
            // extra fields in the payload are ignored; a repeated key simply overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null is rejected here at once, whereas a key that never
                    // appears is only caught after the object ends.
                    productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productId",
                        "productId",
                        reader,
                    )
                }

                1 -> {
                    agreedToTermsAndConditions =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "agreedToTermsAndConditions",
                                "agreedToTermsAndConditions",
                                reader,
                            )
                }

                2 -> {
                    locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "locale",
                        "locale",
                        reader,
                    )
                }

                3 -> {
                    // The first argument names the Kotlin property and the second the JSON key,
                    // which is why the two differ for this field.
                    fingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fingerprint",
                        "fingerPrint",
                        reader,
                    )
                }

                4 -> {
                    review = userReviewAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "review",
                        "review",
                        reader,
                    )
                }
            }
        }
        reader.endObject()

        // A local still null here means its key was absent, and construction fails naming the
        // first absent field in this order; for a payload lacking both locale and review, only
        // locale is reported.
        val pid = productId ?: throw Util.missingProperty("productId", "productId", reader)
        val agreed =
            agreedToTermsAndConditions ?: throw Util.missingProperty(
                "agreedToTermsAndConditions",
                "agreedToTermsAndConditions",
                reader,
            )
        val loc = locale ?: throw Util.missingProperty("locale", "locale", reader)
        val fp = fingerprint ?: throw Util.missingProperty("fingerprint", "fingerPrint", reader)
        val rev = review ?: throw Util.missingProperty("review", "review", reader)
        return SubmitReviewDto(
            productId = pid,
            agreedToTermsAndConditions = agreed,
            locale = loc,
            fingerprint = fp,
            review = rev,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SubmitReviewDto?) {
        // A null value cannot be written by this adapter; callers that need null must wrap it with
        // nullSafe, as the message says.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("productId")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("agreedToTermsAndConditions")
        booleanAdapter.toJson(writer, value_.agreedToTermsAndConditions)
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("fingerPrint")
        stringAdapter.toJson(writer, value_.fingerprint)
        writer.name("review")
        userReviewAdapter.toJson(writer, value_.review)
        writer.endObject()
    }
}
