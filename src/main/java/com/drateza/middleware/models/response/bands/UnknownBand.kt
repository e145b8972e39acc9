package com.drateza.middleware.models.response.bands

import com.squareup.moshi.JsonClass

/**
 * Stands for a band whose type this app does not know; the band list shows nothing for it.
 */
@JsonClass(generateAdapter = true)
class UnknownBand : Band()
