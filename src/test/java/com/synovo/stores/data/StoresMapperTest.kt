/*
 * Checks how StoresMapper turns parsed store locations into display models, and that
 * StoreLocationsContainer survives a Parcelable round trip. The branches JSON is parsed once
 * through the shared Moshi. Each mapper is built on a fixed clock so that "today" is a chosen
 * local date and time, and the default locale is pinned so day and month names come out in
 * English.
 */
package com.synovo.stores.data

import android.os.Parcel
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.moshi.MoshiHelper
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Clock
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

@RunWith(RobolectricTestRunner::class)
class StoresMapperTest {

    /**
     * There are three branches: one trading with regular and special hours, one not trading, and
     * one trading with no address.
     */
    private val branchesJson = """{"branches":[
        {"branchId":"101","name":"Sylvia Park","gpsLatitude":-36.9,"gpsLongitude":174.8,"isTrading":true,
         "availableForClickAndCollect":true,"phone":{"prefix":"09","number":"5551234"},
         "address":{"street":"286 Mount Wellington Hwy","city":"Auckland","fullAddress":"286 Mount Wellington Hwy, Auckland"},
         "tradingHours":[{"dayOfWeek":2,"openingTime":"08:00","closingTime":"21:00","closed":false},
                         {"dayOfWeek":1,"openingTime":"09:00","closingTime":"18:00","closed":false}],
         "specialTradingHours":[{"startDate":"2024-12-25","endDate":"2024-12-25","closed":true,"dayOfWeek":3}]},
        {"branchId":"102","name":"Old Town","gpsLatitude":-37.0,"gpsLongitude":175.0,"isTrading":false,
         "address":{"fullAddress":"1 Main St"}},
        {"branchId":"103","name":"No Address","gpsLatitude":-37.0,"gpsLongitude":175.0,"isTrading":true}]}"""

    private val locations: List<StoreLocation> =
        MoshiHelper.moshi.adapter(StoreLocationsContainer::class.java).fromJson(branchesJson)!!.stores!!

    @Before
    fun englishNames() = Locale.setDefault(Locale.UK)

    /**
     * The local time is given a +13:00 offset and the zone. The clock's zone decides which day the
     * mapper treats as today.
     */
    private fun mapperAt(localTime: String) = StoresMapper(
        Clock.fixed(ZonedDateTime.parse(localTime + "+13:00[Pacific/Auckland]").toInstant(), ZoneId.of("Pacific/Auckland"))
    )

    @Test
    fun `trading and closed stores, with special days first and today's hours`() {
        val stores = mapperAt("2024-12-23T10:00").toStores(locations)

        // The branch with no address is expected to be left out, while the non-trading branch is
        // kept as a ClosedStore.
        assertEquals(listOf("101", "102"), stores.map { it.id })
        val trading = stores[0] as TradingStore
        // The phone prefix and number are joined with a space.
        assertEquals("09 5551234", trading.phone)
        assertTrue(trading.clickAndCollect)
        // Special days come first, labelled with weekday, day and month. Regular days follow,
        // sorted by dayOfWeek (1 before 2) and shown as 12-hour times. The hours are lowercased so
        // the case of am/pm does not affect the comparison.
        assertEquals(
            listOf("Wed, 25 Dec" to "closed", "Monday" to "9:00 am - 6:00 pm", "Tuesday" to "8:00 am - 9:00 pm"),
            trading.tradingHours.map { it.days to it.hours.lowercase(Locale.UK) }
        )
        // On the clock's day, today's hours come from the regular entry with dayOfWeek 1, shown as
        // Monday.
        assertEquals("Monday", trading.tradingHoursToday?.days)
        assertTrue(stores[1] is ClosedStore)

        // On the special day itself, today's hours come from the special entry rather than from a
        // regular weekday entry.
        assertEquals("Wed, 25 Dec", (mapperAt("2024-12-25T12:00").toStores(locations)[0] as TradingStore).tradingHoursToday?.days)
    }

    @Test
    fun `a special-hours day shows its own hours before the store opens`() {
        // Replacing closed:true with opening and closing times turns the special day into one with
        // its own hours.
        val json = branchesJson.replace("\"closed\":true,", "\"openingTime\":\"10:00\",\"closingTime\":\"16:00\",\"closed\":false,")
        val special = MoshiHelper.moshi.adapter(StoreLocationsContainer::class.java).fromJson(json)!!.stores!!
        // At 08:00, before the special day's 10:00 opening, today still shows that day's hours.
        val today = (mapperAt("2024-12-25T08:00").toStores(special)[0] as TradingStore).tradingHoursToday

        assertEquals("Wed, 25 Dec" to "10:00 am - 4:00 pm", today?.days to today?.hours?.lowercase(Locale.UK))
    }

    @Test
    fun `a store list survives a parcel round trip`() {
        val parcel = Parcel.obtain()
        StoreLocationsContainer(ArrayList(locations)).writeToParcel(parcel, 0)
        // Rewinding to position 0 makes reading start where writing began. The parcel is recycled
        // once the copy has been read.
        parcel.setDataPosition(0)
        val copy = StoreLocationsContainer.CREATOR.createFromParcel(parcel).stores!!
        parcel.recycle()

        assertEquals("Sylvia Park", copy[0].name)
        // latitude holds the value parsed from gpsLatitude.
        assertEquals(-36.9, copy[0].latitude!!, 0.0)
        assertEquals("Auckland", copy[0].address?.city)
        val special = copy[0].specialTradingHours!!.single()
        assertEquals("2024-12-25", special.startDate)
        assertTrue(special.closed)
        assertEquals(3, special.dayOfWeek)
        assertEquals("18:00", copy[0].tradingHours!![1].closingTime)
        // The names come back in the same order they were written.
        assertEquals(copy.map { it.name }, locations.map { it.name })
    }
}
