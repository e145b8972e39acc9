package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.session.AppSession
import com.synovo.common.utils.PhoneNumberHelper
import com.synovo.common.utils.Validations
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutDisplayState
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.utils.CartHelper
import nz.co.garvatia.wow.utils.SingleLiveEvent

class CheckoutViewModel(
    private val configManager: ConfigManager,
    private val cartHelper: CartHelper,
    private val appSession: AppSession,
    private val resourceProvider: ResourceProvider
) : BaseViewModel() {

    var cartInfo: CartInfo? = null

    private val _checkoutDisplayState = MutableLiveData<CheckoutDisplayState>()
    val checkoutDisplayState: LiveData<CheckoutDisplayState> = _checkoutDisplayState

    private val partPayErrorLiveDataInternal = SingleLiveEvent<Any?>()
    private val partPayRestrictionErrorLiveDataInternal = SingleLiveEvent<List<CartItem>>()
    private val _showContactNumberErrorLiveData = SingleLiveEvent<Any?>()

    /**
     * Validates all sections of the checkout cart.
     *
     * The function performs the following checks:
     * 1. Ensures cart information exists (`cartInfo != null`)
     * 2. Validates delivery or click-and-collect information
     * 3. Validates payment card details
     * 4. Validates applied coupons
     *
     * After all validations pass the function returns `true`, otherwise `false`.
     *
     * Only the top level validation error state is updated in [_checkoutDisplayState]:
     * - `showTopLevelError = true` when any validation fails
     * - `showTopLevelError = false` when all validations succeed
     *
     * Individual field validation errors are handled by their respective
     * validation functions and update their corresponding section states.
     *
     * @return `true` if ALL checkout sections are valid, otherwise `false`.
     */
    fun validateCart(): Boolean {
        // With no cart nothing else runs and the display state is left untouched, so the top level
        // error flag keeps whatever value it had before.
        if (cartInfo == null) return false

        // These are joined with &&, which stops at the first failure. A failed delivery check
        // means payment and coupon checks never run on that pass and raise no errors of their own.
        val result =
            validateDeliveryClickAndCollect() &&
                    validatePaymentCards() &&
                    validateCoupons()

        // If the display state has not been set yet, copy is skipped and the state stays null. The
        // result is still returned.
        _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
            showTopLevelError = !result
        )

        return result
    }

    private fun validateDeliveryClickAndCollect(): Boolean {
        return when {
            // If a cart has both delivery and click and collect, only the delivery address is
            // checked.
            cartInfo?.hasDelivery() == true -> {
                validateDelivery()
            }
            cartInfo?.hasClickAndCollect() == true -> {
                validateClickAndCollect()
            }
            else -> false // cart has no delivery type -> stop the purchase process
        }
    }

    private fun validateDelivery(): Boolean {
        // A null cart counts as an invalid address.
        return cartInfo?.hasValidDeliveryAddress() ?: false
    }

    // Non-short-circuit so every field gets validated and shows its own error
    private fun validateClickAndCollect(): Boolean {
        // Each validator reads checkoutDisplayState.value again at its start. The LiveData value
        // is set synchronously, so each one copies the section data that already holds the earlier
        // validators' error messages. Caching the section once and reusing it would let a later
        // validator overwrite an earlier field's error with a stale copy.
        return validateClickAndCollectContactNumber() and validateClickAndCollectEmail() and
                validateClickAndCollectFirstName() and validateClickAndCollectLastName() and
                validateClickAndCollectBranch()
    }

    private fun validatePaymentCards(): Boolean {
        cartInfo?.let {
            // Worked out before the when so both PartPay branches can use it. On a cart without
            // PartPay it is still built but not used.
            val errorItemList = getPartPayRestrictionItemList()
            when {
                // check if cart has partpay restriction => show error
                it.hasPartPay() && errorItemList.isNotEmpty() -> {
                    partPayRestrictionErrorLiveDataInternal.value = errorItemList
                    return false
                }

                // check partpay limits => show error
                it.hasPartPay() && !cartHelper.validatePartPayAmount(it) -> {
                    partPayErrorLiveDataInternal.call()
                    partPayRestrictionErrorLiveDataInternal.call()
                    return false
                }

                // Only reached when PartPay passed or is not selected.
                !it.hasPaymentType() -> {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(
                        showPaymentCardError = true
                    )
                    return false
                }

                else -> {
                    return true
                }
            }
        } ?: return false
    }

    /**
     * Returns false without setting any message when the display state or the click and collect
     * section is null.
     */
    fun validateClickAndCollectFirstName(): Boolean {

        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                // All checks use the trimmed value, so "  Ann  " counts as 3 characters. Spaces
                // inside the name still count and must pass the regex.
                val firstName = checkoutClickAndCollectSectionDisplayData.firstName.trim()

                // Check if the firstName is empty
                if (firstName.length == 0) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameErrorMessage = resourceProvider.getString(R.string.please_enter_first_name)))
                    return false
                }

                // Check if the firstName exceeds the maximum allowed length
                val maxFirstNameLength = configManager.fieldValidations.maxFirstNameLength
                if (firstName.length > maxFirstNameLength) {
                    // The template is filled with the limit itself. With a limit of 50, a 51
                    // character name fails and the message shows 50.
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameErrorMessage = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxFirstNameLength)))
                    return false
                }

                // Check if the firstName matches the regex
                val onlyLettersRegex = Validations.NAME.regex
                // matches needs the whole string to match the pattern, not just part of it. The
                // pattern is compiled again on each call.
                if (!onlyLettersRegex.toRegex().matches(firstName)) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(firstNameErrorMessage = Validations.NAME.errorMessage))
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                    firstNameErrorMessage = null
                ))
                return true
            }
        }
        return false
    }

    // Cart items whose PartPay restriction flag is "R"
    private fun getPartPayRestrictionItemList(): List<CartItem> {
        // The flag is compared ignoring case, so "r" also matches. A null flag never matches, and
        // a null item list gives an empty result.
        return cartInfo?.cartItems?.filter { "R".equals(it.partPayRestricted, ignoreCase = true) } ?: emptyList()
    }

    /**
     * Mirrors validateClickAndCollectFirstName but uses the last name, its own length limit and
     * its own empty-field message.
     */
    fun validateClickAndCollectLastName(): Boolean {

        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                val lastName = checkoutClickAndCollectSectionDisplayData.lastName.trim()

                // Check if the lastName is empty
                if (lastName.length == 0) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy( lastNameErrorMessage = resourceProvider.getString(R.string.please_enter_last_name)))
                    return false
                }

                // Check if the lastName exceeds the maximum allowed length
                val maxLastNameLength = configManager.fieldValidations.maxLastNameLength
                if (lastName.length > maxLastNameLength) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy( lastNameErrorMessage = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxLastNameLength)))
                    return false
                }

                // Check if the lastName matches the regex
                val onlyLettersRegex = Validations.NAME.regex
                if (!onlyLettersRegex.toRegex().matches(lastName)) {
                    _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(lastNameErrorMessage = Validations.NAME.errorMessage))
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value = checkoutDisplayState.value?.copy(checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                    lastNameErrorMessage = null
                ))
                return true
            }
        }
        return false
    }

    fun validateClickAndCollectEmail(): Boolean {
        // Logged-in users skip email checks, and emailErrorMessage is not changed here.
        if (appSession.isLoggedIn()) return true

        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                // Trimmed before checking, so an address that is only spaces fails as empty.
                val email = checkoutClickAndCollectSectionDisplayData.email.trim()

                // Check if the email is empty
                if (email.length == 0) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailErrorMessage = resourceProvider.getString(R.string.please_enter_email)
                            )
                        )
                    return false
                }

                // Check if the email exceeds the maximum allowed length
                val maxEmailLength = configManager.fieldValidations.maxEmailLength
                if (email.length > maxEmailLength) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailErrorMessage = resourceProvider.getString(
                                    R.string.should_be_less_than_limit_template,
                                    maxEmailLength
                                )
                            )
                        )
                    return false
                }

                // Check if the email matches the regex
                val emailRegex = Validations.EMAIL.regex
                if (!emailRegex.toRegex().matches(email)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                emailErrorMessage = resourceProvider.getString(R.string.invalid_email_format)
                            )
                        )
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value =
                    checkoutDisplayState.value?.copy(
                        checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                            emailErrorMessage = null
                        )
                    )
                return true
            }
        }
        return false
    }


    /**
     * The checks run in this order: empty, too long, unsupported prefix, under 9 characters, then
     * regex. Each check stops at the first failure. The first message that applies is the one
     * shown.
     */
    fun validateClickAndCollectContactNumber(): Boolean {

        val showState = checkoutDisplayState.value

        if (showState != null) {
            val checkoutClickAndCollectSectionDisplayData = showState.checkoutClickAndCollectSectionDisplayData
            if (checkoutClickAndCollectSectionDisplayData != null) {
                // Length limits apply to the trimmed value, but spaces inside the number still
                // count toward them.
                val phoneNumber = checkoutClickAndCollectSectionDisplayData.contactNumber.trim()

                // Check if the contactNumber is empty
                if (phoneNumber.length == 0) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberErrorMessage = resourceProvider.getString(R.string.please_enter_phone_number)
                            )
                        )
                    return false
                }

                // Check if the phone number exceeds the maximum allowed length
                val maxContactNumberLength = configManager.fieldValidations.maxContactNumberLength
                if (phoneNumber.length > maxContactNumberLength) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberErrorMessage = resourceProvider.getString(R.string.phone_number_too_long)
                            )
                        )
                    return false
                }

                // Check if the phone number prefix is supported
                if (!PhoneNumberHelper.isValidPhonePrefix(phoneNumber)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberErrorMessage =  if(checkoutClickAndCollectSectionDisplayData.sendOrderUpdateTexts) {
                                    resourceProvider.getString(R.string.invalid_phone_number_for_text_updates)
                                } else {
                                    resourceProvider.getString(R.string.invalid_phone_number)
                                }
                            )
                        )
                    // Only a prefix failure fires this one-off event. The other contact number
                    // failures update only the field message.
                    _showContactNumberErrorLiveData.call()
                    return false
                }

                // Check if the phone number is too short
                if (phoneNumber.length < 9) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberErrorMessage = resourceProvider.getString(R.string.invalid_phone_number)
                            )
                        )
                    return false
                }

                // Check if phone number matches the regex
                val contactNumberRegex = Validations.PHONE_NUMBER.regex
                if (!contactNumberRegex.toRegex().matches(phoneNumber)) {
                    _checkoutDisplayState.value =
                        checkoutDisplayState.value?.copy(
                            checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                                contactNumberErrorMessage = Validations.PHONE_NUMBER.errorMessage
                            )
                        )
                    return false
                }

                // If all checks pass, we can reset the error message and return true
                _checkoutDisplayState.value =
                    checkoutDisplayState.value?.copy(
                        checkoutClickAndCollectSectionDisplayData = checkoutClickAndCollectSectionDisplayData.copy(
                            contactNumberErrorMessage = null
                        )
                    )
                return true
            }
        }
        return false
    }

}
