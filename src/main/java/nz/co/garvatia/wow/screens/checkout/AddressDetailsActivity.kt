/*
 * Drives the screen for creating or editing a delivery address. It fills
 * AddressEditDetailViewModel from saved state or from the launching intent, then either shows a
 * stored address or fetched NZPost details, leaves the form blank for manual entry, or first opens
 * AddressSearchActivity. The Compose form sends every keystroke and every focus loss to the view
 * model. Saves and deletes run in the view model and report back through LiveData observers, which
 * show progress, show errors, or finish with the stored address container. Address search and
 * suburb search return through onActivityResult with request codes 105 and 106.
 */
package nz.co.garvatia.wow.screens.checkout

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.composethemeadapter.MdcTheme
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.domain.AddressSuggestion
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.models.domain.Suburb
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.Status
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.PhoneNumberHelper
import nz.co.garvatia.wow.infrastructure.widgets.ErrorWidget
import nz.co.garvatia.wow.screens.addresses.AddressEditDetailViewModel
import nz.co.garvatia.wow.screens.addresses.NewDefaultAddressDialogFragment
import nz.co.garvatia.wow.screens.addresses.SuburbSearchActivity
import nz.co.garvatia.wow.screens.addresses.compose.AddressDetailEditEventsListener
import nz.co.garvatia.wow.screens.addresses.compose.AddressDetailEditScreen
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.WHSnackbar
import nz.co.garvatia.wow.utils.getErrorData

/**
 * Hilt injects this activity, and it also receives the new default address chosen in
 * NewDefaultAddressDialogFragment through onConfirm and onCancel.
 */
@AndroidEntryPoint
class AddressDetailsActivity : AbstractBaseActivity(), NewDefaultAddressDialogFragment.NewDefaultSelectionListener {

    /**
     * Obtained through viewModels(), so it survives configuration changes. Its fields are still
     * written to the Bundle in onSaveInstanceState so they can be restored after the process is
     * recreated.
     */
    private val addressEditDetailViewModel: AddressEditDetailViewModel by viewModels()

    /**
     * These views are bound in wireControls, so any code that reads them must run after that call
     * in onCreate.
     */
    private lateinit var addressDetailEditScreenContent: ComposeView
    private lateinit var addressDetailsContainer: View
    private lateinit var errorWidget: ErrorWidget
    private lateinit var mainContainer: View
    private lateinit var progressBar: View
    private lateinit var saveToolBarButton: Button

    /**
     * Sent as the pageType parameter with every screen event tracked in onResume.
     */
    private val pageType = "account"
    /**
     * Reads the intent, not saved state. With no SELECTED_ADDRESS_ID and manual entry on, it gives
     * "Delivery Address Creator". With no ID and manual entry off, it gives "Delivery Address
     * Search". Any non-empty ID gives "Delivery Address Editor".
     */
    private fun getAnalyticsScreenName() = when {
        intent.getStringExtra("SELECTED_ADDRESS_ID").isNullOrEmpty()
                && addressEditDetailViewModel.enterAddressManually -> "Delivery Address Creator"
        intent.getStringExtra("SELECTED_ADDRESS_ID").isNullOrEmpty() -> "Delivery Address Search"
        else -> "Delivery Address Editor"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_address_details)

        // Runs before any state is read so that onPrepareOptionsMenu and the observers can use
        // saveToolBarButton and mainContainer.
        wireControls()

        //restore in case it was destroyed
        when {
            // A saved Bundle takes precedence over the intent, so a recreated screen keeps the
            // suggestion, fetched details and manual flag it had before. A fresh screen takes only
            // the intent branch.
            savedInstanceState != null -> {
                if (savedInstanceState.getParcelable<AddressSuggestion>("ADDRESS_SUGGESTION") != null) {
                    addressEditDetailViewModel.addressSuggestion =
                        savedInstanceState.getParcelable("ADDRESS_SUGGESTION")
                }
                if (savedInstanceState.getParcelable<AddressDetailsNZPost>("ADDRESS_DETAILS") != null) {
                    addressEditDetailViewModel.addressDetailsNZPost =
                        savedInstanceState.getParcelable("ADDRESS_DETAILS")
                }
                // The default of false means a Bundle written without this key reopens in search
                // mode.
                addressEditDetailViewModel.enterAddressManually =
                    savedInstanceState.getBoolean("enter_address_manually", false)
                //load up supporting data - e.g. stored addresses and selected address
                addressEditDetailViewModel.providedAddresses =
                    savedInstanceState.getParcelable("CURRENT_ADDRESSES")
                // The supplied address is rebuilt by matching this ID against providedAddresses.
                // If there is no container or no address with that ID, the screen is treated as a
                // new address.
                addressEditDetailViewModel.selectedAddressId =
                    savedInstanceState.getString("SELECTED_ADDRESS_ID")
                //selected address takes precedence over data from api call
                addressEditDetailViewModel.suppliedAddress =
                    addressEditDetailViewModel.providedAddresses?.addresses?.firstOrNull { it.addressId == addressEditDetailViewModel.selectedAddressId }
            }
            // On a fresh screen there are no suggestion or NZPost details yet, so the
            // form-selection step below can only pick a supplied address, manual entry or the
            // address search.
            intent != null -> {
                //initialise in case its newly created
                addressEditDetailViewModel.enterAddressManually =
                    intent.getBooleanExtra("enter_address_manually", false)
                addressEditDetailViewModel.providedAddresses =
                    intent.getParcelableExtra("CURRENT_ADDRESSES")
                addressEditDetailViewModel.selectedAddressId =
                    intent.getStringExtra("SELECTED_ADDRESS_ID")
                //selected address takes precedence over data from api call
                addressEditDetailViewModel.suppliedAddress =
                    addressEditDetailViewModel.providedAddresses?.addresses?.firstOrNull { it.addressId == addressEditDetailViewModel.selectedAddressId }
            }
        }

