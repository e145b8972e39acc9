package nz.co.garvatia.wow.loyalty

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.loyalty.wallet.LoyaltyWalletActivity
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.texts
import nz.co.garvatia.wow.screens.waitUntil
import okhttp3.OkHttpClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The club wallet of a signed-in member, from the back-end stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyWalletTest {

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StubBackend.start()
        @AfterClass @JvmStatic fun stopBackend() = StubBackend.stop()
    }

    @Test
    fun theWalletOpensWithTheMembersOffers() {
        // Signed in through the app's own sign-in call, as the account screen does.
        val app = WarehouseApp.instance!!
        val users = UserRepository(app.warehouseService, app.warehouseTokenizeService, OkHttpClient(), app.appSession, app.loginManager)
        users.login("alex@example.com", users.fetchEncryptedBase64PasswordFrom("Password1").blockingGet()!!).blockingGet()

        val wallet = Robolectric.buildActivity(LoyaltyWalletActivity::class.java).setup().get()
        waitUntil { wallet.findViewById<View>(R.id.nsv_wallet_ct).visibility == View.VISIBLE }
        assertEquals("Alex", wallet.findViewById<android.widget.TextView>(R.id.tv_name).text.toString().substringBefore(' '))
        val sections = wallet.findViewById<RecyclerView>(R.id.rv_wallet_rewards_and_offers)
        waitUntil { sections.texts().any { it.startsWith("Offers(") } }
    }
}
