package nz.co.garvatia.wow.screens.login

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.openLogin
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Registration through the app's registration screen against the back-end stand-in; the form is
 * filled in as its fields report their changes to the view model.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @Before
    fun resetBackend() = AccountJourney.resetBackend()

    private fun register(email: String): LoginActivity {
        val activity = openLogin(register = true)
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as RegistrationFragment
        with(fragment.registrationViewModel) {
            updateFirstName("Ana")
            updateLastName("Rua")
            updateEmail(email)
            updatePassword("Kereru#2024")
            onRegisterClicked()
        }
        return activity
    }

    @Test
    fun registersANewUserAndSignsThemIn() {
        val activity = register("ana@example.com")

        // the success dialog closes itself, then the screen hands the signed-in user back
        waitUntil { activity.isFinishing }
        assertTrue(activity.appSession.isLoggedIn())
        assertEquals("ana@example.com", activity.appSession.email)
    }

    @Test
    fun anEmailAlreadyInUseIsRefused() {
        val activity = register("alex@example.com")

        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals(activity.getString(R.string.register_user_already_exists_msg), message.toString())
        assertFalse(activity.appSession.isLoggedIn())
    }
}
