/*
 * Backs an address create/edit/delete screen by keeping every form field and error in one Compose
 * state object, addressDetailEditViewDataState. Each change replaces that object with a copy. The
 * update* setters write raw input, the validate* methods write per-field errors, and saveAddress
 * picks one of three save paths: a local temporary address, a logged-in address-book save through
 * AddressRepository, or a guest save straight to the cart's delivery details. Deletes and saves
 * can also push a new delivery address to CheckoutRepository when a cart exists, and they report
 * progress through NetworkState LiveData. Callers set suppliedAddress and providedAddresses before
 * calling showSuppliedAddress, showDeleteConfirmation or deleteAddress, because those methods read
 * them and do nothing while they are null.
 */
package com.drateza.feature.addresses.ui

import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.feature.addresses.R
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.feature.addresses.data.CartInfoProvider
import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.feature.addresses.ui.viewdata.AddressDetailEditViewData
import com.drateza.feature.addresses.ui.viewdata.NewDefaultAddressDialogViewData
import com.drateza.feature.addresses.ui.viewdata.toUiObject
import com.drateza.middleware.models.domain.Address
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.domain.PhoneModel
import com.drateza.middleware.models.domain.Suburb
import com.drateza.middleware.models.request.AddressDto
import com.drateza.middleware.models.request.CustomerAddressDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.NetworkState
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getUIMessage
import com.synovo.account.data.AccountSettingsRepository
import com.synovo.checkout.CheckoutRepository
import com.synovo.common.rx.SchedulerProvider
import com.synovo.common.utils.PhoneNumberHelper
import com.synovo.common.utils.Validations
import com.synovo.config.Config
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import javax.inject.Inject

