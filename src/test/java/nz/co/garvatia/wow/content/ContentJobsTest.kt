/*
 * Runs on Robolectric the app's content jobs against StubBackend. These cover tiles through
 * appNavigator, deep links, local and push notifications, the labs screen, update and maintenance
 * checks, and the home page view. Most tests build a screen and act on it, then catch the next
 * activity the app starts with nextStarted or nextScreen. Where the flow goes on, they build that
 * activity from the caught intent. StubBackend's control strings change the back end between steps
 * ("fail/...", "config/...", "maintenance/on") or read what it received ("state"). reset() puts
 * those changes back before each test. A change must come before the load that should see it:
 * either before the screen starts, or after a wait for the load already running, then followed by
 * a new load.
 */
package nz.co.garvatia.wow.content

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.screens.admin.AdminFragment
import com.drateza.coreui.wishlist.UiWishlistProduct
import com.drateza.livechat.LiveChatUnavailableActivity
import com.drateza.middleware.models.response.bands.Content
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.product.Product
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.dialogs.MaintenanceModeDialogFragment
import nz.co.garvatia.wow.dialogs.OpenSourceLicensesDialog
import nz.co.garvatia.wow.dialogs.SoftUpdateDialogFragment
import nz.co.garvatia.wow.screens.UpdateActivity
import nz.co.garvatia.wow.screens.about.AboutActivity
import nz.co.garvatia.wow.screens.cart.CartActivity
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.deeplink.DeepLinkActivity
import nz.co.garvatia.wow.screens.deeplink.DeepLinkBrowserActivity
import nz.co.garvatia.wow.screens.deeplink.DeepLinkDelegatorActivity
import nz.co.garvatia.wow.screens.master.MasterContentActivity
import nz.co.garvatia.wow.screens.products.FeatureUnderMaintenanceActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.scan.fragments.PriceScanUnavailableFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScanOptionsFragment
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.services.WarehouseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Each test gets its own Robolectric sandbox and extends StubBackendTest, the base class all four
 * test classes here share.
 */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest : StubBackendTest() {

    /**
     * This is the application the sandbox built. Activities started from any of the screens built
     * here are read from its shadow.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun reset() {
        // This clears config, failure and maintenance changes an earlier test made, so each test
        // starts from the back end's defaults.
        StubBackend.control("reset")
    }

    /**
     * Waits for the home tab's bands, and so for the version info their load fetches first: an answer
     * still on its way when the test then changes the stand-in would be taken as the later one.
     */
    private fun waitForTheHomeBands(main: MainActivity) =
        waitUntil { (main.findViewById<RecyclerView>(R.id.rv_bands).adapter?.itemCount ?: 0) > 0 }

    /**
     * AboutActivity is the host most tests use for appNavigator, configManager and a context to
     * start screens from. setup() takes it through create, start and resume.
     */
    private fun about() = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

    /** Waits for the next activity the app starts. */
    private fun nextStarted(): Intent {
        // The intent is kept across polls because nextStartedActivity removes the intent it
        // returns; reading it again would give the one after it, or null.
        var next: Intent? = null
        waitUntil {
            // The elvis operator keeps the first intent found, so a later poll neither loses it
            // nor swaps in a later start.
            next = next ?: shadowOf(app).nextStartedActivity
            next != null
        }
        // The wait only gets here once the condition held, so next is set.
        return next!!
    }

    /** Waits for the next screen the app starts and checks it is [screen]. */
    private fun nextScreen(screen: Class<*>): Intent =
        nextStarted().also { assertEquals(screen.name, it.component!!.className) }

    /** Loads the app information (after a _stub/config change) as the start does. */
    private fun loadConfiguration(host: AboutActivity) {
        // The request runs in the background. The wait below holds the test until the config
        // manager reports the information loaded, so later steps see the back end's current
        // config.
        host.configManager.loadVersionInfoFromServerInBackground()
        waitUntil { host.configManager.appInformationLoaded() }
    }

    /**
     * An html tile opens HtmlContentActivity, which hands the fetched content to its WebView
     * through loadDataWithBaseURL. The shadow records that call's data.
     */
    @Test
    fun htmlTileOpensItsContentFromTheStandInOrShowsTheError() {
        val host = about()
        // onTileSelect only starts the activity; the test builds it from the intent it catches.
        host.appNavigator.onTileSelect(host, Tile(Content(type = "html", htmlContentId = "terms", name = "Terms")))

        val page = Robolectric.buildActivity(HtmlContentActivity::class.java, nextScreen(HtmlContentActivity::class.java)).setup().get()
        val webView = shadowOf(page.findViewById<WebView>(R.id.webview))
        // The content arrives asynchronously, so the test waits for the WebView's first load
        // before reading its data.
        waitUntil { webView.lastLoadDataWithBaseURL != null }
        assertTrue(webView.lastLoadDataWithBaseURL.data.contains("Prices include GST."))

        // When the back end fails, the page shows the error instead.
        StubBackend.control("fail/GetMasterContent/500")
        // The same tile is selected again after the failure is set. It opens a new activity, which
        // fetches again and gets the 500.
        host.appNavigator.onTileSelect(host, Tile(Content(type = "html", htmlContentId = "terms", name = "Terms")))
        val failed = Robolectric.buildActivity(HtmlContentActivity::class.java, nextScreen(HtmlContentActivity::class.java)).setup().get()
        // The error widget becoming visible is the whole check for the failed case.
        waitUntil { failed.findViewById<View>(R.id.error_widget).visibility == View.VISIBLE }
    }

    /**
     * A pagelink tile opens MasterContentActivity titled with the tile's name, showing the bands
     * of its page id.
     */
    @Test
    fun pageLinkTileOpensTheContentPageWithItsBands() {
        val host = about()
        host.appNavigator.onTileSelect(host, Tile(Content(type = "pagelink", pageId = "cartpage", name = "Add-ons")))

        val page = Robolectric.buildActivity(MasterContentActivity::class.java, nextScreen(MasterContentActivity::class.java)).setup().get()
        assertEquals("Add-ons", page.title)
        // The nullable lookup lets the wait poll before the list is in the view tree.
        waitUntil { (page.findViewById<RecyclerView?>(R.id.rv_bands)?.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun theToolbarsCartAndHelpItemsOpenTheCartAndTheHelpPage() {
        // The configuration is loaded once through an AboutActivity before the content page is
        // built directly from its starting intent.
        loadConfiguration(about())
        val page = Robolectric.buildActivity(MasterContentActivity::class.java, MasterContentActivity.startingIntent("cartpage", app, "Add-ons")).setup().get()
        // The cart item's view is not there right after setup, so the test polls until it is
        // before clicking it.
        waitUntil { page.findViewById<View?>(R.id.action_cart) != null }
        page.findViewById<View>(R.id.action_cart).performClick()
        nextScreen(CartActivity::class.java)

        // The help item is triggered by id through the action bar's menu, not by a view click. It
        // must open the content page whose PAGE_ID extra is "contactus".
        page.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(R.id.go_to_help, 0)
        assertEquals("contactus", nextScreen(MasterContentActivity::class.java).getStringExtra("PAGE_ID"))
    }

    /** The mail the next chooser the app starts offers to send. */
    private fun nextMail(): Intent {
        // Mail tiles go through a chooser, so the mail is the chooser's EXTRA_INTENT.
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated from API 33 but still returns the intent.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * A mailto tile's address decides the mail. The support address gets the address alone. The
     * feedback address also gets the feedback subject and a stream whose content URI authority is
     * the package name plus ".provider".
     */
    @Test
    fun supportAndFeedbackMailTilesOpenTheirMailsTheFeedbackWithTheDeviceLogs() {
        val host = about()
        val support = host.getString(R.string.customer_support_email)
        host.appNavigator.onTileSelect(host, Tile(Content(type = "url", url = "mailto:$support")))
        // single() also checks that the mail has exactly one recipient.
        assertEquals(support, nextMail().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        val feedback = host.getString(R.string.feedback_email)
        host.appNavigator.onTileSelect(host, Tile(Content(type = "url", url = "mailto:$feedback")))
        val mail = nextMail()
        assertEquals(feedback, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(host.getString(R.string.feedback_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT))
        @Suppress("DEPRECATION")
        assertEquals(app.packageName + ".provider", mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun categoryLinkIsDecodedToItsProductListAndAnyOtherLinkOpensTheBrowser() {
        // DeepLinkDelegatorActivity reads the link from its URL extra.
        fun delegate(url: String) =
            Robolectric.buildActivity(DeepLinkDelegatorActivity::class.java, Intent().putExtra("URL", url)).setup()

        // A category path is decoded to a category id of the stub's catalogue:
        // /c/outdoor-garden/bbqs becomes c-bbq in the ProductListActivity intent.
        delegate("https://shop.example/c/outdoor-garden/bbqs")
        val list = nextScreen(ProductListActivity::class.java)
        assertEquals("c-bbq", list.getStringExtra("CATEGORY_ID"))

        val returns = "https://shop.example/customer-services/returns.html"
        // A link that is no known family opens DeepLinkBrowserActivity, which loads it unchanged
        // in its WebView.
        delegate(returns)
        val browser = Robolectric.buildActivity(DeepLinkBrowserActivity::class.java, nextScreen(DeepLinkBrowserActivity::class.java)).setup().get()
        val webView = browser.findViewById<WebView>(R.id.wv_browser)
        assertEquals(returns, shadowOf(webView).lastLoadedUrl)
        // A product link followed in the browser goes back to the app's own screens.
        val product = "https://shop.example/p/garden-hose/P100.html"
        // Returning true means the app takes the URL itself instead of letting the WebView load
        // it. The deprecated String overload is the one called here.
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, product))
        // The product link reaches DeepLinkActivity as its data, and the browser finishes itself.
        assertEquals(product, nextScreen(DeepLinkActivity::class.java).dataString)
        assertTrue(browser.isFinishing)
    }

    @Test
    fun wishlistNowForLessNotificationsOpenTheirProductsSeveralUnderASummary() {
        // The local notification helper is reached through a created messaging service.
        val helper = Robolectric.buildService(WarehouseMessagingService::class.java).create().get().getLocalNotificationHelper()!!
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager)
        // runBlocking waits for the generating call to end, so the notifications are posted before
        // they are read.
        fun notify(vararg productIds: String) = runBlocking {
            helper.generateWishlistPriceDropNotifications(productIds.map { UiWishlistProduct(Product(productId = it, productName = it)) })
        }
        // This follows each notification's tap, the last intent its PendingIntent saved, and
        // checks it opens ProductDetailsActivity. It returns the PRODUCT_ID extras. Notifications
        // without a contentIntent are skipped.
        fun openedProducts() = notifications.allNotifications.mapNotNull { it.contentIntent }
            .map { shadowOf(it).savedIntents.last() }
            .onEach { assertEquals(ProductDetailsActivity::class.java.name, it.component!!.className) }
            .map { it.getStringExtra("PRODUCT_ID") }

        notify("P100")
        assertEquals(listOf("P100"), openedProducts())

        // Clearing the first round means the second round's checks count only its own
        // notifications.
        manager.cancelAll()
        notify("P400", "P111")
        // Compared as a set because the order notifications are listed in is not asserted.
        assertEquals(setOf("P400", "P111"), openedProducts().toSet())
        // Two products give two product notifications under exactly one group summary.
        assertEquals(1, notifications.allNotifications.count { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })
    }

    @Test
    fun aDismissedPushIsLoggedAsIgnored() {
        val service = Robolectric.buildService(WarehouseMessagingService::class.java).create().get()
        // Besides its applink, the push carries the title and alert that make up the logged text.
        service.onMessageReceived(
            RemoteMessage.Builder("app").setData(mapOf("sfmc_message_id" to "m1", "applink" to "deals", "title" to "Sale", "alert" to "Half price today")).build()
        )
        // single() also checks that the push posted exactly one notification.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()

        // Sending the delete intent does what the system does when the user dismisses the
        // notification. The app must then log push_notif_ignored with the title and alert joined
        // as "title - alert".
        notification.deleteIntent.send()
        waitUntil { ShadowLog.getLogs().any { "push_notif_ignored" in it.msg && "Sale - Half price today" in it.msg } }
    }

    @Test
    fun theHelpPagesLiveChatTileShowsTheUnavailableScreenWhenNoAgentAnswers() {
        val host = about()
        // The configuration is loaded before the help page opens.
        loadConfiguration(host)
        host.appNavigator.openHelp(host)
        val help = Robolectric.buildActivity(MasterContentActivity::class.java, nextScreen(MasterContentActivity::class.java)).setup().get()

        // The help page's second tile is the live chat's.
        var tile: View? = null
        // findViewHolderForAdapterPosition returns null until the tile is laid out, so the test
        // polls for it.
        waitUntil {
            tile = help.findViewById<RecyclerView?>(R.id.tiles_recycler_view)?.findViewHolderForAdapterPosition(1)?.itemView
            tile != null
        }
        // The click goes to the tile's overlay view, which takes the tap.
        tile!!.findViewById<View>(R.id.tile_overlay).performClick()
        val unavailable = nextScreen(LiveChatUnavailableActivity::class.java)
        // LiveChatUnavailableActivity receives the contact support page's address in
        // url_contact_support.
        assertTrue(unavailable.getStringExtra("url_contact_support")!!.endsWith("static/html/contact-support.html"))
    }

    @Test
    fun labsRowOpensTheAdminScreenAndLicencesShowTheirDialog() {
        val host = about()
        val labs = host.findViewById<View>(R.id.appzila_labs)
        // Five taps on the version row reveal the labs row, which starts hidden.
        repeat(5) { host.findViewById<View>(R.id.version).performClick() }
        assertEquals(View.VISIBLE, labs.visibility)
        labs.performClick()
        waitUntil { host.supportFragmentManager.findFragmentByTag("AppZilla Labs") is AdminFragment }
        val admin = host.supportFragmentManager.findFragmentByTag("AppZilla Labs")!!
        // The logs button opens the logs viewer as a child fragment of the admin screen.
        admin.requireView().findViewById<View>(R.id.btn_view_logs).performClick()
        waitUntil { admin.childFragmentManager.findFragmentByTag("AppZilla Labs LogsViewer")?.isResumed == true }
        // The labs screen's rows wait for the messaging token, which fails here (no Play services): let that end
        // now; the rows are still listed. Any uncaught exception is taken here, not by a later Compose test.
        val token = FirebaseMessaging.getInstance().token
        waitUntil { token.isComplete }
        // Idling the main looper runs the work posted when the token task ended.
        shadowOf(Looper.getMainLooper()).idle()
        // runTest with an empty body reports any uncaught coroutine exception left from before.
        // runCatching keeps that from failing this test.
        runCatching { runTest { } }
        waitUntil { (admin.requireView().findViewById<RecyclerView>(R.id.recycler_admin_options).adapter?.itemCount ?: 0) > 0 }

        // The open source text holds exactly one ClickableSpan. Calling its onClick as a tap would
        // shows the licences dialog under its own tag.
        val openSource = host.findViewById<TextView>(R.id.open_source)
        (openSource.text as Spanned).getSpans(0, openSource.text.length, ClickableSpan::class.java).single().onClick(openSource)
        waitUntil { host.supportFragmentManager.findFragmentByTag("OpenSourceLicensesDialog") is OpenSourceLicensesDialog }
    }

    @Test
    fun aForcedUpdateVersionShowsTheUpdateScreen() {
        // The minimum version code is raised to 999999999, above the installed app's, so the
        // splash sends the user to UpdateActivity instead of the home screen.
        StubBackend.control("config/appConfig.android.minVersionCode/999999999")
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        nextScreen(UpdateActivity::class.java)
    }

    @Test
    fun aSoftUpdateVersionShowsItsDialogOnTheHomeScreen() {
        // A soft version above the installed one still lets the splash go on to MainActivity. That
        // screen then shows SoftUpdateDialogFragment, tagged by its simple class name.
        StubBackend.control("config/appConfig.android.softVersionCode/999999999")
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextScreen(MainActivity::class.java)).setup().get()
        waitUntil {
            main.supportFragmentManager.findFragmentByTag(SoftUpdateDialogFragment::class.java.simpleName) != null
        }
    }

    @Test
    fun maintenanceFoundWhenTheHomeScreenReturnsShowsTheMaintenanceDialog() {
        loadConfiguration(about())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Maintenance is turned on only after the first home load has ended, so the dialog must
        // come from the check made on the return.
        waitForTheHomeBands(main.get())
        StubBackend.control("maintenance/on")
        // Pausing and resuming stands in for the user coming back to the home screen, which checks
        // the back end again.
        main.pause().resume()
        waitUntil { main.get().supportFragmentManager.findFragmentByTag(MaintenanceModeDialogFragment::class.java.simpleName) != null }
    }

    @Test
    fun scanTurnedOffByALaterConfigurationShowsTheUnavailablePage() {
        loadConfiguration(about())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // While the gate is on, the scan tab shows ScanOptionsFragment; the test waits for it and
        // for the bands before changing the gate.
        waitUntil { main.get().supportFragmentManager.fragments.any { it is ScanOptionsFragment } }
        waitForTheHomeBands(main.get())
        StubBackend.control("config/appConfig.featureGate.scanProduct/false")
        main.pause().resume()
        // After the gate is turned off, the resumed screen replaces the scan tab with
        // PriceScanUnavailableFragment.
        waitUntil { main.get().supportFragmentManager.fragments.any { it is PriceScanUnavailableFragment } }
    }

    @Test
    fun ordersTurnedOffOpenTheFeatureMaintenanceScreen() {
        // The gate is set before the configuration loads, so the loaded configuration already has
        // order history off.
        StubBackend.control("config/appConfig.featureGate.orderHistory/false")
        val host = about()
        loadConfiguration(host)

        // The orders app link then leads to FeatureUnderMaintenanceActivity, titled with the
        // online orders string.
        host.appNavigator.onAppLinkNavigation(host, "orders")
        assertEquals(host.getString(R.string.online_orders), nextScreen(FeatureUnderMaintenanceActivity::class.java).getStringExtra("TITLE"))
    }

    @Test
    fun homePageViewReachesThePersonalisationService() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil {
            // The back end's state is read as text and searched for the two JSON fragments. The
            // test passes once a page view with location Home has been received.
            StubBackend.control("state").let { it.contains("\"kind\":\"pageview\"") && it.contains("\"location\":\"Home\"") }
        }
    }
}