        //setup model with address id being used
        addressEditDetailViewModel.currentAddressId = addressEditDetailViewModel.selectedAddressId

        //setup form for use
        when {
            // The order sets priority: a stored address to edit, then fetched NZ Post details,
            // then a suggestion with an NZ Post id. A null suggestion counts as blank, so a fresh
            // screen with no stored address opens the address search first, unless manual entry
            // was requested.
            addressEditDetailViewModel.suppliedAddress != null -> {
                // Retitles the screen for editing and rebuilds the menu, which sends
                // onPrepareOptionsMenu through again.
                addressEditDetailViewModel.showSuppliedAddress()
                title = "Edit Address"
                invalidateOptionsMenu()
            }
            addressEditDetailViewModel.addressDetailsNZPost != null -> {
                addressEditDetailViewModel.showNZPostAddress()
            }
            addressEditDetailViewModel.enterAddressManually -> {
                // the user fills in the form by hand
            }
            addressEditDetailViewModel.addressSuggestion?.nzPostAddressId.isNullOrBlank() -> {
                startActivityForResult(
                    Intent(this@AddressDetailsActivity, AddressSearchActivity::class.java),
                    105
                )
            }
            else -> {
                // Reached when a suggestion has an NZPost ID but no details were kept. The fetch
                // reports its progress through fetchAddressStateLiveData.
                addressEditDetailViewModel.fetchNzPostAddressDetails()
            }
        }

