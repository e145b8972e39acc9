package com.synovo.stores.data

import com.drateza.middleware.models.domain.StoreLocation

import org.threeten.bp.Clock
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Maps middleware locations to Store values. All "today" checks use this clock and its zone, so a
 * fixed Clock makes them repeatable.
 */
class StoresMapper(
    private val clock: Clock
) {

    /**
     * Uses system time in the Pacific/Auckland zone, whatever the device's own zone is.
     */
    constructor() : this(Clock.system(ZoneId.of("Pacific/Auckland")))

    fun toStores(storeLocations: List<StoreLocation>): List<Store> =
        storeLocations.mapNotNull { toStore(it) }

    /**
     * Returns null, dropping the store, when id, name, address, latitude or longitude is missing.
     * Blank strings count as missing, while phone may be empty.
     */
    private fun toStore(storeLocation: StoreLocation): Store? {
        val id = storeLocation.branchId?.ifBlank { null} ?: return null
        val name = storeLocation.name?.ifBlank { null } ?: return null
        val address = storeLocation.address?.fullAddress?.ifBlank { null } ?: return null
        return if (storeLocation.isTrading) {
            TradingStore(
                id = id,
                name = name,
                latitude = storeLocation.latitude ?: return null,
                longitude = storeLocation.longitude ?: return null,
                address = address,
                phone = storeLocation.phone?.phoneNumberFormatted.orEmpty(),
                clickAndCollect = storeLocation.availableForClickAndCollect,
                tradingHours = tradingHours(storeLocation),
                tradingHoursToday = tradingHoursToday(storeLocation)
            )
        } else {
            // Non-trading stores carry no trading hours.
            ClosedStore(
                id = id,
                name = name,
                latitude = storeLocation.latitude ?: return null,
                longitude = storeLocation.longitude ?: return null,
                address = address,
                phone = storeLocation.phone?.phoneNumberFormatted.orEmpty(),
                clickAndCollect = storeLocation.availableForClickAndCollect
            )
        }
    }

    /**
     * Special periods come first, then the weekly hours, each group in its own sorted order.
     */
    private fun tradingHours(storeLocation: StoreLocation): List<TradingHours> =
        toSpecialTradingHours(storeLocation.specialTradingHours) +
                toTradingHours(storeLocation.tradingHours)

    /**
     * Sorts by the numeric day, and entries that cannot be formatted are skipped.
     */
    private fun toTradingHours(tradingHours: List<StoreLocation.TradingHour>?): List<TradingHours> =
        tradingHours.orEmpty().sortedBy { it.dayOfWeek }
            .mapNotNull { toTradingHours(it) }

    /**
     * startDate is sorted as text. For the yyyy-MM-dd strings that parse later, this matches date
     * order.
     */
    private fun toSpecialTradingHours(specialTradingHours: List<StoreLocation.SpecialTradingHour>?): List<TradingHours> =
        specialTradingHours.orEmpty()
            .sortedBy { it.startDate }
            .mapNotNull { toTradingHours(it) }

    private fun toTradingHours(tradingHour: StoreLocation.TradingHour): TradingHours? {
        return TradingHours(
            days = tradingDays(tradingHour) ?: return null,
            hours = tradingHours(tradingHour) ?: return null,
        )
    }

    private fun toTradingHours(specialTradingHour: StoreLocation.SpecialTradingHour): TradingHours? {
        return TradingHours(
            days = tradingDays(specialTradingHour) ?: return null,
            hours = tradingHours(specialTradingHour) ?: return null,
        )
    }

    private fun tradingDays(tradingHour: StoreLocation.TradingHour): String? =
        try {
            // DayOfWeek.of accepts only 1 to 7, with 1 being Monday. Other values return null and
            // the entry is dropped.
            weekDaysFormatter.format(DayOfWeek.of(tradingHour.dayOfWeek))
        } catch (e: Exception) {
            null
        }

    private fun tradingDays(specialTradingHour: StoreLocation.SpecialTradingHour): String? =
        try {
            // LocalDate.parse expects yyyy-MM-dd. A null or other format throws, and the whole
            // entry is dropped.
            val dateStart = LocalDate.parse(specialTradingHour.startDate).format(specialDaysFormatter)
            val dateEnd = LocalDate.parse(specialTradingHour.endDate).format(specialDaysFormatter)
            // e.g. Mon, 23 Feb - Tue, 24 Feb
            val dates = if (dateStart == dateEnd) {
                // A one-day period shows a single date.
                dateStart
            } else {
                "$dateStart - $dateEnd"
            }
            dates
        } catch (e: Exception) {
            null
        }

    private fun tradingHours(tradingHour: StoreLocation.TradingHour): String? =
        if (tradingHour.closed) {
            "Closed"
        } else {
            try {
                // An input of "09:00" formats as "9:00 AM". A null or unparseable time drops the
                // entry.
                val start = LocalTime.parse(tradingHour.openingTime).format(hoursFormatter)
                val end = LocalTime.parse(tradingHour.closingTime).format(hoursFormatter)
                // e.g. 9:00 AM - 6:00 PM
                "$start - $end"
            } catch (e: Exception) {
                null
            }
        }

    /**
     * A special period covering today takes precedence, then the weekly entry for today's weekday,
     * else null. The return inside map exits on the first match, so if that entry cannot be
     * formatted the result is null and later entries are not tried.
     */
    private fun tradingHoursToday(storeLocation: StoreLocation): TradingHours? {
        storeLocation.specialTradingHours
            .orEmpty()
            .filter { closedToday(it) || specialHoursToday(it) }
            .map {
                return TradingHours(
                    days = tradingDays(it) ?: return null,
                    hours = tradingHours(it) ?: return null,
                )
            }

        storeLocation.tradingHours
            .orEmpty()
            .filter { openToday(it) }
            .map {
                return TradingHours(
                    days = tradingDays(it) ?: return null,
                    hours = tradingHours(it) ?: return null,
                )
            }

        return null
    }

    /**
     * A store is closed today if the special trading hour is marked closed and now is in between
     * its start and end dates.
     */
    private fun closedToday(it: StoreLocation.SpecialTradingHour): Boolean =
        try {
            // The window runs from the first instant of startDate to the last instant of endDate
            // in the clock's zone. Both bounds are exclusive.
            val startDate = ZonedDateTime.of(LocalDate.parse(it.startDate), LocalTime.MIN, clock.zone)
            val endDate = ZonedDateTime.of(LocalDate.parse(it.endDate), LocalTime.MAX, clock.zone)
            it.closed && now.isAfter(startDate) && now.isBefore(endDate)
        } catch (e: Exception) {
            false
        }

    /**
     * A store may be open today if today is in between the special trading hour period and there is
     * a custom trading hour defined between the startDate and endDate
     */
    private fun specialHoursToday(it: StoreLocation.SpecialTradingHour): Boolean =
        try {
            // Every day from the start date to the end date matches, whatever the time of day. A
            // missing or unparseable time makes the result false.
            val startDate = ZonedDateTime.of(LocalDate.parse(it.startDate), LocalTime.parse(it.openingTime), clock.zone)
            val endDate = ZonedDateTime.of(LocalDate.parse(it.endDate), LocalTime.parse(it.closingTime).minusNanos(1), clock.zone)
            it.closed.not() && now.toLocalDate() in startDate.toLocalDate()..endDate.toLocalDate()
        } catch (e: Exception) {
            false
        }

    /**
     * A store is open today if today's day of week matches the tradingHour's day of week
     */
    private fun openToday(it: StoreLocation.TradingHour) =
        try {
            // Weekday is taken in the clock's zone. An out-of-range dayOfWeek counts as not today.
            now.dayOfWeek == DayOfWeek.of(it.dayOfWeek)
        } catch (e: Exception) {
            false
        }

    /**
     * Read afresh on each access, so separate checks can see slightly different instants.
     */
    private val now: ZonedDateTime
        get() = ZonedDateTime.now(clock)

    /**
     * ofPattern without a locale uses the device default, so day names and AM/PM follow the device
     * language.
     */
    private val weekDaysFormatter = DateTimeFormatter.ofPattern("EEEE") // e.g. Monday
    private val specialDaysFormatter = DateTimeFormatter.ofPattern("EEE, d MMM") // e.g. Mon, 23 Feb
    private val hoursFormatter = DateTimeFormatter.ofPattern("h:mm a") // 11:00 AM
}
