/*
 * Holds one suggestion entry, an optional item gist and an optional title, mapped to the JSON keys
 * itemGist and title.
 */
package com.drateza.middleware.models.response.containers

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.domain.ItemGist

@JsonClass(generateAdapter = true)
data class SuggestionItem(
  @Json(name = "itemGist")
  val itemGist: ItemGist? = null,
  @Json(name = "title")
  val title: String? = null
)