        // Registered at the end of onCreate with this activity as owner, so each observer only
        // receives updates while the activity is started.
        subscribeToViewModel()
    }

    private fun subscribeToViewModel() {
        // Only CANNOT_DELETE_ONLY_AND_DEFAULT_ADDRESS produces feedback, as an alert dialog. Every
        // other case is ignored here.
        addressEditDetailViewModel.deleteAddressCase.observe(
            this@AddressDetailsActivity
        ) {
            when (it) {
                AddressEditDetailViewModel.DeleteAddressCase.CANNOT_DELETE_ONLY_AND_DEFAULT_ADDRESS -> showAlertDialog(
                    "Cannot delete a default address",
                    "Please create a new address and mark it as default to be able to delete this one.",
                    this.getString(R.string.button_ok)
                )
                else -> {}
            }
        }

        // Opens the picker with the other addresses. The user's choice comes back through
        // onConfirm, or through onCancel, which does nothing.
        addressEditDetailViewModel.otherAddressForDefaultSelection.observe(
            this@AddressDetailsActivity
        ) { addresses ->
            val fragment = NewDefaultAddressDialogFragment.newInstance(addresses)
            fragment.show(supportFragmentManager, "NewDefaultAddressDialog")
        }

        // LOADING shows the progress dialog and SUCCESS or FAILED hides it again. On failure, the
        // description is wrapped in a Throwable so that getErrorData can turn it into a snackbar
        // message.
        addressEditDetailViewModel.fetchAddressStateLiveData.observe(
            this@AddressDetailsActivity
        ) { networkState ->
            when (networkState.status) {
                Status.SUCCESS -> hideProgressDialog()
                Status.FAILED -> {
                    hideProgressDialog()
                    showErrors(Throwable(networkState.errorDescription))
                }
                Status.LOADING -> showProgressDialog()
                else -> {}
            }
        }

        addressEditDetailViewModel.saveAndDeleteAddressStateLiveData.observe(
            this@AddressDetailsActivity
        ) { networkState ->
            when (networkState.status) {
                // A successful save or delete closes the screen through done, returning whatever
                // providedAddresses holds at that moment.
                Status.SUCCESS -> {
                    hideProgressDialog()
                    done(addressEditDetailViewModel.providedAddresses)
                }
                Status.FAILED -> {
                    hideProgressDialog()
                    showErrors(Throwable(networkState.errorDescription))
                }
                Status.LOADING -> showProgressDialog()
                else -> {}
            }
        }

        addressEditDetailViewModel.showContactNumberErrorLiveData.observe(
            this@AddressDetailsActivity
        ){
            showContactNumberError()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.address_details, menu)
        return true
    }

    /**
     * The delete item is hidden on every pass, so deletion is reached through the Compose screen's
     * onDeleteAddress. The toolbar save button is always made visible.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_delete)?.isVisible = false
        saveToolBarButton.visibility = View.VISIBLE
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Returns result code 1004 to the caller, with the container under STORED_ADDRESS_CONTAINER.
     * The container may be null.
     */
    private fun done(storedAddressesContainer: StoredAddressesContainer?) {
        val intent = Intent()
        intent.putExtra("STORED_ADDRESS_CONTAINER", storedAddressesContainer)
        setResult(1004, intent)
        finish()
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mainContainer = findViewById(R.id.main_container)
        saveToolBarButton = findViewById(R.id.btn_save)
        progressBar = findViewById(R.id.progress_bar)
        addressDetailsContainer = findViewById(R.id.address_details_container)
        errorWidget = findViewById(R.id.error_widget)

        // Logged-in users see "save" and guests see "done". Both labels call the same saveAddress.
        saveToolBarButton.text = if (this@AddressDetailsActivity.appSession.isLoggedIn()) {
            getString(R.string.save)
        } else {
            getString(R.string.done)
        }

        addressDetailEditScreenContent = findViewById(R.id.compose_address_detail_edit_screen)

        // The form renders addressDetailEditViewDataState.value and sends every user event to the
        // listener object below.
        addressDetailEditScreenContent.setContent {
            MdcTheme {
                AddressDetailEditScreen(
                    addressEditDetailViewModel.addressDetailEditViewDataState.value,
                    object : AddressDetailEditEventsListener {
                        // Fields are validated only when focus leaves them (hasFocus false), not
                        // on every keystroke. The same pattern applies to last name, email,
                        // contact, building and street.
                        override fun onFirstNameFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateFirstName()
                            }
                        }

                        override fun onFirstNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateFirstName(value)
                        }

                        override fun onLastNameFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateLastName()
                            }
                        }

                        override fun onLastNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateLastName(value)
                        }

                        override fun onEmailFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateEmail()
                            }
                        }

                        override fun onEmailValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateEmail(value)
                        }

                        override fun onContactNumberFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateContact()
                            }
                        }

                        override fun onContactNumberValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateContactNumber(value)
                        }

                        // Company name, suburb, city and post code do nothing on focus change.
                        // Their values are only updated as the user types.
                        override fun onCompanyNameFocusEvent(focusState: FocusState) {

                        }

                        override fun onCompanyNameValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateCompanyName(value)
                        }

                        override fun onBuildingFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateBuilding()
                            }
                        }

                        override fun onBuildingValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateBuilding(value)
                        }

                        override fun onAddressFocusEvent(focusState: FocusState) {
                            if (!focusState.hasFocus) {
                                addressEditDetailViewModel.validateStreet()
                            }
                        }

                        override fun onAddressValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateAddress(value)
                        }

                        override fun onSuburbFocusEvent(focusState: FocusState) {
                        }

                        // The suburb can also be picked from a list. The result comes back as
                        // request 106 and is applied in onActivityResult.
                        override fun onSuburbSearchSelected() {
                            openSuburbSearchActivity()
                        }

                        override fun onSuburbValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateSuburb(value)
                        }

                        override fun onCityFocusEvent(focusState: FocusState) {

                        }

                        override fun onCityValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updateCity(value)
                        }

                        override fun onPostCodeFocusEvent(focusState: FocusState) {

                        }

                        override fun onPostCodeValueChangeEvent(value: String) {
                            addressEditDetailViewModel.updatePostCode(value)
                        }

                        override fun onMakeDefaultAddress(isDefault: Boolean) {
                            addressEditDetailViewModel.updateDefaultAddress(isDefault)
                        }

                        // The in-form save and the toolbar button both reach the same saveAddress.
                        override fun onSaveAddress() {
                            addressEditDetailViewModel.saveAddress()
                        }

                        override fun onDeleteAddress() {
                            showDeleteConfirmation()
                        }
                    }
                )
            }
        }

        saveToolBarButton.setOnClickListener {
            addressEditDetailViewModel.saveAddress()
        }
    }

    private fun openSuburbSearchActivity() {
        startActivityForResult(
            Intent(this@AddressDetailsActivity, SuburbSearchActivity::class.java),
            106
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            105 -> {
                // Request 105 is the search this screen opened itself. Cancelling it passes
                // RESULT_CANCELED up and closes the address screen as well.
                if (resultCode == RESULT_CANCELED) {
                    setResult(RESULT_CANCELED)
                    finish()
                }

                if (resultCode == RESULT_OK) {
                    val suggestion = data?.getParcelableExtra<AddressSuggestion>("ADDRESS_SUGGESTION")
                    addressEditDetailViewModel.addressSuggestion = suggestion
                    // A suggestion without an NZPost ID cannot be looked up. The screen switches
                    // to manual entry and returns before any fetch is made.
                    if (suggestion?.nzPostAddressId.isNullOrBlank()) {
                        addressEditDetailViewModel.enterAddressManually = true
                        return
                    }
                    addressEditDetailViewModel.fetchNzPostAddressDetails()
                }

                // the address search asked for manual entry
                if (resultCode == 1010) {
                    addressEditDetailViewModel.enterAddressManually = true
                    return
                }
            }
            106 -> {
                if (resultCode == RESULT_OK) {
                    // A missing suburb extra is ignored and leaves the current suburb unchanged.
                    val item = data?.getParcelableExtra<Suburb?>("SUBURB_SUGGESTION")
                    item?.let { it ->
                        addressEditDetailViewModel.updateSuburbSuggestion(it)
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress dialog still showing when the activity goes away.
        hideProgressDialog()
    }

    /**
     * Nullable values are written only when they are present, which matches the null checks
     * onCreate uses when reading them back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        addressEditDetailViewModel.addressSuggestion?.let {
            outState.putParcelable("ADDRESS_SUGGESTION", it)
        }

        addressEditDetailViewModel.addressDetailsNZPost?.let {
            outState.putParcelable("ADDRESS_DETAILS", it)
        }

        addressEditDetailViewModel.suppliedAddress?.let {
            outState.putParcelable("ADDRESS_DETAILS_MODEL", it)
        }

        addressEditDetailViewModel.providedAddresses?.let {
            outState.putParcelable("CURRENT_ADDRESSES", it)
        }
        // onCreate re-derives suppliedAddress from this ID and the saved CURRENT_ADDRESSES.
        outState.putString("SELECTED_ADDRESS_ID", addressEditDetailViewModel.selectedAddressId)

        outState.putBoolean(
            "enter_address_manually",
            addressEditDetailViewModel.enterAddressManually
        )
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen name in lower case. For example, an edit reports "delivery address
        // editor" with pageType "account".
        this@AddressDetailsActivity.analytics.firebaseTracker().trackFirebaseScreen(
            getAnalyticsScreenName().lower(), this@AddressDetailsActivity, Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    /**
     * Joins PhoneNumberHelper.PHONE_PREFIXES with ", " into the message. For example, two prefixes
     * a and b give "Contact number should start with either of a, b".
     */
    private fun showContactNumberError() {
        val message = String.format(
            "Contact number should start with either of %s",
            TextUtils.join(
                ", ", PhoneNumberHelper.PHONE_PREFIXES
            )
        )
        Toast.makeText(this@AddressDetailsActivity, message, Toast.LENGTH_SHORT).show()
    }

    private fun showErrors(throwable: Throwable) {
        showErrors(getErrorData(throwable))
    }

    private fun showErrors(error: ErrorData) {
        // Posts the work to the main thread, so it can be called from any thread. The snackbar is
        // anchored to mainContainer.
        runOnUiThread {
            WHSnackbar.make(mainContainer, error.uiMessage, 0).show()
        }
    }

    /**
     * Deletes straight away, with no prompt, using the supplied address's ID. It does nothing when
     * there is no supplied address or its ID is null.
     */
    private fun showDeleteConfirmation() {
        addressEditDetailViewModel.suppliedAddress?.let {
            it.addressId?.let { it1 -> addressEditDetailViewModel.deleteAddress(it1) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Leaves the screen with result code 1000 and no data.
            R.id.action_close -> {
                setResult(1000)
                finish()
            }
            R.id.action_delete -> {
                showDeleteConfirmation()
                return true
            }
            android.R.id.home -> {
                // the up button behaves like back
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A fixed name for the base activity, independent of the create, search or edit mode tracked
     * in onResume.
     */
    override fun getAnalyticsName(): String {
        return "Create address"
    }

    override fun onCancel() {

    }

    /**
     * Deletes the address being edited and makes the chosen one the new default. Nothing happens
     * when currentAddressId is null, which is the case for a new address.
     */
    override fun onConfirm(newDefaultAddressId: String) {
        addressEditDetailViewModel.currentAddressId?.let {
            addressEditDetailViewModel.deleteAddressAndSetNewDefault(
                it, newDefaultAddressId
            )
        }
    }
}
