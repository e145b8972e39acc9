package nz.co.garvatia.wow.screens.orders

import android.widget.ImageView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.texts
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
        assertEquals(setOf("Delivered", "Ready to collect"), adapter.parentList.mapNotNull { it.order?.status }.toSet())
        assertEquals(3, adapter.parentList.size)
    }

    @Test
    fun theReadyClickAndCollectOrderShowsItsCollectionBarcode() {
        AccountJourney.resetBackend()
        AccountJourney.signInAsAlex()

        val activity = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as OrderHistoryAdapter
        waitUntil { !adapter.isEmpty }

        // Scrolled down to the ready order (the last before the list's footer), a tap opens it; scrolled on, its
        // store's collection barcode shows above the items.
        val readyRow = adapter.itemCount - 2
        val ready = adapter.parentList.single { it.order?.status == "Ready to collect" }
        val readyHeading = "Order Number: ${ready.order!!.orderId}"
        list.scrollToPosition(readyRow)
        waitUntil { list.children.any { readyHeading in it.texts() } }
        list.children.first { readyHeading in it.texts() }.performClick()
        list.scrollToPosition(readyRow + 1 + ready.children.indexOfFirst { it.isBarcode })
        waitUntil { list.findViewById<ImageView>(R.id.iv_order_barcode)?.drawable != null }
    }
}
