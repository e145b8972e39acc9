/*
 * Formats and compares dates and times for display, mostly with threetenbp types and the locale's
 * short styles. Midnight, meaning 00:00:00 or any time at 23:59, counts as a whole-day value, so
 * date-time formatting drops the time and time formatting prints the word "midnight". Millisecond
 * timestamps go through Calendar and SimpleDateFormat, and UTC text is moved into the device zone
 * before formatting.
 */
package com.synovo.common.utils

import com.synovo.common.TwgCommonLib
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Shared across threads; callers pass them to getFormattedDateForMillisecondTimeStamp, which locks
 * each one while formatting.
 */
val DATE_FORMAT_YEAR_MONTH_DATE_HOUR_MIN_SEC = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
val DATE_FORMAT_YEAR_MONTH_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

fun isMidnight(timestamp: LocalDateTime) = isMidnight(timestamp.toLocalTime())

/**
 * 23:59 counts at any second, so 23:59:30 is midnight but 00:00:01 is not.
 */
fun isMidnight(timestamp: LocalTime) = (timestamp.hour == 0 && timestamp.minute == 0 && timestamp.second == 0) ||
        (timestamp.hour == 23 && timestamp.minute == 59)

fun getFormattedDateForApp(date: String?): String? {
    // Expects ISO yyyy-MM-dd text; other text throws a parse exception out of this function.
    val localDate = LocalDate.parse(date)
    val formatter = org.threeten.bp.format.DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)
    return formatter.format(localDate)
}

// Leaves out the time of day when it is midnight.
fun getFormattedDateTimeExcludingMidnightTime(time: LocalDateTime?): String? =
        when {
            time == null -> null
            isMidnight(time) -> getFormattedDateTimeForApp(time, false)
            else -> getFormattedDateTimeForApp(time, true)
        }

fun getFormattedTimeOrLiteralMidnight(time: LocalTime?): String? {
    return when {
        time == null -> null
        isMidnight(time) -> "midnight"
        else -> DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(time)
    }
}

fun getFormattedDateTimeForApp(time: LocalDateTime?, includeTime: Boolean = true): String? {
    return if (time == null) {
        null
    } else if (includeTime) {
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT).format(time)
    } else {
        // Renders the date as ISO text and parses it back, so the date-only path shares one
        // formatter.
        getFormattedDateForApp(time.format(DateTimeFormatter.ISO_LOCAL_DATE))
    }
}

/** Returns the date in the users locale short format */
fun getFormattedDateForApp(milliseconds: Long): String? {
    // Follows the user's date format setting rather than a fixed pattern, and uses the device's
    // default time zone through Calendar.
    val dateFormat = android.text.format.DateFormat.getDateFormat(TwgCommonLib.instance().applicationContext)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = milliseconds
    return dateFormat.format(calendar.time)
}

fun getFormattedDateForMillisecondTimeStamp(milliseconds: Long, dateFormat: SimpleDateFormat): String? {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = milliseconds
    // The formats are shared SimpleDateFormat instances, which are not thread-safe.
    return synchronized(dateFormat) { dateFormat.format(calendar.time) }
}

fun getDateFormattedAsString(dateTime: String, dateFormat: String): String? {
    return try {
        val utcZone = ZoneId.of("Z")
        // Every Z is removed and the rest is read as a local date-time, then pinned to UTC; text
        // carrying a numeric offset fails to parse and yields null.
        val utcDateTime = LocalDateTime.parse(dateTime.replace("Z", "")).atZone(utcZone)
        val deviceDateTime = utcDateTime.withZoneSameInstant(ZoneId.systemDefault())
        val formatter = DateTimeFormatter.ofPattern(dateFormat)
        // An invalid pattern also throws and ends in null.
        formatter.format(deviceDateTime)
    } catch (e: Exception) {
        null
    }
}

fun currentMillis(): Long {
    return Calendar.getInstance().timeInMillis
}

fun Instant.toLocalDateTime(clock: org.threeten.bp.Clock): LocalDateTime {
    // Only the clock's zone is used; the instant itself supplies the moment.
    return LocalDateTime.ofInstant(this, clock.zone)
}

/**
 * Whether the ISO date-time text (with a zone or offset, or local to this device) lies before now.
 * Null when the text is not such a date-time.
 */
fun isDateOlderThanNow(dateString: String): Boolean? {
    val instant = try {
        Instant.parse(dateString)
    } catch (e: org.threeten.bp.format.DateTimeParseException) {
        try {
            LocalDateTime.parse(dateString, DateTimeFormatter.ISO_DATE_TIME).atZone(ZoneId.systemDefault()).toInstant()
        } catch (e: org.threeten.bp.format.DateTimeParseException) {
            return null
        }
    }
    return instant.isBefore(Instant.now())
}
