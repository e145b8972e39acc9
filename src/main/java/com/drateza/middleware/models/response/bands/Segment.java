/*
 * Moshi maps the JSON strings "guest" and "registered" to Guest and Registered. Unknown has no
 * @Json name, so Moshi uses its constant name "Unknown" for it.
 */
package com.drateza.middleware.models.response.bands;

import com.squareup.moshi.Json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Segment {
    @Json(name = "guest")
    Guest,
    @Json(name = "registered")
    Registered,
    Unknown;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
