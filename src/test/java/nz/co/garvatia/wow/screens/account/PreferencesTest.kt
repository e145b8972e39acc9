/*
 * Opens PreferencesActivity the way the app's navigator does and checks which notification rows a
 * signed-in user and a guest see, and that turning deals off holds. openPreferences either signs
 * in through the account tab or opens it as a guest, calls openPreferencesActivity and builds the
 * screen from the intent that call starts. rows waits until the list has laid out every item and
 * returns the row views, whose visible texts the tests compare in order.
 */
package nz.co.garvatia.wow.screens.account

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountScreenTest
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.string
import nz.co.garvatia.wow.screens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Notification preferences, opened as AppNavigator.openPreferencesActivity opens them.
 */
@RunWith(RobolectricTestRunner::class)
class PreferencesTest : AccountScreenTest() {

    private fun openPreferences(signedIn: Boolean): PreferencesActivity {
        val main = if (signedIn) signInOnAccountTab(compose, "alex@example.com", "Password1") else AccountJourney.openAccountTab()
        var preferences: PreferencesActivity? = null
        main.onActivity {
            it.appNavigator.openPreferencesActivity(it)
            // Robolectric records the started intent instead of running the screen, so the test
            // builds it from that intent.
            preferences = Robolectric.buildActivity(PreferencesActivity::class.java, shadowOf(it).nextStartedActivity).setup().get()
        }
        return preferences!!
    }

    private fun rows(activity: PreferencesActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // childCount counts only rows laid out, so matching the adapter's count means every row is
        // there to read.
        waitUntil { list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun turningDealsOffIsKept() {
        val activity = openPreferences(signedIn = true)
        val rows = rows(activity)
        // texts() skips hidden views and blank labels, so each row adds only its title: deals,
        // wishlist price drop, then stock availability.
        assertEquals(
            listOf(R.string.deals_notifications_label, R.string.wishlist_price_drop_notification_title, R.string.stock_online_availability_notification_title).map { string(it) },
            rows.flatMap { it.texts() })

        val deals = rows[0].findViewById<SwitchCompat>(R.id.switcher)
        assertTrue(deals.isChecked)
        deals.performClick()

        assertFalse(deals.isChecked)
        // The activity's own reading of the deals setting follows the switch, not just the
        // switch's look.
        assertFalse(activity.pushNotificationEnabled())
    }

    @Test
    fun aGuestHasNoWishlistAlerts() {
        val rows = rows(openPreferences(signedIn = false))
        // A guest gets two rows; the wishlist price drop row is left out.
        assertEquals(
            listOf(R.string.deals_notifications_label, R.string.stock_online_availability_notification_title).map { string(it) },
            rows.flatMap { it.texts() })
    }
}
