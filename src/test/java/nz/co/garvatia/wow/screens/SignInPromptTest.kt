/*
 * Checks when SignInPromptHelper starts SignInPromptActivity for a guest who adds to the cart,
 * with the stub back-end set before each test to ask every 3 additions and every 24 hours. The
 * companion points the app at the stub once, before any test starts the app, and configure resets
 * the stub and then sets the two frequencies. main() opens the account tab and waits until the
 * configuration has arrived, and addedToCart calls the helper as a cart addition would and reads
 * what it started. Screens opened through AccountJourney are closed after each test.
 */
package nz.co.garvatia.wow.screens

import android.app.Activity
import android.content.Intent
import android.view.View
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.LoginHalfCardFragment
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.AccountJourney.signIn
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.utils.SignInPromptHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in prompt a guest gets as SignInPromptHelper decides, with the stand-in's configuration
 * asking for it every 24 hours and 3 additions to the cart.
 */
@RunWith(RobolectricTestRunner::class)
class SignInPromptTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @Before
    fun configure() {
        // Each test starts from the stub's starting state; the two frequency settings the prompt
        // rules read are applied after it.
        AccountJourney.resetBackend()
        AccountJourney.configure("appConfig.signInFrequencyAdds", "3")
        AccountJourney.configure("appConfig.signInFrequencyHours", "24")
    }

    /** The main screen once it has the stand-in's configuration. */
    private fun main(): MainActivity {
        var main: MainActivity? = null
        AccountJourney.openAccountTab().onActivity { main = it }
        // getSignInFrequencyAdds returns a Double, so the configured "3" reads as 3.0; until it
        // does, the helper would decide with values that did not come from the stub.
        waitUntil { main!!.configManager.getSignInFrequencyAdds() == 3.0 }
        return main!!
    }

    /** What the helper starts for an item added to the cart, or null. */
    private fun addedToCart(main: MainActivity): Intent? {
        SignInPromptHelper.showSignInPromptOrNot(main, true, main.appSession, main.configManager, main.sharedPreferences,
            SignUpEventTriggerParamValue.ACCOUNT_LOGIN)
        // nextStartedActivity takes the intent off Robolectric's queue, so null means the helper
        // started nothing since the last call.
        return shadowOf(main).nextStartedActivity
    }

    @After
    fun closeScreens() = AccountJourney.closeScreens()

    @Test
    fun signingInFromThePromptClosesIt() {
        val main = main()
        // The prompt is built from the helper's own intent, so it runs with the extras the helper
        // sends.
        val prompt = Robolectric.buildActivity(SignInPromptActivity::class.java, addedToCart(main)).setup().get()

        prompt.findViewById<View>(R.id.btn_sign_in).performClick()
        // The half card is added by a fragment transaction that runs on the main looper, which
        // waitUntil idles until the card has its view.
        waitUntil { prompt.supportFragmentManager.fragments.any { it is LoginHalfCardFragment && it.view != null } }
        prompt.supportFragmentManager.fragments.filterIsInstance<LoginHalfCardFragment>().single()
            .requireView().findViewById<View>(R.id.login_btn).performClick()
        // The half card's sign-in button starts LoginActivity from the prompt, and Robolectric
        // only records that intent, so the test builds the screen from it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(prompt).nextStartedActivity).setup().get()
        signIn(login, "alex@example.com", "Password1")

        waitUntil { prompt.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).resultCode)
        // Signing in both closes the prompt with RESULT_OK and leaves the shared session signed
        // in.
        assertTrue(main.appSession.isLoggedIn())
    }

    @Test
    fun thePromptComesOnTheFirstAdditionThenWaitsUntilItIsDueOrNeverWhenTheGuestSaysSo() {
        val main = main()
        val prompt = addedToCart(main)
        // No show time is stored yet, so the very first addition brings the prompt.
        assertEquals(SignInPromptActivity::class.java.name, prompt?.component?.className)
        // within the 24 hours no addition brings it back
        repeat(3) { assertNull(addedToCart(main)) }

        // a day later, with 3 additions counted since, it comes again
        main.sharedPreferences.edit().putLong("LAST_SIGN_IN_PROMPT_SHOW_TIME", System.currentTimeMillis() - 25 * 3_600_000L).apply()
        // Moving the last show time back 25 × 3_600_000 = 90_000_000 ms puts it an hour past the
        // 24 hours set in configure.
        val again = Robolectric.buildActivity(SignInPromptActivity::class.java, addedToCart(main)).setup().get()

        // "don't ask me again" ends it, however long after
        again.findViewById<View>(R.id.tv_do_not_ask_me_again).performClick()
        assertTrue(again.isFinishing)
        // The stored addition count goes to 10, well past the 3 configured, so the count alone
        // would not hold the prompt back.
        main.sharedPreferences.edit().putInt("CURRENT_ADD_TO_CART_TIMES", 10).apply()
        assertNull(addedToCart(main))
    }
}
