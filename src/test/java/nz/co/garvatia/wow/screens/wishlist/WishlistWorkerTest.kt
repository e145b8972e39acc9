/*
 * Runs WishlistWorker once by hand against a signed-in wishlist and reads what it posts through
 * Robolectric's shadow NotificationManager. priceDropAt sets the default time zone so the local
 * hour is the one asked for, signs in, starts the app from its launch intent, opens the wishlist,
 * then changes prices through StubBackend and calls doWork on a worker from the app's own factory.
 * The default zone is saved per test instance and restored after each test.
 */
package nz.co.garvatia.wow.screens.wishlist

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WishlistWorkerTest : CatalogScreenTest() {

    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * The phone's clock at [hour], the stand-in's now-for-less alert (quiet hours 22:00 to 07:00), alex signed in, the
     * app started from the launcher (which schedules the worker) and the wishlist tab opened (the prices seen);
     * then the espresso machine drops from 249.00 and the worker's next run, made by the app's worker factory,
     * runs.
     */
    private fun priceDropAt(hour: Int, vararg drops: String = arrayOf("P110/199")) {
        // The offset is the wanted hour minus the UTC hour, folded into -11..+12: at 20:00 UTC and
        // hour 12, floorMod(12 - 20 + 11, 24) - 11 = 3 - 11 = -8, giving GMT-08:00 and a local
        // hour of 12.
        val offset = Math.floorMod(hour - ZonedDateTime.now(ZoneOffset.UTC).hour + 11, 24) - 11 // GMT-11 to GMT+12
        // %+03d always writes a sign and two digits, so -8 becomes GMT-08:00 and 9 becomes
        // GMT+09:00, forms TimeZone.getTimeZone accepts.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+03d:00".format(offset)))
        val login = AccountJourney.openLogin()
        AccountJourney.signIn(login, "alex@example.com", "Password1")
        waitUntil { login.isFinishing }

        val app = ApplicationProvider.getApplicationContext<WarehouseApp>()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        var home: Intent? = null
        // Robolectric only records the splash screen's next activity; polling until it names
        // MainActivity gives the intent the home screen is then built from.
        waitUntil { home = shadowOf(splash).nextStartedActivity; home?.component?.className == MainActivity::class.java.name }
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        waitUntil { WorkManager.getInstance(app).getWorkInfosForUniqueWork("WishlistNowForLessBackgroundNotifications").get().isNotEmpty() }
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bottom_nav_wishlist
        waitUntil { "Espresso Machine" in main.findViewById<RecyclerView>(R.id.recycler_view).texts() }

        drops.forEach { StubBackend.control("price/$it") }
        val executor = Executors.newSingleThreadExecutor()
        val factory = app.workManagerConfiguration.workerFactory
        // Built by hand with no tags, run attempt 0 and generation 0; one single-thread executor
        // serves both executor roles, and the progress and foreground updaters return futures left
        // unset.
        val parameters = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, WorkManagerTaskExecutor(executor), factory,
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        // The app's factory is asked first; reflection is used only if it returns null.
        val worker = factory.createWorkerWithDefaultFallback(app, WishlistWorker::class.java.name, parameters) as WishlistWorker
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
    }

    /** The notifications posted (a product's waits for its picture to load on the main looper). */
    private fun notifications(): List<Notification> =
        shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications

    @Test
    fun aPriceDropOnTheWishlistIsNotifiedOutsideQuietHours() {
        priceDropAt(12)
        waitUntil { notifications().isNotEmpty() }
        val text = shadowOf(notifications().single()).contentText.toString()
        assertTrue(text, "Espresso Machine" in text)
    }

    @Test
    fun duringQuietHoursTheWorkerNotifiesNothing() {
        priceDropAt(23)
        // runCatching swallows the wait's timeout, so the test gives a late notification three
        // seconds to appear before asserting none did.
        runCatching { waitUntil(timeoutMillis = 3_000) { notifications().isNotEmpty() } }
        assertEquals(emptyList<Notification>(), notifications())
    }

    @Test
    fun severalPriceDropsAreBundledUnderTheirSummary() {
        try {
            priceDropAt(12, "P110/199", "P200/349")
            waitUntil { notifications().size == 3 }
            val (summaries, products) = notifications().partition { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }
            // single() fails unless exactly one summary was posted, and both product notifications
            // must carry that summary's group key.
            assertEquals(List(2) { summaries.single().group }, products.map { it.group })
        } finally {
            StubBackend.control("reset") // the prices as they were, for the other cases
        }
    }
}
