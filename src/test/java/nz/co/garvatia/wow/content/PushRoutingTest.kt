/*
 * Runs once per push data map. The messaging service posts a notification for the map plus a fixed
 * id, title and alert. The test takes the intent the notification's tap PendingIntent saved and
 * starts SplashScreenActivity with it, as a tap would. It then waits for the first activity the
 * splash starts and checks its class against the row's screen.
 */
package nz.co.garvatia.wow.content

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.deals.DealsListActivity
import nz.co.garvatia.wow.screens.deeplink.DeepLinkActivity
import nz.co.garvatia.wow.screens.master.MasterContentActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.services.WarehouseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A Marketing Cloud push, once tapped, opens the screen its data names. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class PushRoutingTest(private val data: Map<String, String>, private val screen: Class<*>) : StubBackendTest() {

    /**
     * Each row holds the data keys that pick the route and the screen expected: an html content
     * id, a page id, a product id, the deals app link, and a url. The url push of a category link
     * goes to DeepLinkActivity.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun payloads() = listOf(
            arrayOf(mapOf("type" to "html", "htmlContentId" to "terms"), HtmlContentActivity::class.java),
            arrayOf(mapOf("type" to "pagelink", "pageId" to "cartpage"), MasterContentActivity::class.java),
            arrayOf(mapOf("type" to "product", "productId" to "P100"), ProductDetailsActivity::class.java),
            arrayOf(mapOf("applink" to "deals"), DealsListActivity::class.java),
            arrayOf(mapOf("type" to "url", "url" to "https://shop.example/c/outdoor-garden/bbqs"), DeepLinkActivity::class.java),
        )
    }

    @Before
    fun reset() {
        // This clears changes to StubBackend so each payload sees the defaults.
        StubBackend.control("reset")
    }

    @Test
    fun tapOpensTheScreenItNames() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(WarehouseMessagingService::class.java).create().get()
        service.onMessageReceived(
            RemoteMessage.Builder("app").setData(data + mapOf("sfmc_message_id" to "m1", "title" to "Sale", "alert" to "Half price today")).build()
        )
        // single() checks that one push posted exactly one notification.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The last intent the PendingIntent saved is what a tap would deliver.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()

        Robolectric.buildActivity(SplashScreenActivity::class.java, tap).setup()
        // A start made during setup is read first. Otherwise the test polls, and the elvis
        // operator keeps the first intent once found, since nextStartedActivity removes what it
        // returns.
        var started = shadowOf(app).nextStartedActivity
        waitUntil {
            started = started ?: shadowOf(app).nextStartedActivity
            started != null
        }
        assertEquals(screen.name, started!!.component!!.className)
    }
}
