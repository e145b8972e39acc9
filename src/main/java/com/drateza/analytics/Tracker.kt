package com.drateza.analytics

import android.os.Bundle

/**
 * What every tracker takes: a named event with its data.
 */
interface Tracker {
    fun trackEvent(event: String, data: Bundle)
}
