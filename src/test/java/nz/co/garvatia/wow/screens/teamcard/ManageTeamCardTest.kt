/*
 * Signs in on the account tab, opens the team card screen from the account menu and types into its
 * single text field, then checks saving, a failed save and who is offered the screen.
 * AccountJourney.fail is called before the helper runs, so the failing response is in place by the
 * time SAVE is pressed.
 */
package nz.co.garvatia.wow.screens.teamcard

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.openFromAccountMenu
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.shows
import nz.co.garvatia.wow.screens.string
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A staff member adds their team card number; the back-end stand-in keeps it on their profile.
 */
@RunWith(RobolectricTestRunner::class)
class ManageTeamCardTest : AccountScreenTest() {

    /** Sam, a staff member, opens the team card screen from the account tab and types the number. */
    private fun typeTeamCard(number: String) {
        val main = signInOnAccountTab(compose, "sam@example.com", "Secret123")
        AccountJourney.launch<ManageTeamCardActivity>(openFromAccountMenu(compose, main, R.string.manage_team_card))
        // Waiting for the instructions text means the screen's content is composed before the text
        // field is looked up.
        waitUntil { compose.shows(string(R.string.team_card_edit_instructions)) }
        compose.onNode(hasSetTextAction()).performTextInput(number)
    }

    @Test
    fun aStaffMemberSavesTheirTeamCard() {
        typeTeamCard("2718281828459045")
        compose.onNodeWithText("SAVE").performClick()

        waitUntil { compose.shows(string(R.string.team_card_success_title)) }
    }

    @Test
    fun saveWaitsForAllSixteenDigitsAndAFailedSaveKeepsTheNumber() {
        AccountJourney.fail("updatecustomer", 500)
        typeTeamCard("271828")
        // Only six of the sixteen digits are typed, and SAVE stays disabled until all are there.
        compose.onNodeWithText("SAVE").assertIsNotEnabled()
        // The ten added digits follow the six already typed, giving the sixteen-digit number
        // checked after the failure.
        compose.onNode(hasSetTextAction()).performTextInput("1828459045")
        compose.onNodeWithText("SAVE").performClick()

        waitUntil { compose.shows(string(R.string.team_card_error_title)) }
        compose.onNode(hasSetTextAction()).assertTextEquals("2718281828459045")
    }

    @Test
    fun onlyStaffAreOfferedTheTeamCard() {
        signInOnAccountTab(compose, "alex@example.com", "Password1")
        waitUntil { compose.shows(string(R.string.manage_credit_cards)) }
        // Waiting for the credit card entry first shows the menu has loaded, so a missing team
        // card entry is not just a menu still filling.
        assertFalse(compose.shows(string(R.string.manage_team_card)))
    }
}
