/*
 * Lets the user pick the cart's delivery address from their stored addresses. On each resume a
 * signed-in user's addresses are fetched through ManageAddressesViewModel, and its LiveData feeds
 * initUI, which marks the address matching the cart's first delivery shipment and hands the list
 * to the adapter. Tapping an address sends it to CheckoutViewModel.saveDeliveryDetails, and when
 * that SET_DELIVERY_DETAIL operation stops loading, initUI runs again on the last stored list.
 * Continue returns the selected address with result 1003 only when one is selected, and result
 * 1012 from a child screen is passed back to the caller.
 */
package nz.co.garvatia.wow.screens.checkout

import nz.co.garvatia.wow.shared.WHBaseActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.network.NetworkState
import com.drateza.feature.addresses.ui.AddressListAdapter
import com.drateza.feature.addresses.ui.AddressListAdapter.IAddressActionListener
import com.drateza.feature.addresses.ui.ManageAddressesViewModel
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.networking.Status
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.addresses.AddressDetailsActivity
import nz.co.garvatia.wow.screens.addresses.AddressListItemDecorator

@AndroidEntryPoint(WHBaseActivity::class)
class DeliveryAddressActivity : Hilt_DeliveryAddressActivity(), IAddressActionListener {

    private lateinit var addressListAdapter: AddressListAdapter
    /**
     * Read from the intent extra in wireControls and passed on unchanged to AddressDetailsActivity
     * for both add and edit.
     */
    private var isFromCheckout = false

    private val manageAddressesViewModel by viewModels<ManageAddressesViewModel>()
    private val checkoutViewModel by viewModels<CheckoutViewModel>()

    private var recyclerView: RecyclerView? = null

    private val analyticsScreenName = "delivery address home"
    private val pageType = "account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delivery_address)

        // Built before subscribeToViewModel and wireControls because the observers and the
        // recycler setup both use this lateinit adapter.
        addressListAdapter = AddressListAdapter(this, true, appSession.isLoggedIn, true, analytics)

        subscribeToViewModel()
        wireControls()

