/*
 * Formats threetenbp dates and times as strings; only the caller-supplied pattern formatter
 * catches failures, such as a bad pattern, logging them and returning null.
 */
package com.synovo.common.extensions

import android.util.Log

import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

val dtFormatterTwentyFourHours: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

fun LocalDateTime.toDayMonthYearFormat(format: String): String? {
    try {
        val formatter = DateTimeFormatter.ofPattern(format)
        return this.format(formatter)
    } catch (e: Exception) {
        Log.e("LocalDateTimeExtensions", e.message ?: "")
        return null
    }
}

/**
 * With the default locale in English, 14:05 formats as 02:05 PM.
 */
fun LocalTime.toAmPm(): String {
    return this.format(DateTimeFormatter.ofPattern("hh:mm a"))
}

fun LocalTime.to24Hour(): String {
    return this.format(DateTimeFormatter.ofPattern("HH:mm"))
}
