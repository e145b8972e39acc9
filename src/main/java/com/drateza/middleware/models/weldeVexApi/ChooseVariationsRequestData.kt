/*
 * Holds the body of a choose-variations request: a required context plus an optional selector and
 * options.
 */
package com.drateza.middleware.models.weldeVexApi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChooseVariationsRequestData(
    val context: DyApiChooseContext,
    val selector: DyApiSelector? = null,
    val options: DyApiOptions? = null
)
