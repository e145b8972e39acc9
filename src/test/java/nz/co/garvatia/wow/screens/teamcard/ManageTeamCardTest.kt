package nz.co.garvatia.wow.screens.teamcard

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.openFromAccountMenu
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.waitUntil
import nz.co.garvatia.wow.screens.shows
import nz.co.garvatia.wow.screens.string
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A staff member adds their team card number; the back-end stand-in keeps it on their profile.
 */
@RunWith(RobolectricTestRunner::class)
class ManageTeamCardTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun closeScreens() = AccountJourney.closeScreens()

    @Test
    fun aStaffMemberSavesTheirTeamCard() {
        AccountJourney.resetBackend()
        AccountJourney.configure("appConfig.featureGate.addTeamCard", "true")
        val main = signInOnAccountTab(compose, "sam@example.com", "Secret123")
        AccountJourney.launch<ManageTeamCardActivity>(openFromAccountMenu(compose, main, R.string.manage_team_card))

        waitUntil { compose.shows(string(R.string.team_card_edit_instructions)) }
        compose.onNode(hasSetTextAction()).performTextInput("2718281828459045")
        compose.onNodeWithText("SAVE").performClick()

        waitUntil { compose.shows(string(R.string.team_card_success_title)) }
    }
}
