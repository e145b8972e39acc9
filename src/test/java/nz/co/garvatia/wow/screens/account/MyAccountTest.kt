/*
 * Drives the Compose account tab of MainActivity through signing in, joining the loyalty club and
 * signing out, against the stub back-end. Each test signs in through signInOnAccountTab, which
 * taps the guest tab's Sign in, fills LoginActivity and waits for it to finish, leaving the main
 * screen on the account tab. AccountScreenTest resets the stub before each test and closes the
 * launched screens after it. Checks wait for text in the Compose tree, as the tab changes only
 * after network calls end on other threads.
 */
package nz.co.garvatia.wow.screens.account

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.services.WarehouseMessagingService
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.shows
import nz.co.garvatia.wow.screens.string
import org.robolectric.Robolectric
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The account tab of the main screen against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest : AccountScreenTest() {

    @Test
    fun signingInShowsTheUsersNameOnTheAccountTab() {
        signInOnAccountTab(compose, "sam@example.com", "Secret123")

        // The full name comes from the stub's profile for this user, not from the email typed.
        waitUntil { compose.shows("Sam Rewi") }
    }

    @Test
    fun aMemberJoinsTheLoyaltyClubFromTheAccountTab() {
        // the device's push token, as Firebase hands it to the app
        Robolectric.setupService(WarehouseMessagingService::class.java).onNewToken("device-token")
        signInOnAccountTab(compose, "sam@example.com", "Secret123")

        waitUntil { compose.shows(string(R.string.give_it_menu_onboard)) }
        // onFirst is used because the label may match more than one node, and onNodeWithText fails
        // when several match.
        compose.onAllNodesWithText(string(R.string.give_it_menu_onboard)).onFirst().performClick()
        // the account update dialog, with the club's terms from the stand-in
        waitUntil { compose.shows("I agree") }
        compose.onNodeWithText("I agree").performClick()

        // enrolled, the account tab shows the member's club header
        waitUntil { compose.shows(string(R.string.loyalty_offers)) }
    }

    @Test
    fun signingOutAsksFirstThenShowsTheGuestView() {
        signInOnAccountTab(compose, "sam@example.com", "Secret123")
        waitUntil { compose.shows("Sam Rewi") }

        // The logout entry sits in a scrolling list, so it is scrolled into view before the tap;
        // the negative button then cancels.
        compose.onNodeWithText(string(R.string.logout)).performScrollTo().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        // After a cancel the user stays signed in and the name stays shown.
        assertTrue(compose.shows("Sam Rewi"))

        compose.onNodeWithText(string(R.string.logout)).performScrollTo().performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The upper-cased Sign in label is the guest view's button, the same one
        // openLoginFromAccountTab taps.
        waitUntil { compose.shows(string(R.string.sign_in).uppercase()) }
        assertFalse(compose.shows("Sam Rewi"))
    }
}
