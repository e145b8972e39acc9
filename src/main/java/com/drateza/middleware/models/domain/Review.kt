/*
 * Describes a product review as Moshi JSON classes: the Review itself, its media lists, the
 * reviewer, the replies and the syndication source. Every field in every class has a default, so a
 * missing key gives null, zero or false rather than a parse failure. Photo and Video both extend
 * the open MediaType, which holds the fields they share as vars.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A customer review of a product, with its photos and videos, the reviewer and any replies.
 */
@JsonClass(generateAdapter = true)
data class Review(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "rating") val rating: Int = 0,
    @Json(name = "title") val title: String? = null,
    @Json(name = "text") val text: String? = null,
    @Json(name = "upVotes") val upVotes: Int = 0,
    @Json(name = "downVotes") val downVotes: Int = 0,
    @Json(name = "reviewedDate") val reviewedDate: String? = null,
    @Json(name = "media") val media: Media? = null,
    @Json(name = "user") val user: User? = null,
    @Json(name = "responses") val responses: List<Response>? = null,
    @Json(name = "isSyndicated") val isSyndicated: Boolean? = null,
    @Json(name = "syndicationSource") val syndicationSource: SyndicationSource? = null,
    @Json(name = "sourceClient") val sourceClient: String? = null
) {

    /**
     * The JSON keys photos and videos map to the singular names photo and video, each a list.
     */
    @JsonClass(generateAdapter = true)
    data class Media(
        @Json(name = "photos") val photo: List<Photo>? = null,
        @Json(name = "videos") val video: List<Video>? = null
    )

    /**
     * What photos and videos share; the subclasses get these set after construction.
     */
    @JsonClass(generateAdapter = true)
    open class MediaType(
        @Json(name = "id") var id: Int = 0,
        @Json(name = "type") var type: String? = null,
        @Json(name = "caption") var caption: String? = null,
        @Json(name = "thumbnailUrl") var thumbnailUrl: String? = null,
        @Json(name = "width") var width: Int = 0,
        @Json(name = "height") var height: Int = 0,
        @Json(name = "published") var published: Boolean = false,
        @Json(name = "dateCreated") var dateCreated: String? = null
    )

    /**
     * A Photo or Video is built with MediaType's defaults, so its id, size and caption read as 0
     * or null until assigned.
     */
    @JsonClass(generateAdapter = true)
    class Photo(
        @Json(name = "imageType") val imageType: String? = null,
        @Json(name = "normalUrl") val normalUrl: String? = null,
        @Json(name = "originalUrl") val originalUrl: String? = null
    ) : MediaType()

    /**
     * thumbnailWidth and thumbnailHeight default to 0 when absent and are separate from the
     * inherited width and height.
     */
    @JsonClass(generateAdapter = true)
    class Video(
        @Json(name = "provider") val provider: String? = null,
        @Json(name = "providedLink") val providedLink: String? = null,
        @Json(name = "thumbnailWidth") val thumbnailWidth: Int = 0,
        @Json(name = "thumbnailHeight") val thumbnailHeight: Int = 0,
        @Json(name = "authorName") val authorName: String? = null,
        @Json(name = "authorUrl") val authorUrl: String? = null,
        @Json(name = "providerId") val providerId: String? = null
    ) : MediaType()

    /**
     * Any of the three name parts may be null; nothing here picks one to show.
     */
    @JsonClass(generateAdapter = true)
    data class User(
        @Json(name = "nickName") val nickName: String? = null,
        @Json(name = "firstName") val firstName: String? = null,
        @Json(name = "lastName") val lastName: String? = null
    )

    /**
     * One entry of responses, with its text, date and names, each nullable.
     */
    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "text") val text: String? = null,
        @Json(name = "dateCreated") val dateCreated: String? = null,
        @Json(name = "name") val name: String? = null,
        @Json(name = "sourceClientName") val sourceClientName: String? = null
    )

    /**
     * Nothing here ties it to isSyndicated: either may be present without the other.
     */
    @JsonClass(generateAdapter = true)
    data class SyndicationSource(
        @Json(name = "logoImageUrl") val logoImageUrl: String? = null,
        @Json(name = "contentLink") val contentLink: String? = null,
        @Json(name = "name") val name: String? = null
    )
}
