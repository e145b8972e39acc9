package com.synovo.common.utils

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeParseException

/**
 * Whether an ISO instant ("2025-01-31T10:00:00Z") or date ("2025-01-31") lies in the past; a date
 * counts as past from the day after it. Null when the text is neither.
 */
fun isDateOlderThanNow(dateString: String): Boolean? =
    try {
        Instant.parse(dateString).isBefore(Instant.now())
    } catch (e: DateTimeParseException) {
        try {
            LocalDate.parse(dateString).isBefore(LocalDate.now())
        } catch (e: DateTimeParseException) {
            null
        }
    }
