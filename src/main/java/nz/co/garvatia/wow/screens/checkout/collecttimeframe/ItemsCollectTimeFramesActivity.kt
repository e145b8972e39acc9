/*
 * Shows, for each checkout product passed in the launching intent, when it can be collected from
 * the chosen store, and lets the user change that store. The intent's product list goes to the
 * view model, which publishes a title, the rows for the list and a pickup-delay message; this
 * screen observes all three. A "change store" menu item opens a store picker, and its result goes
 * back to the view model. A screen-view event is sent once per resume, after the title is known,
 * using the view model's screenTracked flag.
 */
package nz.co.garvatia.wow.screens.checkout.collecttimeframe

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.text.bold
import androidx.core.text.color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.models.domain.StoreLocation
import com.synovo.common.extensions.lower

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.StorePickerDialog
import nz.co.garvatia.wow.shared.WHBaseActivity

// BaseActivity is another name of WHBaseActivity (analytics, analyticsName and getRootContainerId stand there)
@AndroidEntryPoint(WHBaseActivity::class)
class ItemsCollectTimeFramesActivity : Hilt_ItemsCollectTimeFramesActivity(), StorePickerDialog.OnStoreLocationSelectedListener {

    // with no body, the parser takes the next line's "override" as the companion's name
    companion object {}

    override val analyticsName: String
        get() = "Checkout Product C&C Time Frames List"

    private val analyticsScreenName = "payment"

    private val pageType = "checkout"

    private lateinit var checkoutTimeFrameMessageContainer: View
    private lateinit var checkoutTimeFrameMessageInfo: TextView

    private lateinit var itemsCollectTimeFramesAdapter: ItemsCollectTimeFramesAdapter

    /**
     * A view model obtained through viewModels() outlives configuration changes, so screenTracked
     * and the published LiveData values are kept across a rotation.
     */
    private val viewModel by viewModels<ItemsCollectTimeFramesViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_items_collect_timeframes)
        // initUI must run before subscribeUI, because the observers use the lateinit views and the
        // adapter that initUI assigns.
        initUI()
        subscribeUI()
        // If the product list is missing from the extras, the screen closes without initialising
        // the view model.
        val productsTimeFrames =
            intent?.extras?.getParcelableArrayList<ProductTimeFrameData>("time_frame_products")
        if (productsTimeFrames != null) {
            viewModel.initialize(productsTimeFrames)
        } else {
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_checkout_items_collect_timeframe, menu)
        return true
    }

    override fun onResume() {
        super.onResume()
        trackFirebaseScreenView()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag lets the next onResume send a fresh screen view, so each return to
        // this screen is counted again.
        viewModel.screenTracked = false
    }

    /**
     * Called from onResume and from the title observer, so the event is sent by whichever call
     * first finds a non-null title. If the title has not loaded by onResume, the observer sends
     * the event later; the flag stops a second send within the same resume.
     */
    private fun trackFirebaseScreenView() {
        val screenTracked = viewModel.screenTracked
        if (screenTracked) {
            return
        }
        val title = viewModel.titleLiveData.value
        if (title != null) {
            viewModel.screenTracked = true
            // The screen name is "c&c details - " followed by the title passed through lower().
            // The bundle carries pageType "checkout".
            analytics.firebaseTracker().trackFirebaseScreen("c&c details - ${title.lower()}", this@ItemsCollectTimeFramesActivity, Bundle().apply {
                putString("pageType", pageType)
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_change_store) {
            // This activity implements the dialog's listener. The outcome arrives in
            // onStoreLocationSelected or onStoreLocationCancelled.
            // The dialog's three flags in the order it declares them, as the checkout screen passes them
            StorePickerDialog.newInstance(
                showBranchTimeFrames = true,
                showDisabledClickAndCollectStores = true,
                showShipToStoreDetails = true
            ).apply {
                show(supportFragmentManager, "StorePickerDialog")
            }
            // Returning true marks the click as handled; every other menu item goes to the
            // superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun subscribeUI() {
        viewModel.titleLiveData.observe(this) { title ->
            title?.let {
                setTitle(title)
                trackFirebaseScreenView()
            }
        }

        viewModel.productsStockAvailabilitiesLiveData.observe(this) { productsStockAvailabilities ->
            productsStockAvailabilities?.let {
                itemsCollectTimeFramesAdapter.submitList(it)
            }
        }

        // When show is true, the text reads "Some items are currently not available in <storeName>
        // and will take longer before they can be collected!", with "take longer" in bold
        // orange_800. When show is false, the whole container is hidden.
        viewModel.estimatedPickupTimesMessageLiveData.observe(this) { estimatedPickupTimesMessageDataHolder ->
            estimatedPickupTimesMessageDataHolder?.let { data ->
                if (data.show) {
                    checkoutTimeFrameMessageContainer.show()
                    val message = SpannableStringBuilder()
                        .append("Some items are currently not available in ")
                        .append(data.storeName)
                        .append(" and will ")
                        .bold {
                            color(ContextCompat.getColor(this@ItemsCollectTimeFramesActivity, R.color.orange_800)) {
                                append("take longer")
                            }
                        }
                        .append(" before they can be collected!")
                    checkoutTimeFrameMessageInfo.text = message
                } else {
                    checkoutTimeFrameMessageContainer.hide()
                }
            }
        }
    }

    private fun initUI() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        checkoutTimeFrameMessageContainer = findViewById(R.id.checkout_timeframe_message_container)
        checkoutTimeFrameMessageInfo = findViewById(R.id.checkout_timeframe_message_info)
        // The adapter is created and attached only when the layout contains recycler_view.
        findViewById<RecyclerView?>(R.id.recycler_view)?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(this)
            itemsCollectTimeFramesAdapter = ItemsCollectTimeFramesAdapter()
            recyclerView.adapter = itemsCollectTimeFramesAdapter
        }
    }

    override fun getRootContainerId(): Int {
        return R.id.recycler_view
    }

    /**
     * The picked store goes to the view model, which then decides what the list shows next.
     */
    override fun onStoreLocationSelected(storeLocation: StoreLocation) {
        viewModel.storeSelected(storeLocation)
    }

    /**
     * Closing the picker without choosing a store is reported to the view model as keeping the
     * current store.
     */
    override fun onStoreLocationCancelled() {
        viewModel.trackStoreKept()
    }
}
