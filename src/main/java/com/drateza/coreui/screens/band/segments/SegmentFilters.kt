package com.drateza.coreui.screens.band.segments

import com.drateza.middleware.models.response.bands.Band
import com.drateza.middleware.models.response.bands.Segment
import javax.inject.Inject

/**
 * Decides whether a band is visible from its segments: every segment has to pass its filter,
 * and an unknown segment never does.
 */
class SegmentFilters @Inject constructor(
    private val guestFilter: GuestSegmentFilter,
    private val registeredFilter: RegisteredSegmentFilter
) {

    /**
     * A band with no segments passes, because the empty list matches every filter.
     */
    fun apply(band: Band): Boolean {
        return filter(band.segments)
    }

    /**
     * Recursively filters band visibility based on a provided list of segments
     */
    private fun filter(segments: List<Segment>): Boolean {
        return if (segments.isEmpty()) {
            true
        } else {
            // `&&` stops at the first failing segment, so later filters are not called. Recursion
            // depth grows with the segment count.
            filter(segments.head()) && filter(segments.tail())
        }
    }

    private fun filter(segment: Segment): Boolean {
        return when (segment) {
            Segment.Guest -> guestFilter()
            Segment.Registered -> registeredFilter()
            // Unknown segments always hide the band, whatever the other segments are.
            Segment.Unknown -> false
        }
    }

    /**
     * Returns the head element of the list or fails
     */
    private fun <T> List<T>.head(): T = first()

    /**
     * Returns the tail of a list
     */
    private fun <T> List<T>.tail(): List<T> = drop(1)
}
