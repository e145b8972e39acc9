/*
 * Backs an address create/edit form built with Compose. Form text, the edit mode and per-field
 * error messages live in one immutable view-data object inside a MutableState, and every edit
 * replaces it with a copy. Validators read that state and write error strings back into it.
 * saveAddress runs all of them and then takes one of two paths: a logged-in user saves through
 * AddressRepository, and the saved address may also become the cart's delivery details; a guest's
 * data goes straight to CheckoutRepository as delivery details. Deletion first chooses a
 * DeleteAddressCase from the cached address list. Network progress is reported through
 * NetworkState LiveData.
 */
package nz.co.garvatia.wow.screens.addresses

import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.middleware.models.domain.Address
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.domain.AddressSuggestion
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.PhoneModel
import com.drateza.middleware.models.domain.Suburb
import com.drateza.middleware.models.request.AddressDto
import com.drateza.middleware.models.request.CustomerAddressDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.session.AppSession
import com.synovo.common.extensions.lower
import io.reactivex.Single
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.helpers.PhoneNumberHelper
import nz.co.garvatia.wow.repository.AddressRepository
import nz.co.garvatia.wow.repository.CheckoutRepository
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.screens.addresses.viewdata.AddressDetailEditViewData
import nz.co.garvatia.wow.screens.addresses.viewdata.AddressDetailEditViewData.AddressDetailEditMode
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.shared.Constants
import nz.co.garvatia.wow.utils.ResourceProvider
import nz.co.garvatia.wow.utils.SingleLiveEvent
import nz.co.garvatia.wow.utils.Validations
import nz.co.garvatia.wow.utils.getUIMessage
import timber.log.Timber

