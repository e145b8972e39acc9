/*
 * Checks the saved-cards screen against the stub back-end: a signed-in user deletes their card, a
 * failed load shows the error, and a guest is offered sign-in. Signed-in tests take the intent the
 * account menu's entry starts and run it through AccountJourney.launch, so closeScreens can close
 * it after the test. Each check waits inside onActivity, as the screen fills in after its network
 * call ends.
 */
package nz.co.garvatia.wow.screens.account

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.ErrorCodes
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.openFromAccountMenu
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.shows
import nz.co.garvatia.wow.screens.string
import nz.co.garvatia.wow.screens.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The signed-in user's saved cards, kept by the back-end stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SavedCardsTest : AccountScreenTest() {

    @Test
    fun showsTheSavedCardAndDeletesIt() {
        val main = signInOnAccountTab(compose, "alex@example.com", "Password1")
        val scenario = AccountJourney.launch<SavedCardActivity>(openFromAccountMenu(compose, main, R.string.manage_credit_cards))

        // The card shows masked down to its last four digits.
        waitUntil { compose.shows("************1111") }
        // Delete asks first; the positive button confirms it.
        compose.onNodeWithText(string(R.string.delete)).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        scenario.onActivity { activity ->
            waitUntil { activity.findViewById<View>(android.R.id.content).texts().contains(activity.getString(R.string.empty_card_heading)) }
            // Adding both lists' sizes gives 0 only when the card is gone from both the saved and
            // the default list.
            assertEquals(0, activity.manageCardsViewModel.savedCardsLiveData.value!!.size + activity.manageCardsViewModel.defaultCardsLiveData.value!!.size)
        }
    }

    @Test
    fun aFailedLoadShowsTheError() {
        val main = signInOnAccountTab(compose, "alex@example.com", "Password1")
        // The failure is set before launching so the screen's first load gets the 500; it lasts
        // until the reset before the next test.
        AccountJourney.fail("GetSavedCards", 500)
        val scenario = AccountJourney.launch<SavedCardActivity>(openFromAccountMenu(compose, main, R.string.manage_credit_cards))

        scenario.onActivity { activity ->
            waitUntil { activity.findViewById<View>(R.id.inner_coordinator).texts().contains(ErrorCodes.GENERICERRORMESSAGE) }
        }
    }

    @Test
    fun aGuestIsOfferedSignInInstead() {
        // The account tab opens with no sign-in, so the saved-cards screen runs as a guest.
        AccountJourney.openAccountTab()
        val scenario = AccountJourney.launch<SavedCardActivity>(Intent(ApplicationProvider.getApplicationContext(), SavedCardActivity::class.java))

        scenario.onActivity { activity ->
            waitUntil { activity.findViewById<View>(R.id.login_register_container).visibility == View.VISIBLE }
            // For a guest the card list stays hidden and only the sign-in and register area shows.
            assertEquals(View.GONE, activity.findViewById<View>(R.id.saved_cards_content).visibility)
        }
    }
}
