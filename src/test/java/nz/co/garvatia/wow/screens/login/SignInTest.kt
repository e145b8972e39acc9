/*
 * Signs in through LoginActivity with the AccountJourney helpers and checks appSession. The right
 * password finishes the screen with RESULT_OK, signed in under the expected display name. A wrong
 * password, entered from a login opened via the account tab, leaves the screen open and signed out
 * and shows the reset-password dialog. That dialog's button starts an ACTION_VIEW intent for the
 * reset page under AccountJourney.baseUrl, and then the dialog closes.
 */
package nz.co.garvatia.wow.screens.login

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.openAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.openLogin
import nz.co.garvatia.wow.screens.AccountJourney.openLoginFromAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.signIn
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in through the app's own screen against the back-end stand-in: the password travels RSA
 * encrypted in login.json's Authorization header and the stand-in checks it.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AccountScreenTest() {

    companion object {
        /**
         * Fragment tag the test uses to look up the reset-password dialog.
         */
        const val ResetPasswordTag = "ResetPasswordDialog"
    }

    @Test
    fun signsInWithTheStandInsUser() {
        val activity = openLogin()
        signIn(activity, "alex@example.com", "Password1")

        // Sign-in completes asynchronously, so the result code and session are read only after the
        // screen finishes.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.appSession.isLoggedIn())
        assertEquals("Alex Tane", activity.appSession.displayName)
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheResetPageOffered() {
        // from the account tab, as the app has then loaded its configuration (the reset page's address)
        val activity = openLoginFromAccountTab(compose, openAccountTab())
        signIn(activity, "alex@example.com", "not-the-password")

        // The dialog is added only after the refused response arrives, so its tag is polled first.
        waitUntil { activity.supportFragmentManager.findFragmentByTag(ResetPasswordTag) != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(ResetPasswordTag) as DialogFragment
        assertTrue(texts(dialog.requireView()).contains(activity.getString(R.string.reset_password_message)))
        assertFalse(activity.appSession.isLoggedIn())
        assertFalse(activity.isFinishing)

        dialog.requireView().findViewById<Button>(R.id.reset_password).performClick()
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(AccountJourney.baseUrl() + "static/html/reset-password.html", browser.dataString)
        // isAdded turns false once the dismissed dialog's fragment is removed.
        waitUntil { !dialog.isAdded }
    }

    /**
     * Collects texts depth-first in layout order; Buttons count because they are TextViews, and
     * other views add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
