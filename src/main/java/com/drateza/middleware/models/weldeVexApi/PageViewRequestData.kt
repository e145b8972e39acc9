/*
 * Moshi-serializable page view request body with a required context and optional options that
 * default to null.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageViewRequestData(
    val context: DyApiPageViewContext,
    val options: DyApiPageViewOptions? = null,
)
