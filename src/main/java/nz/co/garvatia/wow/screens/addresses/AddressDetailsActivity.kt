/*
 * Runs the form for creating or editing a delivery address: a Compose screen driven by
 * AddressEditDetailViewModel, plus a toolbar save button. onCreate fills the view model from the
 * saved bundle when the activity is recreated, or from the launching intent otherwise. It then
 * chooses what to show: the supplied address, restored NZ Post details, a pending suggestion
 * lookup, the manual form, or the address search screen. The search and suburb pickers report back
 * through onActivityResult, which writes their results into the view model. LiveData observers
 * turn loading, success and failure into progress, error messages or a finished result, and
 * onSaveInstanceState writes the same keys that onCreate reads.
 */
package nz.co.garvatia.wow.screens.addresses

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import com.drateza.feature.addresses.ui.AddressDetailEditEventsListener
import com.drateza.feature.addresses.ui.AddressDetailEditScreen
import com.drateza.feature.addresses.ui.AddressEditDetailViewModel
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.Suburb
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.Status
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.extensions.lower
import com.synovo.common.utils.PhoneNumberHelper
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.widgets.ErrorWidget
import nz.co.garvatia.wow.shared.WHSnackbar
import nz.co.garvatia.wow.theme.TwlTheme

/**
 * Given a base class, Hilt generates Hilt_AddressDetailsActivity extending AbstractBaseActivity,
 * which is why the class extends that generated name.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class AddressDetailsActivity : Hilt_AddressDetailsActivity() {

    /**
     * Holds the ComposeView that renders AddressDetailEditScreen; it is looked up and given its
     * content in wireControls.
     */
    private var addressDetailEditScreenContent: ComposeView? = null
    /**
     * Assigned in wireControls, which onCreate calls before anything reads it; reading it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mainContainer: View
    /**
     * onPrepareOptionsMenu also touches this button, so wireControls must have run before the menu
     * is prepared, as onCreate ensures.
     */
    private lateinit var saveToolBarButton: Button
    private var progressBar: View? = null
    private var addressDetailsContainer: View? = null
    private var errorWidget: ErrorWidget? = null

    /**
     * Created lazily on first access and kept across configuration changes, so its fields may
     * already hold values when onCreate restores state.
     */
    internal val addressEditDetailViewModel: AddressEditDetailViewModel by viewModels()

    /**
     * Sent as the "pageType" parameter with every screen view tracked in onResume.
     */
    private val pageType = "account"

    override val analyticsName: String
        get() = "Create address"
    /**
     * Recomputed at each read in priority order. A non-empty SELECTED_ADDRESS_ID intent extra
     * wins, then manual entry, then search. For example, no id extra with enterAddressManually
     * true gives "Delivery Address Creator". The id is read from the intent, not from the view
     * model's selectedAddressId.
     */
    private val analyticsScreenName: String
        get() {
            val addressId: String? = intent.getStringExtra("SELECTED_ADDRESS_ID")
            return when {
                // An empty id counts the same as a missing one.
                addressId != null && addressId.isNotEmpty() -> {
                    "Delivery Address Editor"
                }
                addressEditDetailViewModel.enterAddressManually -> {
                    "Delivery Address Creator"
                }
                else -> {
                    "Delivery Address Search"
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before wireControls, because its findViewById lookups need these
        // views.
        setContentView(R.layout.activity_address_details)
        wireControls()
        // A non-null bundle means the activity is being recreated, so state comes from the keys
        // onSaveInstanceState wrote rather than from the intent.
        if (savedInstanceState != null) {
            savedInstanceState.getString("ADDRESS_SUGGESTION")?.let {
                addressEditDetailViewModel.addressSuggestion = it
            }
            // This value and the suggestion are assigned only when their key is present, so a
            // missing key keeps what the surviving view model already holds. The addresses below
            // are overwritten and become null when absent.
            if (savedInstanceState.getParcelable<Parcelable>("ADDRESS_DETAILS") != null) {
                addressEditDetailViewModel.addressDetailsNZPost =
                    savedInstanceState.getParcelable("ADDRESS_DETAILS")
            }
            // Defaults to false when the key is missing.
            addressEditDetailViewModel.enterAddressManually =
                savedInstanceState.getBoolean("enter_address_manually", false)
            addressEditDetailViewModel.providedAddresses =
                savedInstanceState.getParcelable("CURRENT_ADDRESSES")
            addressEditDetailViewModel.suppliedAddress =
                savedInstanceState.getParcelable("SELECTED_ADDRESS")
            // A temporary address is identified by tempAddressId and a stored one by addressId.
            // The result is null when there is no supplied address.
            addressEditDetailViewModel.selectedAddressId =
                if (addressEditDetailViewModel.suppliedAddress?.isTemporaryAddress == true) {
                    addressEditDetailViewModel.suppliedAddress?.tempAddressId
                } else {
                    addressEditDetailViewModel.suppliedAddress?.addressId
                }
            // isFromCheckout is not written to the bundle, so it is read again from the intent,
            // which the system keeps across recreation.
            addressEditDetailViewModel.isFromCheckout = intent.getBooleanExtra(
                "IS_FROM_CHECKOUT",
                false
            )
        } else {
            // First launch: all inputs come from the intent extras.
            intent?.let { it ->
                addressEditDetailViewModel.enterAddressManually =
                    it.getBooleanExtra("enter_address_manually", false)
                addressEditDetailViewModel.providedAddresses =
                    it.getParcelableExtra("CURRENT_ADDRESSES")
                addressEditDetailViewModel.suppliedAddress =
                    it.getParcelableExtra("SELECTED_ADDRESS")
                addressEditDetailViewModel.selectedAddressId =
                    if (addressEditDetailViewModel.suppliedAddress?.isTemporaryAddress == true) {
                        addressEditDetailViewModel.suppliedAddress?.tempAddressId
                    } else {
                        addressEditDetailViewModel.suppliedAddress?.addressId
                    }
                addressEditDetailViewModel.isFromCheckout = it.getBooleanExtra(
                    "IS_FROM_CHECKOUT",
                    false
                )
            }
        }
        // On both paths, currentAddressId starts equal to the selected id.
        addressEditDetailViewModel.currentAddressId =
            addressEditDetailViewModel.selectedAddressId
        // Order sets priority. An existing address beats restored NZ Post details, which beat a
        // bare suggestion. Only when none is present and manual entry was not chosen is the search
        // opened, and its result arrives in onActivityResult under request 105.
        when {
            addressEditDetailViewModel.suppliedAddress != null -> {
                addressEditDetailViewModel.showSuppliedAddress()
                // Only editing an existing address changes the title. invalidateOptionsMenu makes
                // the menu pass through onPrepareOptionsMenu again.
                title = "Edit Address"
                invalidateOptionsMenu()
            }
            addressEditDetailViewModel.addressDetailsNZPost != null -> {
                addressEditDetailViewModel.showNZPostAddress()
            }
            // A blank suggestion, such as one made only of spaces, skips the lookup and falls
            // through to the later branches.
            addressEditDetailViewModel.addressSuggestion != null && !addressEditDetailViewModel.addressSuggestion!!.isBlank() -> {
                addressEditDetailViewModel.fetchNzPostAddressDetails()
            }
            // manual entry already chosen (e.g. before the screen was recreated): keep the form
            addressEditDetailViewModel.enterAddressManually -> {
            }
            else -> {
                // The search screen receives the same IS_FROM_CHECKOUT flag as this screen.
                val i = Intent(this, AddressSearchActivity::class.java)
                i.putExtra("IS_FROM_CHECKOUT", addressEditDetailViewModel.isFromCheckout)
                startActivityForResult(i, 105)
            }
        }
        // Observers are registered after the initial branch. LiveData delivers its latest value
        // once the activity is started, so a lookup begun above still reaches them.
        subscribeToViewModel()
    }

    private fun subscribeToViewModel() {

        // Lookup states: LOADING shows progress, SUCCESS hides it, and FAILED hides it and reports
        // errorDescription. Any other status is ignored.
        addressEditDetailViewModel.fetchAddressStateLiveData.observe(this) { it ->
            when (it.status) {
                Status.SUCCESS -> {
                    hideProgressDialog()
                }
                Status.FAILED -> {
                    hideProgressDialog()
                    // The description is wrapped in a Throwable so that it goes through the
                    // Throwable overload of showErrors, which converts it with getErrorData.
                    showErrors(Throwable(it.errorDescription))
                }
                Status.LOADING -> showProgressDialog()
                else -> {}
            }
        }
        // Save and delete report through this one stream. Any success therefore ends the screen
        // the same way, returning providedAddresses.
        addressEditDetailViewModel.saveAndDeleteAddressStateLiveData.observe(this) { it ->
            when (it.status) {
                Status.SUCCESS -> {
                    hideProgressDialog()
                    done(addressEditDetailViewModel.providedAddresses)
                }
                Status.FAILED -> {
                    hideProgressDialog()
                    showErrors(Throwable(it.errorDescription))
                }
                Status.LOADING -> showProgressDialog()
                else -> {}
            }
        }
        // Every emission shows the prefix toast; the emitted value itself is not used.
        addressEditDetailViewModel.showContactNumberErrorLiveData.observe(this) {
            showContactNumberError()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true makes the inflated menu display.
        menuInflater.inflate(R.menu.address_details, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The delete item is hidden every time the menu is prepared, including after the edit
        // branch invalidates it. Delete is still offered through the Compose onDeleteAddress
        // callback.
        menu.findItem(R.id.action_delete)?.isVisible = false
        saveToolBarButton.visibility = android.view.View.VISIBLE
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Ends the screen with result code 1004 and the container under STORED_ADDRESS_CONTAINER.
     */
    private fun done(storedAddressContainer: StoredAddressesContainer?) {
        val intent = Intent()
        intent.putExtra("STORED_ADDRESS_CONTAINER", storedAddressContainer)
        setResult(1004, intent)
        finish()
    }

    private fun wireControls() {
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mainContainer = findViewById(R.id.main_container)
        saveToolBarButton = findViewById(R.id.btn_save)
        progressBar = findViewById(R.id.progress_bar)
        addressDetailsContainer = findViewById(R.id.address_details_container)
        errorWidget = findViewById(R.id.error_widget)

        // Only the label depends on login state. Both labels lead to the same saveAddress call.
        saveToolBarButton.text = (if (appSession.isLoggedIn()) getString(R.string.save)
        else getString(R.string.done))
        addressDetailEditScreenContent = findViewById(R.id.compose_address_detail_edit_screen)
        // The screen receives the view model's current view data and a listener that forwards
        // every user event to the view model.
        addressDetailEditScreenContent?.setContent {
            TwlTheme {
                AddressDetailEditScreen(
                    addressEditDetailViewModel.addressDetailEditViewDataState.value,
                    object : AddressDetailEditEventsListener {
                        // Validation runs only when the field loses focus; typing only updates the
                        // value.
                        override fun onFirstNameFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateFirstName()
                        }

                        override fun onFirstNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateFirstName(value)
                        }

                        override fun onLastNameFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateLastName()
                        }

                        override fun onLastNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateLastName(value)
                        }

                        override fun onEmailFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateEmail()
                        }

                        override fun onEmailValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateEmail(value)
                        }

                        override fun onContactNumberFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateContact()
                        }

                        override fun onContactNumberValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateContactNumber(value)
                        }

                        // Company name has no focus handler, so it is never validated from here.
                        override fun onCompanyNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateCompanyName(value)
                        }

                        override fun onBuildingFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateBuilding()
                        }

                        override fun onBuildingValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateBuilding(value)
                        }

                        override fun onAddressFocusEvent(focusState: androidx.compose.ui.focus.FocusState) {
                            if (!focusState.hasFocus)
                                addressEditDetailViewModel.validateStreet()
                        }

                        override fun onAddressValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateAddress(value)
                        }

                        // The picked suburb comes back in onActivityResult under request 106.
                        override fun onSuburbSearchSelected() {
                            openSuburbSearchActivity()
                        }

                        override fun onSuburbValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateSuburb(value)
                        }

                        override fun onCityValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateCity(value)
                        }

                        override fun onPostCodeValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updatePostCode(value)
                        }

                        override fun onMakeDefaultAddress(isDefault: Boolean) {
                            addressEditDetailViewModel.updateDefaultAddress(isDefault)
                        }

                        // Does the same as the toolbar save button.
                        override fun onSaveAddress() {
                            addressEditDetailViewModel.saveAddress()
                        }

                        // Deletion takes two steps: this call shows a confirmation, and
                        // onDeleteAddressConfirmed then deletes the given id.
                        override fun onDeleteAddress() {
                            addressEditDetailViewModel.showDeleteConfirmation()
                        }

                        override fun onDeleteAddressConfirmed(addressId: String?) {
                            addressEditDetailViewModel.deleteAddress(addressId)
                        }

                        override fun onDismissDialog() {
                            addressEditDetailViewModel.dismissDialog()
                        }
                    }
                )
            }
        }

        saveToolBarButton.setOnClickListener {
            addressEditDetailViewModel.saveAddress()
        }
    }

    fun openSuburbSearchActivity() {
        val i = Intent(this, SuburbSearchActivity::class.java)
        startActivityForResult(i, 106)
    }

    /**
     * Request 105 is the address search started in onCreate; request 106 is the suburb picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            105 -> {
                // 0 is RESULT_CANCELED. Backing out of the search also cancels this screen. There
                // is no return, but the later checks cannot match 0, so control reaches super.
                if (resultCode == 0) {
                    setResult(0)
                    finish()
                }
                if (resultCode == RESULT_OK) {
                    addressEditDetailViewModel.addressSuggestion =
                        data?.getStringExtra("ADDRESS_SUGGESTION")
                    // A missing or blank suggestion switches to the manual form instead of a
                    // lookup. The return skips the super call.
                    if (addressEditDetailViewModel.addressSuggestion == null ||
                        addressEditDetailViewModel.addressSuggestion!!.isBlank()
                    ) {
                        addressEditDetailViewModel.enterAddressManually = true
                        return
                    }
                    // The lookup's progress and outcome arrive through fetchAddressStateLiveData.
                    addressEditDetailViewModel.fetchNzPostAddressDetails()
                }
                // Address search asked for manual entry instead of an NZ Post lookup
                if (resultCode == 1010) {
                    // Becomes false when either the data or the extra is missing.
                    addressEditDetailViewModel.isNzPostUnAvailable =
                        data?.getBooleanExtra(
                            "IS_TEMP_ADDRESS_FUNCTION_AVAILABLE",
                            false
                        )
                            ?: false
                    addressEditDetailViewModel.enterAddressManually = true
                    return
                }
            }
            106 -> {
                if (resultCode == RESULT_OK) {
                    val suburb = data?.getParcelableExtra<Suburb>("SUBURB_SUGGESTION")
                    // Only a non-null suburb is applied; otherwise the current suburb is left
                    // unchanged.
                    if (suburb != null) addressEditDetailViewModel.updateSuburbSuggestion(suburb)
                }
            }
        }
        // Reached for every other request code, and for 105 except after the early returns.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress indicator left showing by a LOADING state that had not finished.
        hideProgressDialog()
    }

    /**
     * Uses the same keys onCreate restores. Null values are skipped, so restore sees those keys as
     * missing. isFromCheckout is not saved, because it comes from the intent.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (addressEditDetailViewModel.addressSuggestion != null) outState.putString(
            "ADDRESS_SUGGESTION",
            addressEditDetailViewModel.addressSuggestion
        )
        if (addressEditDetailViewModel.addressDetailsNZPost != null) outState.putParcelable(
            "ADDRESS_DETAILS",
            addressEditDetailViewModel.addressDetailsNZPost
        )
        if (addressEditDetailViewModel.suppliedAddress != null) outState.putParcelable(
            "SELECTED_ADDRESS",
            addressEditDetailViewModel.suppliedAddress
        )
        if (addressEditDetailViewModel.providedAddresses != null) outState.putParcelable(
            "CURRENT_ADDRESSES",
            addressEditDetailViewModel.providedAddresses
        )
        // Always written, so after recreation the false default in onCreate never applies.
        outState.putBoolean(
            "enter_address_manually",
            addressEditDetailViewModel.enterAddressManually
        )
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume. Android delivers onActivityResult before onResume, so the name
        // reflects any picker result. For example, a blank search result sets manual entry, and
        // the next resume logs "delivery address creator".
        analytics.firebaseTracker()
            .trackFirebaseScreen(
                analyticsScreenName.lower(),
                this@AddressDetailsActivity,
                Bundle().apply {
                    putString("pageType", pageType)
                }
            )
    }

    private fun showContactNumberError() {
        // Lists the allowed prefixes joined by ", ". For example, prefixes A and B give "...either
        // of A, B".
        val message = String.format(
            "Contact number should start with either of %s",
            TextUtils.join(
                ", ",
                PhoneNumberHelper.PHONE_PREFIXES
            )
        )
        Toast.makeText(this, message, Toast.LENGTH_SHORT)
            .show()
    }

    private fun showErrors(throwable: Throwable) {
        showErrors(throwable.getErrorData())
    }

    private fun showErrors(error: ErrorData) {
        // runOnUiThread makes this callable from any thread. The message falls back to
        // GENERICERRORMESSAGE when uiMessage is null.
        runOnUiThread { WHSnackbar.make(mainContainer, error.uiMessage ?: ErrorCodes.GENERICERRORMESSAGE, 0).show() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like the system back action.
                onBackPressed()
                return true
            }
            R.id.action_close -> {
                // Close finishes with result code 1000 and, without returning true, then also
                // reaches super.
                setResult(1000)
                finish()
            }
            R.id.action_delete -> {
                // Same two-step confirmation as the Compose delete callback.
                addressEditDetailViewModel.showDeleteConfirmation()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
