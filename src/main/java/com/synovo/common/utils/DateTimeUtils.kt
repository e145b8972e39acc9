package com.synovo.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /**
     * A time of day written "HH:mm" (e.g. "17:30"), as epoch milliseconds today in the device's
     * zone. Any other form throws ParseException.
     */
    @Throws(ParseException::class)
    fun todayTimeToMillis(time: String?): Long {
        val parsed = SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(time ?: throw ParseException("No time", 0))
            ?: throw ParseException("Unparseable time: $time", 0)
        val timeOfDay = Calendar.getInstance().apply { this.time = parsed }
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE))
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }

    /**
     * The time of day of millis as the app shows it, e.g. "9:00am".
     */
    fun getFormattedTimeForApp(millis: Long): String =
        SimpleDateFormat("h:mma", Locale.ENGLISH).format(Date(millis)).lowercase(Locale.ENGLISH)

    /**
     * The date and time of millis as the ranking service takes it, e.g. "2024-05-01T09:30:00".
     */
    fun formatDateForRankedProduct(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(Date(millis))
}
