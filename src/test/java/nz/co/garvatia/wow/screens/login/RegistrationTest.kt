/*
 * Registers a new account through the registration fragment of LoginActivity and checks the
 * outcome in appSession. The register helper opens the login screen in registration mode, sets the
 * form values directly on the fragment's registrationViewModel and submits. The first two tests
 * call startTheApp and wait for the club section of RegistrationSuccessDialog. One then advances
 * the clock ten seconds and expects the screen to finish signed in, with an ACTIVE loyalty status
 * and a loyalty id. The other recreates the activity and expects the dialog to show again. The
 * last uses an address already in use and expects the matching message, with no one signed in.
 */
package nz.co.garvatia.wow.screens.login

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import java.time.Duration
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.openLogin
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Registration through the app's registration screen against the back-end stand-in; the form is
 * filled in as its fields report their changes to the view model.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    companion object {
        /**
         * Runs once for the class, before the per-test reset below.
         */
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @Before
    fun resetBackend() = AccountJourney.resetBackend()

    private fun register(email: String): LoginActivity {
        val activity = openLogin(register = true)
        // The cast throws ClassCastException if some other fragment fills content_frame after
        // openLogin(register = true).
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as RegistrationFragment
        with(fragment.registrationViewModel) {
            updateFirstName("Ana")
            updateLastName("Rua")
            updateEmail(email)
            updatePassword("Kereru#2024")
            // Submits the values set above through the view model, without touching the form's
            // views.
            onRegisterClicked()
        }
        return activity
    }

    @Test
    fun registersANewUserAndSignsThemIn() {
        // the launcher loads the app's configuration, where the club and its auto-enrolment are on
        startTheApp()
        val activity = register("ana@example.com")

        // the club's success dialog shows and closes itself after its ten seconds, then the screen hands the new member back
        waitUntil { successDialog(activity)?.findViewById<View>(R.id.lv_marketclub_registration)?.visibility == View.VISIBLE }
        // The main looper runs delayed tasks only when its clock moves, so idling for ten seconds
        // lets the dialog's timed close fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitUntil { activity.isFinishing }
        assertTrue(activity.appSession.isLoggedIn())
        assertEquals("ana@example.com", activity.appSession.email)
        assertEquals(LoyaltyStatus.ACTIVE, activity.appSession.loyaltyStatus)
        assertFalse(activity.appSession.getLoyaltyId().isNullOrEmpty())
    }

    @Test
    fun theClubsSuccessDialogShowsAgainWhenTheScreenTurns() {
        startTheApp()
        val activity = register("ana@example.com")
        waitUntil { successDialog(activity)?.findViewById<View>(R.id.lv_marketclub_registration)?.visibility == View.VISIBLE }

        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate returns no new instance, so after idling the looper the test finds it as the
        // only resumed LoginActivity; single throws if there are none or several.
        val turned = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<LoginActivity>().single()
        waitUntil { successDialog(turned)?.findViewById<View>(R.id.lv_marketclub_registration)?.visibility == View.VISIBLE }
    }

    /**
     * Returns null until the fragment is added and has a view, which the waits' ?. chains treat as
     * not yet ready.
     */
    private fun successDialog(activity: LoginActivity): View? =
        (activity.supportFragmentManager.findFragmentByTag("RegistrationSuccessDialog") as? DialogFragment)?.view

    @Test
    fun anEmailAlreadyInUseIsRefused() {
        val activity = register("alex@example.com")

        // The refusal is read from the latest AlertDialog that Robolectric tracked.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals(activity.getString(R.string.register_user_already_exists_msg), message.toString())
        assertFalse(activity.appSession.isLoggedIn())
    }
}
