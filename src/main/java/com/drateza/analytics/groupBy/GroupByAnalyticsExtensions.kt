/*
 * Converts key/value pairs into GroupBy Metadata entries in the same order.
 */
package com.drateza.analytics.groupBy

import com.groupby.tracker.model.Metadata

fun List<Pair<String, String>>.toGbTrackerMetadata(): List<Metadata> = map { Metadata(it.first, it.second) }