        // Pull-to-refresh is turned off, so the isRefreshing resets in the observer only clear a
        // spinner that some other code may have started.
        swipeRefreshLayout?.isEnabled = false
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        isFromCheckout = intent.getBooleanExtra("IS_FROM_CHECKOUT", false)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view).also {
            it?.let {
                it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                it.addItemDecoration(AddressListItemDecorator(it.context))
                it.adapter = addressListAdapter
            }
        }

        findViewById<Button>(R.id.btn_continue)?.setOnClickListener {
            done()
        }
    }

    private fun subscribeToViewModel() {
        manageAddressesViewModel.apply {

            // A null address list becomes an empty one, so initUI still replaces the adapter
            // contents instead of leaving stale rows.
            storedAddressesContainerLiveData.observe(
                this@DeliveryAddressActivity,
                Observer { addressesContainer ->
                    initUI(addressesContainer.addresses ?: arrayListOf())
                }
            )

            networkState.observe(
                this@DeliveryAddressActivity,
                {
                    // SUCCESS and SUCCESS_NO_DATA both show the content, and FAILED replaces the
                    // screen with a full-screen error.
                    when (it.status) {
                        Status.LOADING -> showScreenLoading()
                        Status.SUCCESS -> {
                            swipeRefreshLayout?.isRefreshing = false
                            showScreenContent()
                        }
                        Status.FAILED -> {
                            swipeRefreshLayout?.isRefreshing = false
                            showFullScreenError("Manage Delivery Addresses", "An error has occurred.", false)
                        }
                        Status.SUCCESS_NO_DATA -> {
                            swipeRefreshLayout?.isRefreshing = false
                            showScreenContent()
                        }
                    }
                }
            )
        }

        checkoutViewModel.apply {
            checkoutOperationLiveData.observe(
                this@DeliveryAddressActivity,
                {
                    // Each emission is a pair of state and context, and the safe casts turn
                    // unexpected types into null. Only SET_DELIVERY_DETAIL events reach the dialog
                    // logic, so other cart operations leave this screen alone.
                    val operationContext = it.second as? CartOperationContext?
                    if (operationContext?.cartOperation == CartOperation.SET_DELIVERY_DETAIL) {
                        val networkState = it.first as? NetworkState?
                        if (networkState == NetworkState.LOADING || networkState == NetworkState.REFRESHING) {
                            showProgressDialog()
                        } else {
                            // Any state other than loading or refreshing, failure included, closes
                            // the dialog and recomputes the selection from the current cart.
                            hideProgressDialog()

                            val addresses = manageAddressesViewModel.storedAddressesContainerLiveData.value?.addresses ?: arrayListOf()
                            initUI(addresses)
                        }
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list after returning from the add or
        // edit screen.
        fetchUserAddress()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            bundleOf("pageType" to pageType)
        )
    }

    private fun fetchUserAddress() {
        if (appSession.isLoggedIn) {
            manageAddressesViewModel.fetchDeliveryAddresses()
        } else {
            // Guests have no stored addresses, so the adapter is given an empty list.
            initUI(arrayListOf())
        }
    }

    private fun initUI(addressList: ArrayList<AddressDetailsModel>) {

        // Mark the address currently used for the cart's delivery as selected
        if (addressList.isNotEmpty()) {
            // All flags are cleared first so that at most one address, the first match, stays
            // selected. For example, with three addresses where the second equals the cart's
            // delivery address, only the second ends with isSelected true. If the cart has no
            // delivery, none is selected.
            addressList.forEach { address -> address.isSelected = false }
            val cartInfo = cartManager.cartInfo
            if (cartInfo?.hasDelivery() == true) {
                val deliveryShipmentAddressModel = cartInfo.firstDeliveryShipment?.address
                val isSelectedAddress = addressList.find { it.isEquals(deliveryShipmentAddressModel) }
                isSelectedAddress?.isSelected = true
            }
        }

        // The new list holds the same model objects, so the isSelected flags set above are what
        // the adapter sees.
        addressListAdapter.addresses = ArrayList(addressList)
    }

    private fun done() {
        if (validateAddressSelection()) {
            // The action string, the ADDRESS_DETAILS extra and result code 1003 form the result
            // the calling screen receives.
            val intent = Intent("ACTION_ADDRESS_PICKED")
            intent.putExtra("ADDRESS_DETAILS", addressListAdapter.getSelectedAddress())
            setResult(1003, intent)
            finish()
        }
    }

    private fun validateAddressSelection(): Boolean {
        // An empty list and a list with nothing selected get different messages, but both shake
        // the list, vibrate and return false.
        if (addressListAdapter.addresses.size > 0) {
            if (addressListAdapter.addresses.any { it.isSelected }) return true

            Toast.makeText(this, "Please select a delivery address from the list or add a new address", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Please add a delivery address", Toast.LENGTH_SHORT).show()
        }

        shakeRecyclerView()
        return false
    }

    private fun shakeRecyclerView() {
        // The shake and the vibration both happen only if the recycler view was found.
        recyclerView?.let {
            val anim = AnimationUtils.loadAnimation(this, R.anim.shake)
            it.startAnimation(anim)
            vibrate()
        }
    }

    override val analyticsName = "Select Address"

    private fun vibrate() {
        try {
            val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 100 ms, and any exception is swallowed so that a vibration failure
            // cannot break validation.
            if (v.hasVibrator()) v.vibrate(100)
        } catch (ex: Exception) {
            // ignore
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                when {
                    // Up pops a fragment back-stack entry if one exists, and otherwise acts like
                    // Back.
                    supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
                    else -> onBackPressed()
                }
                return true
            }
            R.id.action_close -> {
                // The exit event is labelled by sign-in state before this screen returns result
                // 1000.
                val label = if (appSession.isLoggedIn) "Sign In" else "Guest"
                analytics.googleTracker().trackGAEvent("Checkout", "Exit Checkout", label, 0L)

                setResult(1000)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun addNewAddress() {
        // The stored list is attached only once it has loaded, but the add screen opens either
        // way.
        val storedAddressesContainer = manageAddressesViewModel.storedAddressesContainerLiveData.value

        val addAddressIntent = Intent(this, AddressDetailsActivity::class.java)
        storedAddressesContainer?.let {
            addAddressIntent.putExtra("CURRENT_ADDRESSES", storedAddressesContainer)
        }

        addAddressIntent.putExtra("IS_FROM_CHECKOUT", isFromCheckout)
        startActivity(addAddressIntent)
    }

    override fun editAddress(addressDetailsModel: AddressDetailsModel) {
        val storedAddressesContainer = manageAddressesViewModel.storedAddressesContainerLiveData.value
        // Editing needs the loaded container, so a tap before the addresses arrive does nothing.
        storedAddressesContainer?.let {
            val editAddressIntent = Intent(this, AddressDetailsActivity::class.java)
            editAddressIntent.putExtra("SELECTED_ADDRESS", addressDetailsModel)
            editAddressIntent.putExtra("CURRENT_ADDRESSES", storedAddressesContainer)
            editAddressIntent.putExtra("IS_FROM_CHECKOUT", isFromCheckout)
            startActivity(editAddressIntent)
        }
    }

    override fun onAddressSelected(detailsModel: AddressDetailsModel) {
        applyAddressToCart(detailsModel)
    }

    private fun applyAddressToCart(addressDetailsModel: AddressDetailsModel?) {
        val cartInfo = cartManager.cartInfo
        // Nothing is sent when either the address or the cart is missing. The DTO takes the user's
        // email and carries over the cart's current delivery instructions and signature flag.
        if (null != addressDetailsModel && null != cartInfo) {
            val deliveryDetailsDto = DeliveryAddressDto.fromAddressDetailsModel(addressDetailsModel).apply {
                email = appSession.userName
                deliveryInstructions = cartInfo.deliveryInstructions
                signatureRequired = cartInfo.isSignatureRequired
                minifyDetails()
            }
            checkoutViewModel.saveDeliveryDetails(deliveryDetailsDto, CartOperation.SET_DELIVERY_DETAIL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result 1012 is forwarded unchanged to this activity's caller and closes this screen, and
        // all other results go to the default handling.
        if (resultCode == 1012) {
            setResult(resultCode, data)
            finish()
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun getRootContainerId() = R.id.container
}
