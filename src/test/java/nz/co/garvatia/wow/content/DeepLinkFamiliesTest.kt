/*
 * Runs once per row of links(), named after the link. Each run starts SplashScreenActivity with an
 * ACTION_VIEW intent for the link and waits until the splash finishes. From the activities it
 * started, the run picks the one whose data is the link and checks its class and, where the row
 * gives one, its action. reset() clears StubBackend's changes before each run.
 */
package nz.co.garvatia.wow.content

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.cart.CartActivity
import nz.co.garvatia.wow.screens.deeplink.DeepLinkDelegatorActivity
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.scan.ScanLandingActivity
import nz.co.garvatia.wow.screens.stores.StoresMapActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A shop link, as the OS hands it to the launcher's filters, opens the screen of its family. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class DeepLinkFamiliesTest(private val link: String, private val screen: Class<*>, private val action: String?) : StubBackendTest() {

    /**
     * Each row holds a link, the screen it must open, and the intent action to check, or null to
     * leave the action unchecked. Category and email click links stop at
     * DeepLinkDelegatorActivity. The account link opens MainActivity with the ACCOUNT action.
     * Register and login both open LoginActivity, and home and wishlist both open MainActivity.
     */
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun links() = listOf(
            arrayOf("https://shop.example/p/garden-hose/P100.html", ProductDetailsActivity::class.java, null),
            arrayOf("https://shop.example/appindex/p/P100", ProductDetailsActivity::class.java, null),
            arrayOf("https://shop.example/appindex/s/bbq", ProductListActivity::class.java, null),
            arrayOf("https://shop.example/c/outdoor-garden/bbqs", DeepLinkDelegatorActivity::class.java, null),
            arrayOf("https://click.emails.shop.example/?qs=abc", DeepLinkDelegatorActivity::class.java, null),
            arrayOf("https://shop.example/stores", StoresMapActivity::class.java, null),
            arrayOf("https://shop.example/account", MainActivity::class.java, HomeScreenAction.ACCOUNT.value),
            arrayOf("https://shop.example/register", LoginActivity::class.java, null),
            arrayOf("https://shop.example/scanner", ScanLandingActivity::class.java, null),
            arrayOf("https://shop.example/cart", CartActivity::class.java, null),
            arrayOf("https://shop.example/login", LoginActivity::class.java, null),
            arrayOf("https://shop.example/home", MainActivity::class.java, null),
            arrayOf("https://shop.example/wishlist", MainActivity::class.java, null),
        )
    }

    @Before
    fun reset() {
        // This clears changes to StubBackend so every link is routed against the same defaults.
        StubBackend.control("reset")
    }

    @Test
    fun opensItsScreen() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // The splash routes the link and then finishes, so its starts are recorded once it is
        // finishing.
        waitUntil { splash.isFinishing }
        // The routed screen carries the link (a route's back stack starts with the home screen)
        val routed = generateSequence { app.nextStartedActivity }.single { it.dataString == link }
        assertEquals(screen.name, routed.component!!.className)
        // A null action in the row means the routed intent's action is not checked.
        action?.let { assertEquals(it, routed.action) }
    }
}
