/*
 * Base for band types decoded from JSON, holding the fields every band shares. Subclasses pass a
 * subset of these fields up through this constructor, and the rest keep their defaults. Equality
 * and hashing compare these eleven fields by value, while toString shows only bandName and slotId.
 */
package com.drateza.middleware.models.response.bands

import com.squareup.moshi.Json

abstract class Band(
    @Json(name = "order") val order: Int = 0,
    @Json(name = "type") val type: String = "",
    @Json(name = "bandName") val bandName: String? = null,
    @Json(name = "externalId") val externalId: String? = null,
    @Json(name = "count") val count: Int? = null,
    @Json(name = "slotId") val slotId: String? = null,
    @Json(name = "contentListId") val contentListId: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "aspectRatio") val aspectRatio: AspectRatio? = null,
    @Json(name = "segments") val segments: List<Segment> = emptyList(),
    @Json(name = "caption") val caption: String? = null
)


{
/**
 * Prints "null" for a missing name or slot, and separates the two with a newline surrounded by
 * spaces.
 */
override fun toString(): String = "${this.bandName} \n ${this.slotId}"

override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Any Band subclass passes this check, and only base fields are compared below. Two different
    // subclasses with equal base fields therefore count as equal, and subclass-only fields such as
    // categoryIds are ignored.
    if (other !is Band) return false

    if (order != other.order) return false
    if (type != other.type) return false
    if (bandName != other.bandName) return false
    if (externalId != other.externalId) return false
    if (count != other.count) return false
    if (slotId != other.slotId) return false
    if (contentListId != other.contentListId) return false
    if (title != other.title) return false
    if (aspectRatio != other.aspectRatio) return false
    // List equality is element by element, so Segment's own equals decides this comparison.
    if (segments != other.segments) return false
    if (caption != other.caption) return false

    return true
}

override fun hashCode(): Int {
    // Uses the 31-multiplier scheme over the same fields as equals, so equal bands hash equally;
    // each null field adds 0.
    var result = order
    result = 31 * result + type.hashCode()
    result = 31 * result + (bandName?.hashCode() ?: 0)
    result = 31 * result + (externalId?.hashCode() ?: 0)
    // count adds its Int value directly, so a null count and a count of 0 hash the same.
    result = 31 * result + (count ?: 0)
    result = 31 * result + (slotId?.hashCode() ?: 0)
    result = 31 * result + (contentListId?.hashCode() ?: 0)
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (aspectRatio?.hashCode() ?: 0)
    result = 31 * result + segments.hashCode()
    result = 31 * result + (caption?.hashCode() ?: 0)
    return result
}

}
