package nz.co.garvatia.wow.screens.orders

import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.orders.adapters.OrderHistoryAdapter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The online orders of the signed-in user, as the back-end stand-in keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class OrderHistoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @Test
    fun showsTheSignedInUsersOrders() {
        AccountJourney.resetBackend()
        AccountJourney.signInAsAlex()

        val activity = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as OrderHistoryAdapter
        waitUntil { !adapter.isEmpty }

        // the stand-in's two orders for this user, then the list's footer
        assertEquals(setOf("Delivered", "Ready for pickup"), adapter.parentList.mapNotNull { it.order?.status }.toSet())
        assertEquals(3, adapter.parentList.size)
    }
}
