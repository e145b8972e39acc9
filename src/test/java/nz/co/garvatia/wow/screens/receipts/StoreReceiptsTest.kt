package nz.co.garvatia.wow.screens.receipts

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.AccountJourney.openFromAccountMenu
import nz.co.garvatia.wow.screens.AccountJourney.signInOnAccountTab
import nz.co.garvatia.wow.screens.AccountJourney.waitUntil
import nz.co.garvatia.wow.screens.scan.ScanResultActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The in-store receipts linked to the signed-in user, as the back-end stand-in keeps them.
 */
@RunWith(RobolectricTestRunner::class)
class StoreReceiptsTest {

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
    fun listsTheUsersReceiptsAndOpensOne() {
        AccountJourney.resetBackend()
        val main = signInOnAccountTab(compose, "alex@example.com", "Password1")
        val activity = Robolectric.buildActivity(StoreReceiptsActivity::class.java, openFromAccountMenu(compose, main, R.string.store_receipts))
            .setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.store_receipts_recycler_view)
        val adapter = list.adapter as ReceiptsAdapter
        waitUntil { adapter.receiptsList.isNotEmpty() && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("R-2001"), adapter.receiptsList.map { it.barcode })

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.content_ct).performClick()
        val receipt = shadowOf(activity).nextStartedActivity
        assertEquals(ScanResultActivity::class.java.name, receipt.component?.className)
        assertEquals("R-2001", receipt.getStringExtra("BARCODE"))
        assertEquals("receipt", receipt.getStringExtra("TYPE"))
    }
}
