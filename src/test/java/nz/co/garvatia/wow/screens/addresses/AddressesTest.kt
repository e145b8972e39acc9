package nz.co.garvatia.wow.screens.addresses

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.drateza.feature.addresses.ui.AddressListAdapter
import com.drateza.middleware.models.domain.AddressDetailsModel
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The signed-in user's delivery addresses, kept by the back-end stand-in: one added through the
 * address search and the editor, one edited.
 */
@RunWith(RobolectricTestRunner::class)
class AddressesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    private lateinit var list: ActivityController<ManageAddressActivity>

    @Before
    fun signedIn() {
        AccountJourney.resetBackend()
        AccountJourney.signInAsAlex()
        list = Robolectric.buildActivity(ManageAddressActivity::class.java).setup()
        waitUntil { addresses().size == 2 }
    }

    private fun addresses(): List<AddressDetailsModel> =
        (list.get().findViewById<RecyclerView>(R.id.recycler_view).adapter as AddressListAdapter).addresses

    /** Runs the editor the list started until it has saved and closed, then shows the list again. */
    private fun editAndSave(edit: AddressDetailsActivity.() -> Unit) {
        val editor = Robolectric.buildActivity(AddressDetailsActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        editor.edit()
        editor.addressEditDetailViewModel.saveAddress()
        waitUntil { editor.isFinishing }
        list.pause().resume()
    }

    @Test
    fun addsAnAddressFoundByTheAddressSearch() {
        list.get().addNewAddress()
        editAndSave {
            // the editor asks the address search first; it answers with the picked NZ Post address
            val search = shadowOf(this).nextStartedActivityForResult
            assertEquals(AddressSearchActivity::class.java.name, search.intent.component?.className)
            shadowOf(this).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("ADDRESS_SUGGESTION", "A1006"))
            waitUntil { addressEditDetailViewModel.addressDetailEditViewDataState.value.city == "Christchurch" }
            addressEditDetailViewModel.updateFirstName("Alex")
            addressEditDetailViewModel.updateLastName("Tane")
            addressEditDetailViewModel.updateContactNumber("0215550101")
        }

        waitUntil { addresses().size == 3 }
        assertEquals(1, addresses().count { it.address?.street == "41 Riccarton Road" })
    }

    @Test
    fun searchesAgainWhenAnAddressIsRetypedAfterAShortQuery() {
        val search = Robolectric.buildActivity(AddressSearchActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.tv_address_search)
        val rows = search.findViewById<RecyclerView>(R.id.recycler_view)
        field.setText("41 Riccarton")
        waitUntil { rows.adapter!!.itemCount > 1 }
        field.setText("41")
        waitUntil { rows.adapter!!.itemCount == 0 }
        field.setText("41 Riccarton")
        waitUntil { rows.adapter!!.itemCount > 1 }
    }

    @Test
    fun manualEntryStaysAfterTheScreenIsRecreated() {
        list.get().addNewAddress()
        val editor = Robolectric.buildActivity(AddressDetailsActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        // the address search answers that the shopper will type the address in
        val search = shadowOf(editor.get()).nextStartedActivityForResult
        shadowOf(editor.get()).receiveResult(search.intent, 1010, Intent())

        editor.recreate()
        assertNotEquals(AddressSearchActivity::class.java.name, shadowOf(editor.get()).nextStartedActivityForResult?.intent?.component?.className)
        // the editor's focused field blinks its cursor while the screen is open, which would leave Compose's UI
        // dispatcher with work that the next test's reset drops: the screen closes here
        editor.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editsAnAddress() {
        val second = addresses()[1]
        list.get().editAddress(second)
        editAndSave { addressEditDetailViewModel.updateCompanyName("Tane Studio") }

        waitUntil { addresses().any { it.addressId == second.addressId && it.company == "Tane Studio" } }
        assertEquals(2, addresses().size)
    }
}
