/*
 * Shows the signed-in user's stored delivery addresses in a vertical list and opens the address
 * details screen to add or edit one. onCreate sets the layout, registers the view model observers,
 * builds the list and refresh controls, then listens on the event bus. LiveData observers only
 * deliver once the activity is started, so the adapter is built before any address data reaches
 * it. Each resume either fetches addresses or shows the login screen, and the network state
 * observer switches between loading, content and a full-screen error.
 */
package nz.co.garvatia.wow.screens.addresses

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.feature.addresses.ui.AddressListAdapter
import com.drateza.feature.addresses.ui.ManageAddressesViewModel
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.networking.Status
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R

@AndroidEntryPoint(WHBaseActivity::class)
class ManageAddressActivity : Hilt_ManageAddressActivity(), AddressListAdapter.IAddressActionListener {


    private var recyclerView: RecyclerView? = null

    private val manageAddressesViewModel: ManageAddressesViewModel by viewModels()

    private val analyticsScreenName = "delivery address home"
    private val pageType = "account"

    /**
     * Also tracked with an " Empty" suffix, giving "Manage Addresses Empty", when the fetch
     * reports no data.
     */
    override val analyticsName = "Manage Addresses"

    override fun getRootContainerId(): Int = R.id.swipeContainer

    override fun getLoginHeading() = R.string.manage_addresses_login_heading
    override fun getLoginMessage() = R.string.manage_addresses_login_message
    override fun getLoginImage() = R.drawable.welcome_addresses

    private lateinit var addressListAdapter: AddressListAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_address)
        subscribeToViewModel()
        wireControls()
        subscribeToEventBus()
    }

    private fun subscribeToViewModel() {
        manageAddressesViewModel.storedAddressesContainerLiveData.observe(this) {
            // A null address list is replaced by an empty one, so the adapter then shows no rows.
            addressListAdapter.addresses = it.addresses ?: arrayListOf()
        }
        manageAddressesViewModel.networkState.observe(this) {
            when (it.status) {
                Status.LOADING -> showScreenLoading()
                Status.SUCCESS -> {
                    // Every finished status stops the pull-to-refresh spinner, whether the fetch
                    // came from a swipe or from initUI.
                    swipeRefreshLayout?.isRefreshing = false
                    showScreenContent()
                }
                Status.FAILED -> {
                    swipeRefreshLayout?.isRefreshing = false
                    showFullScreenError("Manage Delivery Addresses", "An error has occurred.", false)
                }
                // No data still shows the content area, which holds the empty list, rather than
                // the error screen.
                Status.SUCCESS_NO_DATA -> {
                    swipeRefreshLayout?.isRefreshing = false
                    showScreenContent()
                    trackScreen("$analyticsName Empty")
                }
            }
        }
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(this@ManageAddressActivity, RecyclerView.VERTICAL, false)
            addItemDecoration(AddressListItemDecorator(context))
            // The login state is read once here, so a later LoggedInEvent refetches data but keeps
            // this value in the adapter.
            addressListAdapter = AddressListAdapter(this@ManageAddressActivity, isSelectable = false, isLoggedIn = appSession.isLoggedIn(), showAddressCompanyName = true, analytics = analytics)
            adapter = addressListAdapter
        }

        val swipeContainer = findViewById<SwipeRefreshLayout>(R.id.swipeContainer)
        swipeContainer?.setOnRefreshListener {
            // Clears the subscriptions held in networkCallSubscription before the fetch starts
            // again.
            networkCallSubscription.clear()
            manageAddressesViewModel.fetchDeliveryAddresses()
        }
        // Stored so the network state observer can switch the spinner off.
        swipeRefreshLayout = swipeContainer

        errorResolveButtonOnClickListener(errorResolveButton) {
            showScreenLoading()
            currentErrorAction = fullScreenErrorAction
            manageAddressesViewModel.fetchDeliveryAddresses()
        }
    }


    private fun subscribeToEventBus() {
        // The subscription is kept in compositeSubscription; any bus event other than logout or
        // login is ignored.
        compositeSubscription.add(RxEventBus.getInstance().eventBus.subscribe {
            when (it) {
                is RxEvents.LogoutEvent -> {
                    showLoginScreen()
                    isLoading = false
                }
                is RxEvents.LoggedInEvent -> initUI()
            }
        })
    }

    /**
     * Chooses between fetching and showing the login screen from the session state at call time.
     */
    private fun initUI() {
        if (appSession.isLoggedIn()) {
            manageAddressesViewModel.fetchDeliveryAddresses()
        } else {
            showLoginForManageAddress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again after returning from the details
        // screen.
        initUI()

        // The screen name is lowercased and sent with the page type under the "pageType" key.
        analytics.firebaseTracker().trackFirebaseScreen(analyticsScreenName.lower(), this, Bundle().apply { putString("pageType", pageType) })
    }

    override fun finish() {
        super.finish()
        // Exit animation 0 keeps the incoming screen still while this one slides out to the
        // bottom.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun addNewAddress() {

        Intent(this, AddressDetailsActivity::class.java)
                .apply {
                    // The current address container is attached only once the LiveData holds a
                    // value, so before the first load the extra is left out.
                    manageAddressesViewModel.storedAddressesContainerLiveData.value?.let {
                        putExtra("CURRENT_ADDRESSES", it)
                    }
                }.also {
                    startActivity(it)
                }

    }

    override fun editAddress(addressDetailsModel: AddressDetailsModel) {
        Intent(this, AddressDetailsActivity::class.java)
                .apply {
                    manageAddressesViewModel.storedAddressesContainerLiveData.value?.let {
                        putExtra("CURRENT_ADDRESSES", it)
                    }
                    // Editing sends the tapped address together with the full container.
                    putExtra("SELECTED_ADDRESS", addressDetailsModel)
                }.also {
                    startActivity(it)
                }
    }

    override fun onAddressSelected(detailsModel: AddressDetailsModel) {
        // Not used here
    }


    private fun showLoginForManageAddress() {

            showLoginScreen()


    }

    companion object


}