@HiltViewModel
class AddressEditDetailViewModel @Inject constructor(
  private val appSession: AppSession,
  private val addressRepository: AddressRepository,
  private val checkoutRepository: CheckoutRepository,
  private val configManager: Config,
  private val cartManager: CartInfoProvider,
  private val accountSettingsRepo: AccountSettingsRepository,
  private val resourceProvider: ResourceProvider,
  private val schedulerProvider: SchedulerProvider,
  private val temporaryAddressManager: TemporaryAddressManager,
) : ViewModel() {
  /**
   * Holds each Rx subscription started here (delete, save, NZ Post lookup, guest delivery save),
   * so onCleared can drop them all at once.
   */
  private val disposables = CompositeDisposable()

  /**
   * Read by the enterAddressManually setter and by saveAddress. When it is true together with
   * manual entry, saveAddress stores a temporary address instead of calling the address
   * repository. The setter reads its current value, so set this before enterAddressManually.
   */
  var isNzPostUnAvailable = false

  /**
   * The address being edited, or null when creating one. A non-null value makes saveAddress build
   * the address from the form fields and carry over its addressId, nzPostAddressId, dpId and
   * tempAddressId.
   */
  var suppliedAddress: AddressDetailsModel? = null
  /**
   * Delete logic counts only the non-temporary entries of this list. A successful save or delete
   * replaces it with the list the server returns.
   */
  var providedAddresses: StoredAddressesContainer? = null
  var enterAddressManually: Boolean = false
    set(value) {
      field = value
      addressDetailEditViewDataState.value =
        addressDetailEditViewDataState.value.copy(
          addressDetailEditMode =
            if (value) AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL
            else AddressDetailEditViewData.AddressDetailEditMode.EDIT,
          isNzPostUnAvailable = isNzPostUnAvailable,
          isSuburbSearchable = value && !isNzPostUnAvailable,
        )
    }

  /**
   * Text sent by fetchNzPostAddressDetails. While it is null, that call returns without posting
   * any state.
   */
  var addressSuggestion: String? = null
  /**
   * Result of the last successful NZ Post lookup. saveAddress uses its address only when entry is
   * not manual and no address is being edited.
   */
  var addressDetailsNZPost: AddressDetailsNZPost? = null

  var currentAddressId: String? = null
  var selectedAddressId: String? = null
  /**
   * When true, a successful logged-in save also becomes the cart's delivery address even if the
   * saved address is not the default.
   */
  var isFromCheckout: Boolean = false

  /**
   * One-shot event fired only when the phone prefix check in validateContact fails, in addition to
   * the inline field error.
   */
  private val _showContactNumberErrorLiveData: SingleLiveEvent<Unit> =
    SingleLiveEvent()
  val showContactNumberErrorLiveData: LiveData<Unit> =
    _showContactNumberErrorLiveData

  /**
   * Starts in CREATE_MANUAL mode. The second argument is fixed from the session's logged-out state
   * when the view model is built and is not recomputed on later login changes.
   */
  val addressDetailEditViewDataState =
    mutableStateOf(
      AddressDetailEditViewData(
        AddressDetailEditViewData.AddressDetailEditMode.CREATE_MANUAL,
        !appSession.isLoggedIn,
      ),
    )

  init {
    // Prefills both names from account settings. collectLatest reruns on every emission, so a
    // later settings update overwrites whatever the user has typed. Names longer than the
    // configured maximum are dropped by the update* setters and leave the field unchanged.
    viewModelScope.launch {
      accountSettingsRepo
        .accountSettings
        .collectLatest { accountSettings ->
          updateFirstName(accountSettings.firstName)
          updateLastName(accountSettings.lastName)
        }
    }
  }

  /**
   * Tracks the NZ Post detail lookup: LOADING while the request runs, then SUCCESS or an error
   * carrying the UI message.
   */
  private val _fetchAddressStateLiveData: MutableLiveData<NetworkState> =
    MutableLiveData()
  val fetchAddressStateLiveData: LiveData<NetworkState> =
    _fetchAddressStateLiveData

  /**
   * Shared by save and delete. Its LOADING value is also what stops deleteAddressAndSetNewDefault
   * from starting a second delete.
   */
  private val _saveAndDeleteAddressStateLiveData: MutableLiveData<NetworkState> =
    MutableLiveData()
  val saveAndDeleteAddressStateLiveData: LiveData<NetworkState> =
    _saveAndDeleteAddressStateLiveData

  /**
   * If the address is the only address stored for the user, the delete button
   * should show a dialog explaining the user can not delete the address unless
   * a new address is added.
   *
   * If the address is the default address and more than two addresses are
   * stored, the delete button should show a dialog containing the other
   * addresses to choose the new default address from.
   *
   * Otherwise, the delete button should show a dialog asking the user to
   * confirm the delete.
   */
  fun showDeleteConfirmation() {
    // Returns without showing a dialog when no address is being edited or the stored list is
    // unknown. Temporary addresses are removed before counting, because they are not stored on the
    // server.
    val suppliedAddress = suppliedAddress ?: return
    val addressList =
      providedAddresses?.addresses?.filter {
        it.isTemporaryAddress.not()
      } ?: return

    // Worked cases: [A default] gives CanNotDeleteDefaultAddressDialog. [A default, B, C] while
    // editing A gives a picker of B and C. [A default, B] while editing A falls to plain
    // confirmation, and deleteAddress then picks B by itself. [A non-default] also gets plain
    // confirmation.
    val dialog =
      when {
        // the only stored address is the default one, which can not be deleted
        addressList.size == 1 && addressList[0].isDefault -> {
          AddressDetailEditViewData.Dialog.CanNotDeleteDefaultAddressDialog
        }

        // user wants to delete the default address & there are other addresses stored - exclude the supplied address because its gonna get deleted, is in addressList
        addressList.size > 2 && suppliedAddress.isDefault -> {
          val dialogList =
            addressList.filter { it.addressId != suppliedAddress.addressId }.toUiObject()
          val dialogItems = NewDefaultAddressDialogViewData(addresses = dialogList)
          AddressDetailEditViewData.Dialog.NewDefaultAddressDialog(dialogItems)
        }

        // show a dialog to confirm address delete
        else -> {
          AddressDetailEditViewData.Dialog.DeleteAddressConfirmationDialog
        }
      }

    // The dialog appears only through state; dismissDialog sets it back to null.
    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(showDialog = dialog)
  }

  fun deleteAddress(newDefaultAddressId: String?) {
    // Temporary addresses exist only in local preferences, so they are removed there and success
    // is posted with no network call. If tempAddressId is null, nothing is deleted and no state is
    // posted.
    if (suppliedAddress?.isTemporaryAddress == true) {
      if (suppliedAddress?.tempAddressId != null) {
        temporaryAddressManager
          .deleteTempAddressFromPreferences(suppliedAddress?.tempAddressId)
        _saveAndDeleteAddressStateLiveData.value = NetworkState.SUCCESS
      }
    } else {
      // Server path: this needs both the edited address's id and the stored list, and does nothing
      // when either is missing.
      suppliedAddress?.addressId?.let { addressIdToDelete ->
        providedAddresses?.addresses?.let { addresses ->
          val nonTermpAddresses = addresses.filter {
            it.isTemporaryAddress.not()
          }
          // With exactly two stored addresses the other one becomes the default, whatever id was
          // passed. This matches the confirmation dialog, where no choice is offered. For example,
          // [A, B] while deleting A gives B. Otherwise the id chosen in the new-default dialog is
          // used, which may be null.
          val addressIdToSetAsNewDefault =
            if (nonTermpAddresses.size == 2) {
              nonTermpAddresses.firstOrNull { it.addressId != addressIdToDelete }
                ?.addressId
            } else {
              // set the address ID supplied as the new address to be marked default
              newDefaultAddressId
            }

          deleteAddressAndSetNewDefault(
            addressIdToDelete = addressIdToDelete,
            addressIdToSetAsNewDefault = addressIdToSetAsNewDefault,
          )
        }
      }
    }
  }

  /**
   * Called when the dialog closes; clearing showDialog hides whichever dialog
   * showDeleteConfirmation set.
   */
  fun dismissDialog() {
    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(showDialog = null)
  }

  private fun deleteAddressAndSetNewDefault(
    addressIdToDelete: String,
    addressIdToSetAsNewDefault: String?,
  ) {
    // already deleting
    if (_saveAndDeleteAddressStateLiveData.value == NetworkState.LOADING) return

    // Set before subscribing, so a repeated tap hits the LOADING guard above instead of sending a
    // second delete request.
    _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING

    // The repository returns the updated address list. flatMap may sync the cart's delivery
    // address before that list reaches the subscriber.
    addressRepository
      .deleteAddressAndSetNewDefault(
        addressIdToDelete = addressIdToDelete,
        addressIdToSetAsNewDefault = addressIdToSetAsNewDefault,
      )
      .flatMap { addressList ->
        addressList.verify()

        // The cart is updated only when a cart exists, the new default id is non-blank, and that
        // id is found in the returned list. Otherwise the list passes through unchanged.
        val cartInfo = cartManager.cartInfo
        val newDefaultAddress =
          addressList.addresses?.firstOrNull {
            it.addressId == addressIdToSetAsNewDefault
          }

        if (cartInfo != null &&
          newDefaultAddress != null &&
          !addressIdToSetAsNewDefault.isNullOrBlank()
        ) {
          val deliveryAddress =
            DeliveryAddressDto
              .fromAddressDetailsModel(newDefaultAddress)
              .apply {
                // Delivery email comes from the session user name, and delivery instructions and
                // the signature flag are kept from the current cart.
                this.email = appSession.userName
                deliveryInstructions = cartInfo.deliveryInstructions
                signatureRequired = cartInfo.isSignatureRequired
              }
          // Mapping back to the address list gives both branches the same type. If this call
          // fails, the whole chain errors and the error state is posted even though the delete
          // call itself already succeeded.
          checkoutRepository.saveDeliveryDetails(deliveryAddress)
            .map { addressList }
        } else {
          Single.just(addressList)
        }
      }
      .subscribeOn(schedulerProvider.io())
      .observeOn(schedulerProvider.ui())
      .subscribe({ addressList: StoredAddressesContainer? ->
        addressList?.verify()
        // Replaces the stored list so that a later showDeleteConfirmation counts from the server's
        // list.
        providedAddresses = addressList
        _saveAndDeleteAddressStateLiveData.value = NetworkState.SUCCESS
      }, { throwable ->
        Timber.e(throwable)
        _saveAndDeleteAddressStateLiveData
          .value = NetworkState.error("Error deleting address.")
      })
      .let { disposables.add(it) }
  }

  fun saveAddress() {
    // Infix `and` does not short-circuit, so every validator runs and every bad field shows its
    // error at once. With `&&`, only the first failing field would be flagged. For example, an
    // empty first name and an empty suburb are both marked.
    val isFormValidated =
      validateFirstName() and
        validateLastName() and
        validateEmail() and
        validateContact() and
        validateBuilding() and
        validateStreet() and
        validateSuburb() and
        validateCity() and
        validatePostCode()

    if (isFormValidated.not()) return

    val isLoggedIn = appSession.isLoggedIn

    // strip the separators, then split the phone number into prefix and number
    val fixedPhoneNumber =
      PhoneNumberUtils.stripSeparators(addressDetailEditViewDataState.value.contactNumber)
    // Prefix and number are both taken from the separator-stripped string, so spaces or dashes the
    // user typed do not reach the saved PhoneModel.
    val prefix = PhoneNumberHelper.stripPrefix(fixedPhoneNumber)
    val number = PhoneNumberHelper.stripNumber(fixedPhoneNumber)

    val firstName = addressDetailEditViewDataState.value.firstName
    val lastName = addressDetailEditViewDataState.value.lastName
    val phoneNumberModel = PhoneModel(prefix, number)

    val companyName = addressDetailEditViewDataState.value.companyName

    val building = addressDetailEditViewDataState.value.building
    val address = addressDetailEditViewDataState.value.address
    val suburb = addressDetailEditViewDataState.value.suburb
    val city = addressDetailEditViewDataState.value.city
    val postcode = addressDetailEditViewDataState.value.postCode
    val isDefault = addressDetailEditViewDataState.value.isDefault
    val email = addressDetailEditViewDataState.value.email
    // The temporary path is taken for manual entry while NZ Post is unavailable, or when editing
    // an existing temporary address. It returns before the login check, so even a logged-in user's
    // address here goes to cart delivery, not the address book.
    if ((
        isNzPostUnAvailable &&
          enterAddressManually
      ) ||
      suppliedAddress?.isTemporaryAddress == true
    ) {
      saveTemporaryAddress(
        firstName,
        lastName,
        phoneNumberModel,
        companyName,
        building,
        address,
        suburb,
        city,
        postcode,
        email,
      )
      return
    }
    if (isLoggedIn) {
      val homePhone = phoneNumberModel
      val customerAddress =
        CustomerAddressDto().apply {
          this.firstName = firstName
          this.lastName = lastName
          this.homePhone = homePhone
          this.company = if (TextUtils.isEmpty(companyName)) null else companyName

          // Setting it default true in case the user is saving their first ever address
          this.isDefault = isDefault || providedAddresses?.addresses?.isEmpty() ?: true
          // With no manual entry and no edited address, the NZ Post lookup result is converted,
          // and the address is null if no lookup has succeeded. Otherwise the form fields are
          // used, blank building and suburb become null, and the edited address's NZ Post ids are
          // carried over.
          this.address =
            if ((enterAddressManually.not()) && suppliedAddress == null) {
              addressDetailsNZPost?.address?.toAddressDto()
            } else {
              AddressDto().apply {
                this.building = if (TextUtils.isEmpty(building)) null else building
                street = address
                this.suburb = if (TextUtils.isEmpty(suburb)) null else suburb
                this.city = city
                postCode = postcode
                nzPostAddressId = suppliedAddress?.address?.nzPostAddressId
                dpId = suppliedAddress?.address?.dpId
              }
            }
        }.apply { fixPhoneNumbers() }

      // Carries the id of the address being edited, or null when a new address is created.
      customerAddress.addressId = suppliedAddress?.addressId
      saveCustomerAddress(customerAddress)
    } else {
      // Guest path: nothing is stored in an address book. The address goes straight to the cart's
      // delivery details through guestDone.
      val guestAddress =
        AddressDetailsModel().apply {
          this.firstName = firstName
          this.lastName = lastName
          homePhone = phoneNumberModel
          company = if (TextUtils.isEmpty(companyName)) null else companyName
          this.address =
            if ((enterAddressManually.not()) && suppliedAddress == null) {
              addressDetailsNZPost?.address
            } else {
              Address().apply {
                this.building = if (TextUtils.isEmpty(building)) null else building
                street = address
                this.suburb = if (TextUtils.isEmpty(suburb)) null else suburb
                this.city = city
                postCode = postcode
              }
            }
          // Guest email comes from the form, which validateEmail checks only for logged-out users.
          customerEmail = email
        }.apply { fixPhoneNumbers() }

      guestDone(guestAddress)
    }
  }

  private fun saveCustomerAddress(customer: CustomerAddressDto) {
    // Unlike delete, no LOADING guard is checked here, so repeated calls each start a request.
    _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING
    addressRepository
      .saveCustomerAddress(customer)
      .flatMap { addressList ->
        addressList.verify()

        val cartInfo = cartManager.cartInfo

        // Finds the saved entry in the returned list by matching it against the request with
        // isEquals. It is null if nothing matches.
        val savedAddressDetails =
          addressList.addresses?.firstOrNull { it.isEquals(customer) }

        // A matched saved address becomes the cart's delivery address when it is default or the
        // screen was opened from checkout. The cart must exist.
        if (cartInfo != null &&
          savedAddressDetails != null &&
          (savedAddressDetails.isDefault || isFromCheckout)
        ) {
          val deliveryAddress =
            DeliveryAddressDto
              .fromAddressDetailsModel(savedAddressDetails)
              .apply {
                this.email = appSession.userName
                deliveryInstructions = cartInfo.deliveryInstructions
                signatureRequired = cartInfo.isSignatureRequired
              }
          checkoutRepository.saveDeliveryDetails(deliveryAddress)
            .map { addressList }
        } else {
          // Only on this branch, suppliedAddress becomes the server's copy. Later edits and
          // deletes then use its assigned id, and a new address is not saved twice as a new entry.
          savedAddressDetails?.let { suppliedAddress = it }
          Single.just(addressList)
        }
      }
      .subscribeOn(schedulerProvider.io())
      .observeOn(schedulerProvider.ui())
      .subscribe({ addressList ->
        providedAddresses = addressList
        _saveAndDeleteAddressStateLiveData.setValue(NetworkState.SUCCESS)
      }, { throwable ->
        _saveAndDeleteAddressStateLiveData.value =
          NetworkState.error("", throwable.getUIMessage().orEmpty())
        Timber.e(throwable)
      })
      .let { disposables.add(it) }
  }

  /**
   * The field validators share one pattern: trim, then check empty, too long and regex in that
   * order. The first failure writes its error and returns false; a pass clears the error.
   */
  fun validateFirstName(): Boolean {
    val firstName = addressDetailEditViewDataState.value.firstName.trim()
    return when {
      firstName.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            firstNameError =
              resourceProvider.getString(
                R.string.please_enter_first_name,
              ),
          )
        false
      }

      // The trimmed length is compared, so surrounding spaces, which the update setter still
      // counts toward its cap, do not count here.
      firstName.length > configManager.fieldValidations.maxFirstNameLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            firstNameError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxFirstNameLength,
              ),
          )

        false
      }

      // The pattern is compiled anew on every call.
      !Regex(Validations.NAME.regex).matches(firstName) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            firstNameError = Validations.NAME.errorMessage,
          )

        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(firstNameError = null)

        true
      }
    }
  }

  fun validateLastName(): Boolean {
    val lastName = addressDetailEditViewDataState.value.lastName.trim()
    return when {
      lastName.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            lastNameError =
              resourceProvider.getString(
                R.string.please_enter_last_name,
              ),
          )
        false
      }

      lastName.length > configManager.fieldValidations.maxLastNameLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            lastNameError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxLastNameLength,
              ),
          )
        false
      }

      !Regex(Validations.NAME.regex).matches(lastName) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            lastNameError = Validations.NAME.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(lastNameError = null)
        true
      }
    }
  }

  /**
   * Logged-in users always pass and emailError is left untouched, because the logged-in save
   * request does not take the form email.
   */
  fun validateEmail(): Boolean {
    if (appSession.isLoggedIn) {
      return true
    }

    val email = addressDetailEditViewDataState.value.email.trim()
    return when {
      email.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            emailError =
              resourceProvider.getString(
                R.string.please_enter_email,
              ),
          )
        false
      }

      email.length > configManager.fieldValidations.maxEmailLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            emailError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxEmailLength,
              ),
          )

        false
      }

      !Regex(Validations.EMAIL.regex).matches(email) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            emailError =
              resourceProvider.getString(
                R.string.invalid_email_format,
              ),
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(emailError = null)
        true
      }
    }
  }

  /**
   * The order matters: length checks come before the prefix check, so the prefix event fires only
   * for numbers of acceptable length. For example, "021" stops at the nine-character minimum and
   * fires no event.
   */
  fun validateContact(): Boolean {
    val contactNumber = addressDetailEditViewDataState.value.contactNumber.trim()

    return when {
      contactNumber.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            contactNumberError = resourceProvider.getString(R.string.please_enter_phone_number),
          )
        false
      }

      contactNumber.length > configManager.fieldValidations.maxContactNumberLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            contactNumberError =
              resourceProvider.getString(
                R.string.phone_number_too_long,
              ),
          )
        false
      }

      // The minimum length is nine characters after trimming. Separators such as spaces still
      // count, because stripping happens only later, in saveAddress.
      contactNumber.length < 9 -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            contactNumberError =
              resourceProvider.getString(
                R.string.invalid_phone_number,
              ),
          )
        false
      }

      !PhoneNumberHelper.isValidPhonePrefix(contactNumber) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            contactNumberError =
              resourceProvider.getString(
                R.string.invalid_phone_number,
              ),
          )
        _showContactNumberErrorLiveData.call()
        false
      }

      !Regex(Validations.PHONE_NUMBER.regex).matches(contactNumber) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            contactNumberError =
              Validations.PHONE_NUMBER.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(contactNumberError = null)
        true
      }
    }
  }

  /**
   * Building is optional, so a blank value clears any error and passes. A filled value must fit
   * the length limit and the address pattern.
   */
  fun validateBuilding(): Boolean {
    val building =
      addressDetailEditViewDataState.value.building.trim()

    return when {
      building.isEmpty() -> {
        // valid case
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(buildingError = null)
        true
      }

      building.length > configManager.fieldValidations.maxBuildingLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            buildingError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxBuildingLength,
              ),
          )
        false
      }

      !Regex(Validations.ADDRESS.regex).matches(building) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            buildingError = Validations.ADDRESS.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(buildingError = null)
        true
      }
    }
  }

  /**
   * Street is required, and the same address pattern used for building, suburb and city applies.
   */
  fun validateStreet(): Boolean {
    val address = addressDetailEditViewDataState.value.address.trim()
    return when {
      address.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            addressError =
              resourceProvider.getString(
                R.string.address_validation_address_please_enter,
              ),
          )

        false
      }

      address.length > configManager.fieldValidations.maxStreetLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            addressError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxStreetLength,
              ),
          )

        false
      }

      !Regex(Validations.ADDRESS.regex).matches(address) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            addressError = Validations.ADDRESS.errorMessage,
          )

        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(addressError = null)

        true
      }
    }
  }

  /**
   * Suburb is required even though saveAddress turns a blank suburb into null; a blank value never
   * gets that far.
   */
  fun validateSuburb(): Boolean {
    val suburb = addressDetailEditViewDataState.value.suburb.trim()
    return when {
      suburb.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            suburbError =
              resourceProvider.getString(
                R.string.suburb_mandatory,
              ),
          )
        false
      }

      suburb.length > configManager.fieldValidations.maxSuburbLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            suburbError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxSuburbLength,
              ),
          )
        false
      }

      !Regex(Validations.ADDRESS.regex).matches(suburb) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            suburbError = Validations.ADDRESS.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(suburbError = null)

        true
      }
    }
  }

  /**
   * City is required and checked against the same address length and pattern rules as street.
   */
  fun validateCity(): Boolean {
    val city = addressDetailEditViewDataState.value.city.trim()
    return when {
      city.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            cityError =
              resourceProvider.getString(
                R.string.address_validation_city_mandatory,
              ),
          )
        false
      }

      city.length > configManager.fieldValidations.maxCityLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            cityError =
              resourceProvider.getString(
                R.string.should_be_less_than_limit_template,
                configManager.fieldValidations.maxCityLength,
              ),
          )
        false
      }

      !Regex(Validations.ADDRESS.regex).matches(city) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            cityError = Validations.ADDRESS.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(cityError = null)

        true
      }
    }
  }

  fun validatePostCode(): Boolean {
    val postCode = addressDetailEditViewDataState.value.postCode.trim()
    return when {
      postCode.isEmpty() -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            postCodeError =
              resourceProvider.getString(
                R.string.postcode_mandatory,
              ),
          )
        false
      }

      postCode.length < configManager.fieldValidations.maxPostCodeLength -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            postCodeError =
              resourceProvider.getString(
                R.string.postcode_invalid,
              ),
          )
        false
      }

      // The postcode pattern's own error message is shown directly, not a string resource.
      !Regex(Validations.POST_CODE.regex).matches(postCode) -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(
            postCodeError = Validations.POST_CODE.errorMessage,
          )
        false
      }

      else -> {
        addressDetailEditViewDataState.value =
          addressDetailEditViewDataState.value.copy(postCodeError = null)
        true
      }
    }
  }

  /**
   * Fills the form from suppliedAddress, and null fields become empty strings. The default switch
   * is shown only for non-default, non-temporary addresses, so an existing default cannot be
   * switched off here. For example, a default address gives showDefaultSwitch false.
   */
  fun showSuppliedAddress() {
    val isDefault = suppliedAddress?.isDefault ?: false
    val isTemporaryAddress = suppliedAddress?.isTemporaryAddress ?: false

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value
        .copy(
          firstName = suppliedAddress?.firstName ?: "",
          lastName = suppliedAddress?.lastName ?: "",
          contactNumber = suppliedAddress?.homePhone?.phoneNumberUnFormatted ?: "",
          companyName = suppliedAddress?.company ?: "",
          isDefault = isDefault,
          showDefaultSwitch = isDefault.not().and(!isTemporaryAddress),
          isTempAddress = isTemporaryAddress,
        )

    (suppliedAddress?.address)?.let { address -> showAddress(address) }
  }

  /**
   * Copies only the location fields; a null part becomes an empty string so the text fields never
   * hold null.
   */
  private fun showAddress(address: Address) {
    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value
        .copy(
          building = address.building ?: "",
          address = address.street ?: "",
          suburb = address.suburb ?: "",
          city = address.city ?: "",
          postCode = address.postCode ?: "",
        )
  }

  /**
   * Switches to CREATE_NZPOST and hides the default switch before filling the location fields. It
   * does nothing when no lookup result is held.
   */
  fun showNZPostAddress() {
    addressDetailsNZPost?.address?.let { address ->
      addressDetailEditViewDataState.value =
        addressDetailEditViewDataState.value
          .copy(
            addressDetailEditMode = AddressDetailEditViewData.AddressDetailEditMode.CREATE_NZPOST,
            showDefaultSwitch = false,
          )

      showAddress(address)
    }
  }

  fun fetchNzPostAddressDetails() {
    val suggestion = addressSuggestion ?: return
    // LOADING is posted only after a suggestion is confirmed, so a null suggestion leaves the
    // state untouched.
    _fetchAddressStateLiveData.value = NetworkState.LOADING
    addressRepository
      .fetchAddressDetails(suggestion)
      .subscribeOn(schedulerProvider.io())
      .observeOn(schedulerProvider.ui())
      .subscribe({ addressNZPost: AddressDetailsNZPost ->
        addressDetailsNZPost = addressNZPost
        // The fields are filled before SUCCESS is posted, so observers reacting to SUCCESS already
        // see the looked-up address.
        showNZPostAddress()
        _fetchAddressStateLiveData.setValue(NetworkState.SUCCESS)
      }, { throwable ->
        _fetchAddressStateLiveData.value =
          NetworkState.error("", throwable.getUIMessage().orEmpty())
        // A failed lookup falls back to manual entry. The setter also switches the screen mode and
        // suburb search.
        enterAddressManually = true
      })
      .let { disposables.add(it) }
  }

  /**
   * Sends a delivery address to the cart. Guest saves call it directly, and temporary saves pass
   * the session user name as the email.
   */
  private fun guestDone(
    guestAddress: AddressDetailsModel,
    userName: String? = null,
  ) {
    val cartInfo = cartManager.cartInfo
    // Inside `run`, saveDeliveryDetails resolves to checkoutRepository. The `return` leaves
    // guestDone itself, so with no cart no request is made and no state is posted.
    checkoutRepository.run {
      if (cartInfo == null) return

      val deliveryAddress =
        DeliveryAddressDto
          .fromAddressDetailsModel(guestAddress)
          .apply {
            // The email is overridden only when a user name is passed; guest saves pass none.
            userName?.let { this.email = it }
            deliveryInstructions = cartInfo.deliveryInstructions
            signatureRequired = cartInfo.isSignatureRequired
          }
      // Unlike delete, this path sets LOADING without checking whether a save is already running.
      _saveAndDeleteAddressStateLiveData.value = NetworkState.LOADING
      saveDeliveryDetails(deliveryAddress)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider.ui())
        .subscribe({
          // A temporary address is kept in local preferences only after the server has accepted
          // the delivery details.
          if (guestAddress.isTemporaryAddress) {
            temporaryAddressManager.saveUserTemporaryAddress(guestAddress)
          }

          _saveAndDeleteAddressStateLiveData.value = NetworkState.SUCCESS
        }, { throwable ->
          _saveAndDeleteAddressStateLiveData.value = NetworkState.error(
            "",
            throwable.getUIMessage().orEmpty(),
          )
        })
        .let { disposables.add(it) }
    }
  }

  /**
   * Always builds the address from the form fields, never from an NZ Post lookup. It reuses the
   * edited address's tempAddressId, which is null for a new one, and sends the session user name
   * as the email.
   */
  private fun saveTemporaryAddress(
    firstName: String,
    lastName: String,
    phoneNumberModel: PhoneModel?,
    companyName: String,
    building: String,
    address: String,
    suburb: String,
    city: String,
    postcode: String,
    email: String,
  ) {
    val temporaryAddress =
      AddressDetailsModel().apply {
        this.firstName = firstName
        this.lastName = lastName
        homePhone = phoneNumberModel
        company = if (TextUtils.isEmpty(companyName)) null else companyName
        this.address = Address().apply {
          this.building = if (TextUtils.isEmpty(building)) null else building
          street = address
          this.suburb = if (TextUtils.isEmpty(suburb)) null else suburb
          this.city = city
          postCode = postcode
        }
        customerEmail = email
        isTemporaryAddress = true
        tempAddressId = suppliedAddress?.tempAddressId
      }.apply { fixPhoneNumbers() }

    guestDone(temporaryAddress, appSession.userName)
  }

  /**
   * Drops every pending Rx subscription so no result is delivered to LiveData after the view model
   * is gone.
   */
  override fun onCleared() {
    super.onCleared()
    disposables.clear()
  }

  /**
   * The setters reject over-long input outright rather than truncating it, so the field keeps its
   * previous value. For example, a pasted text one character over the limit is ignored.
   */
  fun updateFirstName(value: String) {
    if (value.length > configManager.fieldValidations.maxFirstNameLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(firstName = value)
  }

  fun updateLastName(value: String) {
    if (value.length > configManager.fieldValidations.maxLastNameLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(lastName = value)
  }

  fun updateEmail(value: String) {
    if (value.length > configManager.fieldValidations.maxEmailLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(email = value)
  }

  fun updateContactNumber(value: String) {
    if (value.length > configManager.fieldValidations.maxContactNumberLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(contactNumber = value)
  }

  fun updateCompanyName(value: String) {
    if (value.length > configManager.fieldValidations.maxCompanyNameLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(companyName = value)
  }

  fun updateBuilding(value: String) {
    if (value.length > configManager.fieldValidations.maxBuildingLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(building = value)
  }

  fun updateAddress(value: String) {
    if (value.length > configManager.fieldValidations.maxStreetLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(address = value)
  }

  fun updateSuburb(value: String) {
    if (value.length > configManager.fieldValidations.maxSuburbLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(suburb = value)
  }

  fun updateCity(value: String) {
    if (value.length > configManager.fieldValidations.maxCityLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(city = value)
  }

  fun updatePostCode(value: String) {
    if (value.length > configManager.fieldValidations.maxPostCodeLength) return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(postCode = value)
  }

  /**
   * Only the flag is stored; saveAddress reads it, and on the logged-in path it is also forced
   * true when the stored list is empty or unknown.
   */
  fun updateDefaultAddress(checked: Boolean) {
    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(isDefault = checked)
  }

  /**
   * A suggestion is applied all-or-nothing: if any of suburb, city or postcode exceeds its
   * maximum, nothing changes. Otherwise all three are set and their errors cleared.
   */
  fun updateSuburbSuggestion(suburb: Suburb) {
    if ((suburb.suburb ?: "").length > configManager.fieldValidations.maxSuburbLength)
      return
    if ((suburb.city ?: "").length > configManager.fieldValidations.maxCityLength)
      return
    if ((suburb.postCode ?: "").length > configManager.fieldValidations.maxPostCodeLength)
      return

    addressDetailEditViewDataState.value =
      addressDetailEditViewDataState.value.copy(
        suburb = suburb.suburb ?: "",
        suburbError = null,
        city = suburb.city ?: "",
        cityError = null,
        postCode = suburb.postCode ?: "",
        postCodeError = null,
      )
  }
}
