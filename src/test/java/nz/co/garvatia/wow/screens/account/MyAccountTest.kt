package nz.co.garvatia.wow.screens.account

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.waitUntil
import nz.co.garvatia.wow.screens.shows
import org.junit.Before
import org.junit.After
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

    @After
    fun closeScreens() = AccountJourney.closeScreens()

    @Test
    fun signingInShowsTheUsersNameOnTheAccountTab() {
        signInOnAccountTab(compose, "sam@example.com", "Secret123")

        waitUntil { compose.shows("Sam Rewi") }
    }
}
