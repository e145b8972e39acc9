/*
 * Signs a member in through UserRepository's own login call, then drives LoyaltyWalletActivity and
 * the screens it opens. These are the member's name and offers, an offer's deal with only its
 * products, and the online overlay, whose WebView's visited addresses decide whether it closes
 * with RESULT_OK or shows its page again with an error. The two overlay tests call startTheApp
 * first.
 */
package nz.co.garvatia.wow.loyalty

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.networking.BackendEndpoints
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.loyalty.ui.LoyaltyOnlineOverlayActivity
import nz.co.garvatia.wow.loyalty.wallet.LoyaltyWalletActivity
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.deals.BrowseDealActivity
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The club wallet of a signed-in member, its deals and the club's online pages, from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyWalletTest : StubBackendTest() {

    /**
     * The running app's instance supplies the services and session the repository below is built
     * from.
     */
    private val app get() = WarehouseApp.instance!!

    /** Signs in through the app's own sign-in call, as the account screen does, and opens the wallet. */
    private fun signedInWallet(): LoyaltyWalletActivity {
        // The repository is built from the app's own services, session and login manager, with a
        // new OkHttpClient.
        val users = UserRepository(app.warehouseService, app.warehouseTokenizeService, OkHttpClient(), app.appSession, app.loginManager)
        // The password is encrypted by the repository's own call before login. blockingGet waits
        // for both, so the session holds the token before the wallet opens.
        users.login("alex@example.com", users.fetchEncryptedBase64PasswordFrom("Password1").blockingGet()!!).blockingGet()
        val wallet = Robolectric.buildActivity(LoyaltyWalletActivity::class.java).setup().get()
        // The wallet's content view turning visible marks its data as loaded.
        waitUntil { wallet.findViewById<View>(R.id.nsv_wallet_ct).visibility == View.VISIBLE }
        return wallet
    }

    @Test
    fun theWalletOpensWithTheMembersOffers() {
        val wallet = signedInWallet()
        // Only the first word of the shown name is compared.
        assertEquals("Alex", wallet.findViewById<android.widget.TextView>(R.id.tv_name).text.toString().substringBefore(' '))
        val sections = wallet.findViewById<RecyclerView>(R.id.rv_wallet_rewards_and_offers)
        // An offers section header starting with "Offers(" shows the member's offers were listed.
        waitUntil { sections.texts().any { it.startsWith("Offers(") } }
    }

    @Test
    fun anOfferOpensItsClubDealWithItsProducts() {
        val wallet = signedInWallet()
        val sections = wallet.findViewById<RecyclerView>(R.id.rv_wallet_rewards_and_offers)
        waitUntil { "Spend \$100 on BBQ, get \$10 back" in sections.texts() }
        // The click goes to the rl_container of the row whose texts include the offer.
        sections.children.first { "Spend \$100 on BBQ, get \$10 back" in it.texts() }.findViewById<View>(R.id.rl_container).performClick()

        // Read without waiting, since the click starts the deal screen directly.
        val opened = shadowOf(wallet).nextStartedActivity
        assertEquals(BrowseDealActivity::class.java.name, opened.component?.className)
        val deal = Robolectric.buildActivity(BrowseDealActivity::class.java, opened).setup().get()
        // The deal must list the BBQ product and not the frypan, so it shows its own products
        // only.
        waitUntil { "4 Burner Gas BBQ" in deal.findViewById<View>(R.id.fl_content).texts() }
        assertTrue("Cast Iron Frypan 28cm" !in deal.findViewById<View>(R.id.fl_content).texts())
    }

    @Test
    fun theHistoryPageOpensSignedInAndTheClubStartPageClosesIt() {
        // The club's web address comes with the app's configuration.
        startTheApp()
        val wallet = signedInWallet()
        wallet.findViewById<View>(R.id.btn_view_history).performClick()
        // The history button starts the overlay for a result, which the wallet receives when the
        // overlay finishes.
        val request = shadowOf(wallet).nextStartedActivityForResult
        assertEquals(LoyaltyOnlineOverlayActivity::class.java.name, request.intent.component?.className)

        val overlay = Robolectric.buildActivity(LoyaltyOnlineOverlayActivity::class.java, request.intent).setup().get()
        val page = overlay.findViewById<WebView>(R.id.wv_loyalty_browser)
        // The overlay loads the transactions page on the back end's base URL with the session
        // token and Environment=local as query parameters.
        assertEquals(BackendEndpoints.baseUrl + "transactions?token=" + app.appSession.token + "&Environment=local", shadowOf(page).lastLoadedUrl)

        // The club's pages lead back to its start page: the overlay closes and tells the wallet it went well.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, BackendEndpoints.baseUrl + "static/olo/", false)
        assertTrue(overlay.isFinishing)
        // RESULT_OK is the result the wallet gets back.
        assertEquals(Activity.RESULT_OK, shadowOf(overlay).resultCode)
    }

    @Test
    fun anOfferLinkWithoutItsOfferShowsTheClubPageAgainWithTheError() {
        startTheApp()
        val wallet = signedInWallet()
        wallet.findViewById<View>(R.id.btn_view_history).performClick()
        val overlay = Robolectric.buildActivity(LoyaltyOnlineOverlayActivity::class.java, shadowOf(wallet).nextStartedActivityForResult.intent).setup().get()
        val page = overlay.findViewById<WebView>(R.id.wv_loyalty_browser)

        // An offers address with a selected id that matches no offer hides the page at once. The
        // page then shows again with "Offer not found." in the overlay's content.
        shadowOf(page).webViewClient.doUpdateVisitedHistory(page, BackendEndpoints.baseUrl + "static/olo/offers?selected=200", false)
        assertEquals(View.GONE, page.visibility)
        waitUntil { page.visibility == View.VISIBLE && "Offer not found." in overlay.findViewById<View>(android.R.id.content).texts() }
    }
}