class AddressEditDetailViewModel(
        private val appSession: AppSession,
        private val addressRepository: AddressRepository,
        private val checkoutRepository: CheckoutRepository,
        private val configManager: ConfigManager,
        private val cartManager: CartManager,
        private val resourceProvider: ResourceProvider,
        schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    /**
     * When true, saveCustomerAddress pushes the saved address to the cart's delivery details even
     * if it is not the default. Set through setFromCheckout before saving.
     */
    private var isFromCheckout = false

    fun setFromCheckout(isFromCheckout: Boolean) {
        this.isFromCheckout = isFromCheckout
    }

    /**
     * Fires when the contact number has an invalid prefix.
     */
    private val _showContactNumberErrorLiveData = SingleLiveEvent<Unit>()
    /**
     * Emits only from validateContact's prefix check, as a one-shot event, and not from any other
     * contact error.
     */
    val showContactNumberErrorLiveData: LiveData<Unit> = _showContactNumberErrorLiveData

    /** Validation and content data states **/
    val addressDetailEditViewDataState = mutableStateOf(
        AddressDetailEditViewData(
            AddressDetailEditMode.CREATE_MANUAL,
            !appSession.isLoggedIn()
        )
    )

    /** Deleting address states **/
    private val deleteAddressCaseInternal = MutableLiveData<DeleteAddressCase>()
    /**
     * Set only by deleteAddress, which tells the screen which deletion flow applies before any
     * request is made, or instead of one.
     */
    val deleteAddressCase: LiveData<DeleteAddressCase> = deleteAddressCaseInternal

    /**
     * The addresses to choose a new default from, set along with
     * [DeleteAddressCase.REQUEST_NEW_DEFAULT_ADDRESS]
     */
    private val otherAddressForDefaultSelectionInternal = MutableLiveData<List<AddressDetailsModel>>()
    /**
     * Filled only in the REQUEST_NEW_DEFAULT_ADDRESS branch, with every cached address except the
     * one being deleted.
     */
    val otherAddressForDefaultSelection: LiveData<List<AddressDetailsModel>> =
            otherAddressForDefaultSelectionInternal

    /** Fetching address states **/
    private val _fetchAddressStateLiveData = MutableLiveData<NetworkState>()
    /**
     * Tracks only the NZ Post detail lookup in fetchNzPostAddressDetails.
     */
    val fetchAddressStateLiveData: LiveData<NetworkState> = _fetchAddressStateLiveData

    /** Save address states **/
    private val _saveAndDeleteAddressStateLiveData = MutableLiveData<NetworkState>()
    /**
     * Shared by deleteAddressAndSetNewDefault, saveCustomerAddress and guestDone. Only the delete
     * path reads it to refuse a second request while one is LOADING.
     */
    val saveAndDeleteAddressStateLiveData: LiveData<NetworkState> = _saveAndDeleteAddressStateLiveData

    /**
     * Cached address list. deleteAddress uses it to choose a case, and saveAddress uses it to
     * decide the default flag. After each successful save or delete it is replaced with the
     * container the server returns.
     */
    var providedAddresses: StoredAddressesContainer? = null
    var currentAddressId: String? = null
    /**
     * When non-null, saving builds the address from the form fields and sends this address's
     * addressId and NZ Post id, so the saved record is tied to the existing one.
     */
    var suppliedAddress: AddressDetailsModel? = null
    /**
     * Only its nzPostAddressId is used, as the key for fetchNzPostAddressDetails.
     */
    var addressSuggestion: AddressSuggestion? = null
    /**
     * Filled by fetchNzPostAddressDetails. saveAddress sends its address as-is when not in manual
     * mode and no suppliedAddress is set.
     */
    var addressDetailsNZPost: AddressDetailsNZPost? = null
    var selectedAddressId: String? = null
    /**
     * Changing this flag also switches the form mode: true gives CREATE_MANUAL, false gives EDIT.
     * It also steers saveAddress between the NZ Post address and the typed fields.
     */
    var enterAddressManually = false
        set(value) {
            field = value
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                mode = if (value)
                    AddressDetailEditMode.CREATE_MANUAL
                else
                    AddressDetailEditMode.EDIT
            )
        }

    /**
     * Chooses a deletion flow from the cached list size; nothing happens while providedAddresses
     * or its list is null.
     */
    fun deleteAddress(addressIdToDelete: String) {

        // Only the cached list is consulted here, so a stale list can pick the wrong case.
        providedAddresses?.addresses?.let { addresses ->
            when (addresses.size) {
                // With one address, addresses[0] is checked rather than the address matching
                // addressIdToDelete.
                1 -> {
                    val currentAddress = addresses[0]
                    // Refuses to delete the last address when it is the default, so an account
                    // never loses its only default this way.
                    if (currentAddress.isDefault) {
                        deleteAddressCaseInternal.value =
                                DeleteAddressCase.CANNOT_DELETE_ONLY_AND_DEFAULT_ADDRESS
                    } else {
                        deleteAddressAndSetNewDefault(addressIdToDelete)
                    }
                }

                // With two addresses, the other one is always made the default, whichever of the
                // two was default before.
                2 -> {
                    // The case is published before the request starts, so the screen can explain
                    // why the other address becomes default.
                    deleteAddressCaseInternal.value = DeleteAddressCase.SETTING_OTHER_AS_DEFAULT

                    // The only remaining address becomes the new default
                    val otherAddressId = addresses.firstOrNull {
                        // If both cached entries share the id being deleted, this yields null and
                        // the request runs with no new default.
                        it.addressId != addressIdToDelete
                    }?.addressId

                    // Passing the other id makes the server side and the cart delivery details
                    // switch to it in the same chain.
                    deleteAddressAndSetNewDefault(addressIdToDelete, otherAddressId)
                }

                else -> {
                    // Covers zero and three or more addresses. With zero, currentAddress is null
                    // and the plain delete below still runs.
                    val currentAddress = addresses.firstOrNull { it.addressId == addressIdToDelete }

                    if (currentAddress?.isDefault == true) {
                        // No request is made here. The screen has to pick a replacement from
                        // otherAddressForDefaultSelection and then call
                        // deleteAddressAndSetNewDefault itself.
                        deleteAddressCaseInternal.value = DeleteAddressCase.REQUEST_NEW_DEFAULT_ADDRESS

                        // Filter out the address to delete from the list
                        otherAddressForDefaultSelectionInternal.value = addresses.filter {
                            it.addressId != addressIdToDelete
                        }
                    } else {
                        // Deleting a non-default address leaves the current default as it is, so
                        // no new default id is sent.
                        deleteAddressAndSetNewDefault(addressIdToDelete)
                    }
                }
            }
        }
    }

    /**
     * @param addressIdToDelete ID of the address to delete
     * @param addressIdToSetAsNewDefault Leave blank when you don't need to set any
     * address as the new default. Supply data if the address to delete is the old default address
     * so we could set another one as the new default at the same time.
     */
    fun deleteAddressAndSetNewDefault(
            addressIdToDelete: String,
            addressIdToSetAsNewDefault: String? = null
    ) {
        // Drops a repeat call while a save or delete is in flight, for example from a double tap.
        if (_saveAndDeleteAddressStateLiveData.value == NetworkState.LOADING) {
            return
        }

        // LOADING is set before subscribing, on the calling thread, so the guard above sees it
        // right away.
        _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING

        // Added to disposables, so the chain stops with the view model.
        disposables.add(
            addressRepository.deleteAddressAndSetNewDefault(addressIdToDelete, addressIdToSetAsNewDefault)
                .flatMap { container ->
                    container.verify()

                    // The cart is read inside the chain, after the delete succeeds, so the current
                    // cart is used.
                    val cartInfo = cartManager.getCartInfo()
                    // The new default is looked up in the server's returned list, not the cache.
                    // If it is missing there, the cart is left alone.
                    val newDefaultAddress = container.addresses?.firstOrNull {
                        it.addressId == addressIdToSetAsNewDefault
                    }

                    // All three checks must pass before the cart's delivery address is replaced.
                    // Otherwise the container passes straight through.
                    if (cartInfo != null  // ensure we have a cart
                            && newDefaultAddress != null // ensure we have a default address found
                            && !addressIdToSetAsNewDefault.isNullOrBlank()) { // ensure we have a default address
                        // Keeps the cart's own delivery instructions and signature choice and only
                        // swaps the address and email.
                        val deliveryAddressDto = DeliveryAddressDto.fromAddressDetailsModel(newDefaultAddress)
                                .apply {
                                    email = appSession.userName
                                    deliveryInstructions = cartInfo.deliveryInstructions
                                    signatureRequired = cartInfo.isSignatureRequired
                                }

                        // The map returns the address container rather than the cart result, so
                        // both branches emit the same type. An error here fails the whole chain
                        // even though the delete went through.
                        checkoutRepository.saveDeliveryDetails(deliveryAddressDto)
                            .map { container }
                    } else {
                        Single.just(container)
                    }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ container: StoredAddressesContainer? ->
                    container?.verify()
                    // The returned list replaces the cache, so the next deleteAddress call counts
                    // the remaining addresses.
                    providedAddresses = container

                    // Also moves the state off LOADING, which re-opens the guard at the top of the
                    // method.
                    _saveAndDeleteAddressStateLiveData.value =
                        NetworkState.SUCCESS
                }, { error ->
                    Timber.e(error)
                    // Any failure in the chain, including the cart update, ends here with a fixed
                    // message, and the cache keeps the old list.
                    _saveAndDeleteAddressStateLiveData.value =
                        NetworkState.error("Error deleting address.")
                })
        )
    }

    /**
     * Entry point for the save button. It does nothing unless every field passes validation.
     */
    fun saveAddress() {
        // The infix and operator does not short-circuit, so every validator runs and every bad
        // field shows its error at once. With && only the first failing field would be marked.
        if (
            validateFirstName()
            and validateLastName()
            and validateEmail()
            and validateContact()
            and validateBuilding()
            and validateStreet()
            and validateSuburb()
            and validateCity()
            and validatePostCode()
        ) {
            // Login state picks the path: logged in saves a stored address, a guest only sets cart
            // delivery details.
            val isLoggedIn = appSession.isLoggedIn()

            // Data passed to both API calls, with empty companies and phone cleaned up
            val firstName: String = addressDetailEditViewDataState.value.firstName
            val lastName: String = addressDetailEditViewDataState.value.lastName
            // Separators such as spaces and dashes are removed before PhoneNumberHelper splits the
            // number into the two PhoneModel parts.
            val contactNumberStripped = PhoneNumberUtils.stripSeparators(addressDetailEditViewDataState.value.contactNumber)
            val phoneModel = PhoneModel(PhoneNumberHelper.stripPrefix(contactNumberStripped), PhoneNumberHelper.stripNumber(contactNumberStripped))
            val company: String = addressDetailEditViewDataState.value.companyName
            val building: String = addressDetailEditViewDataState.value.building
            val address: String = addressDetailEditViewDataState.value.address
            val suburb: String = addressDetailEditViewDataState.value.suburb
            val city: String = addressDetailEditViewDataState.value.city
            val postCode: String = addressDetailEditViewDataState.value.postCode
            // Only the logged-in path uses this. Guest addresses carry no default flag.
            val setAsDefault: Boolean = addressDetailEditViewDataState.value.isDefault

            // Guest only data
            val email: String? = addressDetailEditViewDataState.value.email

            if (isLoggedIn) {
                val customerAddressDto = CustomerAddressDto().apply {
                    this.firstName = firstName
                    this.lastName = lastName
                    this.homePhone = phoneModel
                    // Blank optional fields go out as null rather than empty strings, and the same
                    // applies to building and suburb below.
                    this.company = if (TextUtils.isEmpty(company)) null else company
                    // Elvis binds tighter than ||, so the default is true when the user ticked it,
                    // when the cached list is empty, or when no list is cached at all. For
                    // example, a first address with the box unticked is still saved as default.
                    this.default = setAsDefault || providedAddresses?.addresses?.isEmpty() ?: true
                    // NZ Post mode sends the looked-up address unchanged and ignores the form
                    // fields. If that lookup never filled addressDetailsNZPost, the address is
                    // null.
                    this.address = if (!enterAddressManually && suppliedAddress == null) addressDetailsNZPost?.address?.toAddressDto() else
                        AddressDto().apply {
                            this.building = if (TextUtils.isEmpty(building)) null else building
                            this.street = address
                            this.suburb = if (TextUtils.isEmpty(suburb)) null else suburb
                            this.city = city
                            this.postCode = postCode
                            // Keeps the NZ Post link of an edited address even though the text
                            // comes from the form.
                            this.nzPostAddressId = suppliedAddress?.address?.nzPostAddressId
                        }
                    fixPhoneNumbers()
                    // Null when creating, and the supplied address's id when editing.
                    addressId = suppliedAddress?.addressId
                }

                // Only reached from the logged-in path, after validation has passed.
                saveCustomerAddress(customerAddressDto)
            } else {
                val addressDetailsModel = AddressDetailsModel().apply {
                    this.firstName = firstName
                    this.lastName = lastName
                    this.homePhone = phoneModel
                    this.company = if (TextUtils.isEmpty(company)) null else company

                    // The guest path uses the same choice between the NZ Post address and the
                    // typed fields, but builds the domain Address directly and has no NZ Post id.
                    this.address = if (!enterAddressManually && suppliedAddress == null) addressDetailsNZPost?.address else
                        Address().apply {
                            this.building = if (TextUtils.isEmpty(building)) null else building
                            this.street = address
                            this.suburb = if (TextUtils.isEmpty(suburb)) null else suburb
                            this.city = city
                            this.postCode = postCode
                        }

                    this.customerEmail = email

                    fixPhoneNumbers()
                }

                // The guest path never touches AddressRepository, and nothing is stored as a
                // customer address.
                guestDone(addressDetailsModel)
            }
        }
    }

    /**
     * Saves or updates a customer address, then may make it the cart's delivery address. Unlike
     * delete, it has no guard against a request already in flight.
     */
    private fun saveCustomerAddress(customerAddressDto: CustomerAddressDto) {
        _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING
        disposables.add(
            addressRepository.saveCustomerAddress(customerAddressDto)
                .flatMap { container ->
                    container.verify()

                    val cartInfo = cartManager.getCartInfo()
                    // The saved record is found in the returned list by comparing it with the
                    // request, because the server assigns the id of a new address.
                    val newDefaultAddress = container.addresses?.firstOrNull {
                        it.isEquals(customerAddressDto)
                    }

                    // The cart is updated only for a default address, or for any saved address
                    // when the screen was opened from checkout.
                    if (cartInfo != null  // ensure we have a cart
                        && newDefaultAddress != null // ensure we have the saved address found
                        && (newDefaultAddress.isDefault || isFromCheckout)
                    ) { // ensure it is the default address or we came from checkout
                        val deliveryAddressDto = DeliveryAddressDto.fromAddressDetailsModel(newDefaultAddress)
                            .apply {
                                email = appSession.userName
                                deliveryInstructions = cartInfo.deliveryInstructions
                                signatureRequired = cartInfo.isSignatureRequired
                            }

                        // The map returns the address container after the cart update. If the cart
                        // update fails, the error handler runs and providedAddresses stays
                        // unchanged.
                        checkoutRepository.saveDeliveryDetails(deliveryAddressDto)
                            .map { container }
                    } else {
                        Single.just(container)
                    }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ container: StoredAddressesContainer ->
                    providedAddresses = container
                    // The cache is replaced before SUCCESS is posted, so observers reacting to
                    // SUCCESS read the new list.
                    _saveAndDeleteAddressStateLiveData.value = NetworkState.SUCCESS
                }, { error: Throwable ->
                    _saveAndDeleteAddressStateLiveData.value =
                            NetworkState.error(null, error.getUIMessage())
                    // The error state is set before logging, with a user-facing message taken from
                    // the throwable.
                    Timber.e(error)
                })
        )
    }

    /* Field validations */
    fun validateFirstName(): Boolean {
        // Every validator follows one pattern: trim, check empty, check the length limit from
        // config, check the pattern, then write an error or clear it. The check order decides
        // which message shows first.
        val firstName = addressDetailEditViewDataState.value.firstName.trim()

        return if (firstName.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                firstNameError = resourceProvider.getString(R.string.please_enter_first_name)
            )
            false
        } else if (firstName.length > configManager.getFieldValidations().maxFirstNameLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                firstNameError = resourceProvider.getString(
                    R.string.should_be_less_than_limit_template,
                    configManager.getFieldValidations().maxFirstNameLength
                )
            )
            false
        } else if (!Validations.NAME.regex.toRegex().matches(firstName)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                firstNameError = resourceProvider.getString(Validations.NAME.errorMessageResId)
            )
            false
        } else {
            // A passing field clears its old error, so messages vanish once the value is
            // corrected.
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(firstNameError = null)
            true
        }
    }

    fun validateLastName(): Boolean {
        val lastName = addressDetailEditViewDataState.value.lastName.trim()

        return if (lastName.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                lastNameError = resourceProvider.getString(R.string.please_enter_last_name)
            )
            false
        } else if (lastName.length > configManager.getFieldValidations().maxLastNameLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                lastNameError = resourceProvider.getString(
                    R.string.should_be_less_than_limit_template,
                    configManager.getFieldValidations().maxLastNameLength
                )
            )
            false
        } else if (!Validations.NAME.regex.toRegex().matches(lastName)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                lastNameError = resourceProvider.getString(Validations.NAME.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(lastNameError = null)
            true
        }
    }

    fun validateEmail(): Boolean {
        // Logged-in users have no email field to check, so the field counts as valid without
        // reading it.
        if (appSession.isLoggedIn())
            return true

        val email = addressDetailEditViewDataState.value.email.trim()

        return if (email.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                emailError = resourceProvider.getString(R.string.please_enter_email)
            )
            false
        } else if (email.length > configManager.getFieldValidations().maxEmailLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                emailError = resourceProvider.getString(R.string.should_be_less_than_limit_template,
                    configManager.getFieldValidations().maxEmailLength)
            )
            false
        } else if (!Constants.rfc2822.matcher(email.lower()).matches()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                emailError = resourceProvider.getString(R.string.invalid_email_format)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(emailError = null)
            true
        }
    }

    /**
     * Checks run in this order: empty, over the config limit, under 9 characters, bad prefix, then
     * the pattern. For example, "02123" with 5 characters fails the length check before its prefix
     * is looked at.
     */
    fun validateContact(): Boolean {
        val contactNumber = addressDetailEditViewDataState.value.contactNumber.trim()

        return if (contactNumber.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                contactNumberError = resourceProvider.getString(R.string.please_enter_phone_number)
            )
            false
        } else if (contactNumber.length > configManager.getFieldValidations().maxContactNumberLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                contactNumberError = resourceProvider
                    .getString(R.string.phone_number_too_long)
            )
            false
        } else if (contactNumber.length < 9) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                contactNumberError = resourceProvider
                    .getString(R.string.invalid_phone_number)
            )
            false
        } else if (!PhoneNumberHelper.isValidPhonePrefix(contactNumber)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                contactNumberError = resourceProvider
                    .getString(R.string.invalid_phone_number)
            )
            // Only this failure also fires the one-shot event, so the screen can react beyond the
            // inline error.
            _showContactNumberErrorLiveData.call()
            false
        } else if (!Validations.PHONE_NUMBER.regex.toRegex().matches(contactNumber)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                contactNumberError = resourceProvider.getString(Validations.PHONE_NUMBER.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(contactNumberError = null)
            true
        }
    }

    fun validateBuilding(): Boolean {
        val building = addressDetailEditViewDataState.value.building.trim()

        // Building is optional: an empty value is valid and clears any old error.
        return if (building.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(buildingError = null)
            true
        } else if (building.length > configManager.getFieldValidations().maxBuildingLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                buildingError = resourceProvider.getString(
                    R.string.should_be_less_than_limit_template,
                    configManager.getFieldValidations().maxBuildingLength
                )
            )
            false
        } else if (!Validations.ADDRESS.regex.toRegex().matches(building)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                buildingError = resourceProvider.getString(Validations.ADDRESS.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(buildingError = null)
            true
        }
    }

    fun validateStreet(): Boolean {
        val streetAddress = addressDetailEditViewDataState.value.address.trim()

        // The street text is kept in the address field of the form state.
        return if (streetAddress.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                addressError = resourceProvider.getString(R.string.address_validation_address_please_enter)
            )
            false
        } else if (streetAddress.length > configManager.getFieldValidations().maxStreetLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                addressError = resourceProvider.getString(
                    R.string.should_be_less_than_limit_template,
                    configManager.getFieldValidations().maxStreetLength
                )
            )
            false
        } else if (!Validations.ADDRESS.regex.toRegex().matches(streetAddress)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                addressError = resourceProvider.getString(Validations.ADDRESS.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(addressError = null)
            true
        }
    }

    fun validateSuburb(): Boolean {
        val suburb = addressDetailEditViewDataState.value.suburb.trim()

        // Suburb is required, unlike building, even though saveAddress sends an empty suburb as
        // null.
        return if (suburb.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                suburbError = resourceProvider.getString(R.string.suburb_mandatory)
            )
            false
        } else if (suburb.length > configManager.getFieldValidations().maxSuburbLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                suburbError = resourceProvider
                    .getString(R.string.should_be_less_than_limit_template,
                        configManager.getFieldValidations().maxSuburbLength)
            )
            false
        } else if (!Validations.ADDRESS.regex.toRegex().matches(suburb)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                suburbError = resourceProvider.getString(Validations.ADDRESS.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(suburbError = null)
            true
        }
    }

    fun validateCity(): Boolean {
        val city = addressDetailEditViewDataState.value.city.trim()

        return if (city.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                cityError = resourceProvider.getString(R.string.address_validation_city_mandatory)
            )
            false
        } else if (city.length > configManager.getFieldValidations().maxCityLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                cityError = resourceProvider.getString(R.string.should_be_less_than_limit_template
                ,configManager.getFieldValidations().maxCityLength)
            )
            false
        } else if (!Validations.ADDRESS.regex.toRegex().matches(city)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                cityError = resourceProvider.getString(Validations.ADDRESS.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(cityError = null)
            true
        }
    }

    fun validatePostCode(): Boolean {
        val postCode = addressDetailEditViewDataState.value.postCode.trim()

        return if (postCode.isEmpty()) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                postCodeError = resourceProvider.getString(R.string.postcode_mandatory)
            )
            false
        } else if (postCode.length < configManager.getFieldValidations().maxPostCodeLength) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                postCodeError = resourceProvider.getString(R.string.postcode_invalid)
            )
            false
        } else if (!Validations.POST_CODE.regex.toRegex().matches(postCode)) {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                postCodeError = resourceProvider.getString(Validations.POST_CODE.errorMessageResId)
            )
            false
        } else {
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(postCodeError = null)
            true
        }
    }

    /**
     * Fills the form from suppliedAddress for editing, using empty strings for missing values.
     */
    fun showSuppliedAddress() {
        val isDefaultAddress = suppliedAddress?.isDefault ?: false
        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                firstName = suppliedAddress?.firstName ?: "",
                lastName = suppliedAddress?.lastName ?: "",
                contactNumber = suppliedAddress?.homePhone?.phoneNumberUnFormatted ?: "",
                companyName = suppliedAddress?.company ?: "",
                isDefault = isDefaultAddress,
                isDefaultEnabled = !isDefaultAddress
        )
        // Address fields are filled only when the supplied model has an address, so otherwise the
        // earlier field values stay.
        suppliedAddress?.address?.let { showAddress(address = it) }
    }

    /**
     * The view data keeps the street in address, so street maps to it here.
     */
    private fun showAddress(address: Address) {
        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
            building = address.building ?: "",
            address = address.street ?: "",
            suburb = address.suburb ?: "",
            city = address.city ?: "",
            postCode = address.postCode ?: ""
        )
    }

    /**
     * Runs only when the lookup gave an address. It switches to NZ Post mode, disables the default
     * toggle and copies the address into the form.
     */
    fun showNZPostAddress() {
        addressDetailsNZPost?.address?.let { address ->
            addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
                mode = AddressDetailEditMode.CREATE_NZPOST,
                isDefaultEnabled = false
            )
            showAddress(address = address)
        }
    }

    /**
     * Does nothing when there is no suggestion or it has no NZ Post id, and then the fetch state
     * is not changed.
     */
    fun fetchNzPostAddressDetails() {
        addressSuggestion?.nzPostAddressId?.let { nzPostAddressId ->
            _fetchAddressStateLiveData.value = NetworkState.LOADING
            disposables.add(addressRepository.fetchAddressDetails(nzPostAddressId)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ addressDetailsNZPost ->
                        this.addressDetailsNZPost = addressDetailsNZPost
                        // The form is filled before SUCCESS, so observers reacting to SUCCESS
                        // already see the address.
                        showNZPostAddress()
                        _fetchAddressStateLiveData.value = NetworkState.SUCCESS
                    }) { throwable: Throwable ->
                        _fetchAddressStateLiveData.value = NetworkState.error(null, throwable.getUIMessage())
                        // On failure the setter switches the form to CREATE_MANUAL, so the user
                        // can type the address instead.
                        enterAddressManually = true
                    })
        }
    }

    /**
     * Without a cart the guest path returns at once. No state is posted, so the screen gets
     * neither LOADING nor a result.
     */
    private fun guestDone(addressDetailsModel: AddressDetailsModel) {
        val cartInfo = cartManager.getCartInfo() ?: return

        val deliveryAddressDto =
                DeliveryAddressDto.fromAddressDetailsModel(addressDetailsModel).apply {
                    // Copies the cart's instructions and signature choice so this update does not
                    // reset them.
                    deliveryInstructions = cartInfo.deliveryInstructions
                    signatureRequired = cartInfo.isSignatureRequired
                }

        // Unlike the logged-in path, there is no cached address list here to refresh, so success
        // only sets the state.
        _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING
        disposables.add(
            checkoutRepository.saveDeliveryDetails(deliveryAddressDto)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ _: CartInfo ->
                    _saveAndDeleteAddressStateLiveData.value = NetworkState.SUCCESS
                }, { throwable: Throwable ->
                    _saveAndDeleteAddressStateLiveData.value = NetworkState.error(null, throwable.getUIMessage())
                })
        )
    }

    /** Data updates **/
    fun updateFirstName(value: String) {
        // Input longer than the limit is dropped whole, not cut short, so the field keeps its old
        // text. With a limit of 20, pasting 25 characters changes nothing.
        if (value.length > configManager.getFieldValidations().maxFirstNameLength) return

        // Only the value changes here. The error stays until the matching validator runs again.
        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(firstName = value)
    }

    fun updateLastName(value: String) {
        if (value.length > configManager.getFieldValidations().maxLastNameLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(lastName = value)
    }

    /**
     * Each update method follows this pattern, each with its own config limit.
     */
    fun updateEmail(value: String) {
        if (value.length > configManager.getFieldValidations().maxEmailLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(email = value)
    }

    /**
     * The limit applies to the raw text, separators included, the same value validateContact
     * measures.
     */
    fun updateContactNumber(value: String) {
        if (value.length > configManager.getFieldValidations().maxContactNumberLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(contactNumber = value)
    }

    /**
     * Company has no validator, so this length cap is its only check.
     */
    fun updateCompanyName(value: String) {
        if (value.length > configManager.getFieldValidations().maxCompanyNameLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(companyName = value)
    }

    fun updateBuilding(value: String) {
        if (value.length > configManager.getFieldValidations().maxBuildingLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(building = value)
    }

    fun updateAddress(value: String) {
        if (value.length > configManager.getFieldValidations().maxStreetLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(address = value)
    }

    fun updateSuburb(value: String) {
        if (value.length > configManager.getFieldValidations().maxSuburbLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(suburb = value)
    }

    fun updateCity(value: String) {
        if (value.length > configManager.getFieldValidations().maxCityLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(city = value)
    }

    fun updatePostCode(value: String) {
        // This cap is the same value validatePostCode uses as its minimum.
        if (value.length > configManager.getFieldValidations().maxPostCodeLength) return

        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(postCode = value)
    }

    fun updateDefaultAddress(checked: Boolean) {
        // The default flag is only read at save time. The server or an existing default may still
        // make the address default.
        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(isDefault = checked)
    }

    /**
     *  Update suburb, city and postcode in a single call
     */
    fun updateSuburbSuggestion(suburb: Suburb) {
        // Updated from suburb suggestion returned
        // Suburb
        val suburbName = suburb.suburb ?: ""
        // All three lengths are checked before anything is written. If any one is too long, none
        // of the suggestion is applied, so the three fields stay in step.
        if (suburbName.length > configManager.getFieldValidations().maxSuburbLength) return

        // City
        val city = suburb.city ?: ""
        if (city.length > configManager.getFieldValidations().maxCityLength) return

        // Post code
        val postCode = suburb.postCode ?: ""
        if (postCode.length > configManager.getFieldValidations().maxPostCodeLength) return

        // The three fields and their errors change in one copy. A picked suggestion clears old
        // errors without running the validators.
        addressDetailEditViewDataState.value = addressDetailEditViewDataState.value.copy(
            suburb = suburbName,
            suburbError = null,
            city = city,
            cityError = null,
            postCode = postCode,
            postCodeError = null
        )
    }

    /**
     * Published by deleteAddress through deleteAddressCase. Only REQUEST_NEW_DEFAULT_ADDRESS
     * leaves the delete request to the screen.
     */
    enum class DeleteAddressCase {
        // The only address is the default one and can't be deleted
        CANNOT_DELETE_ONLY_AND_DEFAULT_ADDRESS,

        // The remaining address is set as the new default
        SETTING_OTHER_AS_DEFAULT,

        // A new default address has to be picked from the others
        REQUEST_NEW_DEFAULT_ADDRESS
    }
}
