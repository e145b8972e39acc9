/*
 * A content response that extends TWGApiResponse with an optional array of named content entries;
 * contentText gives the body of the first entry, or null when the array is null or empty.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse

@JsonClass(generateAdapter = true)
class CustomContent (

        @Json(name = "contents") val contents: Array<Content>? = null
) : TWGApiResponse() {

    val contentText: String?
        get() = contents?.takeIf { it.isNotEmpty() }?.get(0)?.body


    @JsonClass(generateAdapter = true)
    class Content(
            @Json(name = "description") val description: String? = null,
            @Json(name = "body") val body: String? = null,
            @Json(name = "name") val name: String? = null
    ) {

    }

}
