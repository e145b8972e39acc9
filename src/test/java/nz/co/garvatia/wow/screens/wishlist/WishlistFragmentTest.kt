/*
 * Checks the wishlist tab in three states: a login wall for a guest, a product list for a shopper
 * with saved products and an empty state for one with none. Any sign-in finishes before the home
 * screen is built and switched to the wishlist, and the checks poll with waitUntil since the views
 * fill after the tab opens.
 */
package nz.co.garvatia.wow.screens.wishlist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.CatalogScreenTest
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen lets the list lay out more rows at once; a RecyclerView only has views, and so
 * readable texts, for rows it has laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class WishlistFragmentTest : CatalogScreenTest() {

    /** The wishlist tab, chosen on the home screen's bottom bar. */
    private fun openWishlistTab(): Pair<MainActivity, WishlistFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bottom_nav_wishlist
        var fragment: WishlistFragment? = null
        waitUntil {
            // Only a resumed fragment is taken, so callers can use requireView(); polling passes
            // over one not yet resumed after the tab change.
            fragment = main.supportFragmentManager.fragments.filterIsInstance<WishlistFragment>().firstOrNull { it.isResumed }
            fragment != null
        }
        return main to fragment!!
    }

    @Test
    fun aGuestMeetsTheLoginWallWhichOpensSignIn() {
        val (main, wishlist) = openWishlistTab()
        val view = wishlist.requireView()
        waitUntil { view.findViewById<View>(R.id.group_login).visibility == View.VISIBLE }
        assertEquals("Your wishlist", view.findViewById<TextView>(R.id.tv_login_title).text.toString())

        view.findViewById<View>(R.id.btn_login).performClick()
        // Robolectric records started activities instead of launching them, so the login screen is
        // checked through the next started intent.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    private fun signIn(email: String, password: String) {
        val login = AccountJourney.openLogin()
        AccountJourney.signIn(login, email, password)
        // The login activity finishes on a successful sign-in; waiting for that keeps the wishlist
        // from opening before the session exists.
        waitUntil { login.isFinishing }
    }

    @Test
    fun aSignedInShopperSeesTheProductsOnTheirWishlist() {
        signIn("alex@example.com", "Password1")

        val (_, wishlist) = openWishlistTab()
        val products = wishlist.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { "Espresso Machine" in products.texts() && "4 Burner Gas BBQ" in products.texts() }
        assertTrue(wishlist.requireView().findViewById<View>(R.id.content_container).visibility == View.VISIBLE)
    }

    @Test
    fun aShopperWithNothingOnTheirWishlistIsAskedToStartShopping() {
        signIn("sam@example.com", "Secret123")

        val (_, wishlist) = openWishlistTab()
        val view = wishlist.requireView()
        waitUntil { view.findViewById<View>(R.id.group_empty).visibility == View.VISIBLE }
        // With nothing saved the content container is GONE, not just empty.
        assertEquals(View.GONE, view.findViewById<View>(R.id.content_container).visibility)
    }
}
