/*
 * Holds one vote record: its id, an optional rating, up and down counts, and thumbs-up and
 * thumbs-down flags. Every constructor argument has a default, so VoteModelJsonAdapter can build
 * it from partial JSON, and Parcelize lets it travel in Android bundles.
 */
package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class VoteModel(
        @Json(name = "id")
        val reviewId: Int = 0,
        @Json(name = "rating")
        val rating: Int? = 0,
        @Json(name = "upVotes")
        var upVotes: Int = 0,
        @Json(name = "downVotes")
        var downVotes: Int = 0,
        @Json(name = "isThumbsUp")
        var isThumbsUp: Boolean = false,
        @Json(name = "isThumbsDown")
        var isThumbsDown: Boolean = false) : Parcelable {
    companion object
}
