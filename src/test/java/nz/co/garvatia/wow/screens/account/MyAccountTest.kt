package nz.co.garvatia.wow.screens.account

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.openAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.openLoginFromAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.signIn
import nz.co.garvatia.wow.screens.AccountJourney.waitUntil
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The account tab of the main screen against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun resetBackend() = AccountJourney.resetBackend()

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun signingInShowsTheUsersNameOnTheAccountTab() {
        val main = openAccountTab()
        val login = openLoginFromAccountTab(compose, main)
        signIn(login, "sam@example.com", "Secret123")
        waitUntil { login.isFinishing }

        waitUntil { shows("Sam Rewi") }
    }
}
