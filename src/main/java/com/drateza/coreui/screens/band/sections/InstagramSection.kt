/*
 * Instagram band section wrapping an optional photo list; two sections are equal when their lists
 * are equal, and a null list hashes to zero.
 */
package com.drateza.coreui.screens.band.sections

import com.drateza.coreui.screens.band.BandSection
import com.drateza.coreui.screens.band.BandSectionType
import com.drateza.middleware.models.response.bands.InstagramItem

class InstagramSection(
    val instagramPhotos: List<InstagramItem>? = null
) : BandSection(BandSectionType.INSTAGRAM) {
    override fun equals(other: Any?) = when {
        this === other -> true
        other == null || javaClass != other.javaClass -> false
        else -> instagramPhotos == (other as InstagramSection).instagramPhotos
    }

    override fun hashCode() = instagramPhotos?.hashCode() ?: 0
}
