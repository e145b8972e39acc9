package com.drateza.analytics

import android.os.Bundle

class AnalyticsData(
    val event: String,
    val eventData: Bundle,
) {
    /**
     * Checks if this AnalyticsData is equal to another.
     * Note: the Bundle is compared with its own equals.
     * */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsData) return false
        if (event != other.event) return false
        // Bundle does not override equals, so this matches only when both hold the same Bundle
        // instance.
        if (eventData != other.eventData) return false
        return true
    }

    /**
     * Returns the HashCode of this AnalyticsData
     * */
    override fun hashCode(): Int {
        // This hashes the same two fields that equals compares, so equal instances share a hash
        // code.
        var result = event.hashCode()
        result = 31 * result + eventData.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticsData(event=$event, eventData=$eventData)"
    }
}
