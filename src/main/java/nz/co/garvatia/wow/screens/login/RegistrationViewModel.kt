/*
 * Runs the registration form: it holds the editable form in one RegistrationState LiveData,
 * validates it, submits it, and reports request progress in two separate NetworkState streams.
 * Input methods replace the state with a modified copy. onRegisterClicked runs every validator,
 * builds a RegistrationDto and hands it to doRegistration. That method chains the register call,
 * password encryption and credential saving on the io scheduler, then does the post-login work on
 * the ui scheduler. A separate loyalty check refreshes the user token when either loyalty id is
 * missing, and all subscriptions go into the inherited disposables.
 */
package nz.co.garvatia.wow.screens.login

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.content.SharedPreferences
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.appevents.AppEventsLogger
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.feature.authui.registration.PasswordValidator
import com.drateza.feature.authui.registration.RegistrationState
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.request.RegistrationDto
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.utils.regex.REGEX_rfc2822
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.Single
import java.util.Locale
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.SignInPromptHelper
import nz.co.garvatia.wow.utils.Validations
import timber.log.Timber

@HiltViewModel
class RegistrationViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val loginManager: LoginManager,
    private val sharedPreferences: SharedPreferences,
    private val analyticsHub: AnalyticsHub,
    private val cartManager: CartManager,
    private val appSession: AppSession,
    private val analytics: Analytics,
    private val storeManager: StoreManager,
    private val facebookTracker: AppEventsLogger,
    private val weldeVexManager: WeldeVexManager,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val resourceProvider: ResourceProvider,
    private val passwordValidator: PasswordValidator,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    /**
     * Set to LOADING when a registration request starts, then to LOADED or an error state when it
     * ends; resetNetworkStatus puts it back to NO_DATA.
     */
    private val _registrationNetworkStatusLiveData: MutableLiveData<NetworkState> = MutableLiveData()
    val registrationNetworkStatusLiveData: LiveData<NetworkState> = _registrationNetworkStatusLiveData

    /**
     * LOADED when both loyalty ids are present, NO_DATA when a token refresh still leaves one
     * missing, and an error state when the refresh fails.
     */
    private val _loyaltyRegistrationCheckLiveData: MutableLiveData<NetworkState> = MutableLiveData()
    val loyaltyRegistrationCheckLiveData: LiveData<NetworkState> = _loyaltyRegistrationCheckLiveData

    /**
     * Every update* and validate* method writes here through copy() on the current value, so these
     * writes only take effect once the value is non-null.
     */
    private val _registrationStateLiveData: MutableLiveData<RegistrationState> = MutableLiveData()
    val registrationStateLiveData: LiveData<RegistrationState> = _registrationStateLiveData

    /**
     * Seeds the form state at construction, so the null-safe copy() calls in the input methods
     * have a value to copy from the start.
     */
    init {
        initRegistrationView()
    }

    private fun initRegistrationView() {
        // A missing store selection becomes an empty list, and a null lookup result also becomes
        // empty, so preferredStoresNames is never null.
        val ids = userManager.selectedStoreIds ?: ArrayList()
        val names = storeManager.getStoreNamesForStoreIds(ids) ?: emptyList()

        val tncs = resourceProvider.getString(R.string.tncs)
        val privacyPolicy = resourceProvider.getString(R.string.privacy_policy)
        // The disclaimer template gets the terms and privacy texts as its two arguments; the same
        // two strings are also stored on their own in the footer fields.
        val disclaimer = resourceProvider.getString(R.string.registration_legal_disclaimer_part, tncs, privacyPolicy)

        _registrationStateLiveData.value = RegistrationState(
            firstName = "",
            lastName = "",
            email = "",
            password = "",
            passwordNote = configManager.getPasswordComplexity().description,
            preferredStoresNames = names,
            isOptInForPromoEmails = false,
            footerText = disclaimer,
            footerTermsAndConditionsText = tncs,
            footerPrivacyPolicyText = privacyPolicy
        )
    }

    /**
     * Clears the last LOADED or error value so observers see a neutral state again.
     */
    fun resetNetworkStatus() {
        _registrationNetworkStatusLiveData.value = NetworkState.NO_DATA
    }

    /**
     * Runs the hash lookup on io and delivers the result on ui. A failure is only logged, so the
     * registration status already published is not changed.
     */
    fun fetchHashedEmail(email: String) {
        disposables.add(
            userRepository.fetchHashedEmail(email)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    it?.let { hashedEmail ->
                        val identity = hashedEmail.weldeVexIdentity
                        // The sign-up event fires only for a non-null, non-empty identity; an
                        // empty identity is skipped quietly.
                        if (!identity.isNullOrEmpty()) {
                            weldeVexManager.fireSignUpEvent(identity)
                        }
                    }
                }, { e ->
                    Timber.e(e, "Failed to fetch hashed email.")
                })
        )
    }

    private fun trackFirebaseError(e: Throwable, event: String, screen: String) {
        // getErrorData supplies the code; when its errorDescription is null, the throwable's own
        // message is used as the description.
        val message = e.getErrorData()
        analyticsHub.logFirebaseError(
            FirebaseAppErrorBuilder()
                .event(event)
                .code(message.code)
                .screen(screen)
                .description(message.errorDescription ?: e.message)
                .build()
        )
    }

    /**
     * Does nothing if any field fails, and also returns quietly if the form state is still null.
     */
    fun onRegisterClicked() {
        // Every field is validated so that all errors are shown at once
        val firstNameValid = validateFirstName()
        val surnameValid = validateLastName()
        val emailValid = validateEmail()
        val passwordValid = validatePassword()

        // All four results are computed first, so each field's error is already set before this
        // early return.
        if (!firstNameValid or !surnameValid or !emailValid or !passwordValid)
            return

        with(_registrationStateLiveData.value ?: return) {
            // Missing store ids become an empty list and a missing firebase token an empty string,
            // so the request always has both fields filled.
            val registrationDto = RegistrationDto(
                firstName,
                lastName,
                email,
                password,
                userManager.selectedStoreIds ?: emptyList(),
                userManager.firebaseToken ?: "",
                isOptInForPromoEmails
            )

            doRegistration(registrationDto)
        }
    }

    /**
     * Publishes LOADING first. It then registers, encrypts the same plain password, and saves
     * credentials inside map. Because map runs before observeOn, the saving happens on the io
     * scheduler, and only the subscribe callbacks run on ui.
     */
    private fun doRegistration(registrationDto: RegistrationDto) {
        _registrationNetworkStatusLiveData.value = NetworkState.LOADING
        disposables.add(
            userRepository.register(registrationDto)
                .flatMap { loginResponse ->
                    encryptPassword(loginResponse, registrationDto.password)
                }
                .map { wrapper ->
                    wrapper.encryptedPassword?.let {
                        // Credentials and the login response are saved only when encryption
                        // returned a value. With a null encrypted password nothing is stored, and
                        // the subscriber below reports a generic error.
                        appSession.saveCredentials(registrationDto.email, it)
                        loginManager.saveLoginResponse(wrapper.loginResponse, true)
                    }
                    wrapper
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ wrapper ->
                    if (wrapper.encryptedPassword != null && wrapper.loginResponse != null) {
                        // Reached only when both the encrypted password and the login response are
                        // non-null. The side effects that follow run once per successful
                        // registration.
                        SignInPromptHelper.removeSignInPromptPreferencesWhenLogin(sharedPreferences)

                        // Starts a separate subscription whose outcome does not affect the LOADED
                        // status set below.
                        fetchHashedEmail(registrationDto.email)

                        val eventBundle = Bundle()
                        facebookTracker.logEvent("fb_mobile_complete_registration", eventBundle)

                        trackSignupEventAdobe()

                        appSession.shouldReloadHomeScreen = true

                        // The logged-in event is posted and both cart caches are cleared before
                        // LOADED is published, so observers reacting to LOADED see the new
                        // session.
                        RxEventBus.getInstance().post(RxEvents.LoggedInEvent())
                        cartManager.clearGuestCartCache()
                        cartManager.clearLoggedInUserCartCache()
                        _registrationNetworkStatusLiveData.value = NetworkState.LOADED
                    } else {
                        // A null login response or a null encrypted password is reported as a
                        // generic-message exception rather than the upstream error.
                        Timber.e("Error while registration. Login response or encrypted Password is null")
                        _registrationNetworkStatusLiveData.value =
                            NetworkState.error(Exception(ErrorCodes.GENERICERRORMESSAGE))
                    }
                }, { e ->
                    _registrationNetworkStatusLiveData.value = NetworkState.error(e)
                    // Only the error path of the register chain is sent to Firebase; the
                    // null-field branch above is only logged through Timber.
                    trackFirebaseError(e, "action_register", "Register")
                })
        )
    }

    /**
     * No network call happens when both ids are already stored; the result is LOADED at once.
     */
    fun verifyLoyaltyValid() {
        // The token is refreshed when either the Salesforce customer id or the loyalty id is
        // missing. If both are present, the check passes at once.
        if (appSession.getSalesforceCustomerId().isNullOrEmpty() || appSession.getLoyaltyId().isNullOrEmpty()) {
            refreshUserForLoyaltyCheck()
        } else {
            _loyaltyRegistrationCheckLiveData.value = NetworkState.LOADED
        }
    }

    private fun refreshUserForLoyaltyCheck() {
        _loyaltyRegistrationCheckLiveData.value = NetworkState.LOADING
        disposables.add(
            userRepository.refreshUserToken()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // Re-reads both ids from the session after the refresh. Both must now be
                    // non-empty to count as registered; one missing id still gives NO_DATA.
                    val isRegisteredToLoyalty = appSession.getSalesforceCustomerId().isNullOrEmpty().not() && appSession.getLoyaltyId().isNullOrEmpty().not()
                    _loyaltyRegistrationCheckLiveData.value =
                        if (isRegisteredToLoyalty)
                            NetworkState.LOADED
                        else {
                            // The failure event is sent before NO_DATA is assigned, and it is sent
                            // again in the error branch, so both outcomes are tracked.
                            trackMarketClubAutoSignUpFailureEvent()
                            NetworkState.NO_DATA
                        }
                }, { e ->
                    trackMarketClubAutoSignUpFailureEvent()
                    // The error state is published before the throwable is logged; observers get
                    // the same throwable the refresh emitted.
                    _loyaltyRegistrationCheckLiveData.value = NetworkState.error(e)
                    Timber.e(e)
                })
        )
    }

    private fun trackMarketClubAutoSignUpFailureEvent() {
        // Firebase event under the account category, sent on each failed or incomplete loyalty
        // auto sign-up.
        analytics.firebaseTracker().trackEvent("sign_up_marketclub_auto_failure", Bundle().apply {
            putString("eventCategory", "account")
        })
    }

    private fun trackSignupEventAdobe() {
        // The Adobe payload nests the profile counter under userAccount, for example
        // {eventType=userAccount.createProfile, userAccount={createProfile=1}}.
        val eventType = "userAccount.createProfile"
        val data = mapOf(
            "eventType" to eventType,
            "userAccount" to mapOf("createProfile" to 1)
        )
        analytics.adobeTracker().trackEvent(data)
    }

    /**
     * Pairs the registration response with the encrypted form of the password. An error from the
     * encryption call fails the whole registration chain and reaches doRegistration's error
     * handler.
     */
    private fun encryptPassword(loginResponse: LoginResponse, plainTextPassWord: String): Single<LoginResponseWrapper> {
        return userRepository.fetchEncryptedBase64PasswordFrom(plainTextPassWord)
            .map { encryptedPassWord ->
                LoginResponseWrapper(loginResponse, encryptedPassWord)
            }
    }

    // Pairs the registration response with the encrypted password for saving credentials
    private data class LoginResponseWrapper(
        val loginResponse: LoginResponse?,
        val encryptedPassword: String?
    )

    /**
     * Recomputes the store names from the current selection, using the same empty-list fallbacks
     * as initialisation.
     */
    fun preferredStoresUpdated() {
        val ids = userManager.selectedStoreIds ?: ArrayList()
        val names = storeManager.getStoreNamesForStoreIds(ids) ?: emptyList()
        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
            preferredStoresNames = names
        )
    }

    fun updateFirstName(value: String) {
        // Input longer than the configured maximum is dropped and the previous value kept. For
        // example, with a limit of 50, a 51-character value leaves firstName unchanged.
        if (value.length > configManager.getFieldValidations().maxFirstNameLength)
            return

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(firstName = value)
    }

    fun updateLastName(value: String) {
        // Same rule as the first name, using maxLastNameLength.
        if (value.length > configManager.getFieldValidations().maxLastNameLength)
            return

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(lastName = value)
    }

    fun updateEmail(value: String) {
        // Same rule as the first name, using maxEmailLength.
        if (value.length > configManager.getFieldValidations().maxEmailLength)
            return

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(email = value)
    }

    fun updatePassword(value: String) {
        // No length cap here; length and complexity are judged only by passwordValidator.
        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(password = value)
    }

    fun toggleMarketingOptIn() {
        // Does nothing while the state is null; otherwise it flips the current flag, so two calls
        // restore the original value.
        registrationStateLiveData.value?.let {
            _registrationStateLiveData.value = it.copy(isOptInForPromoEmails = !it.isOptInForPromoEmails)
        }
    }

    /**
     * Checks run in a fixed order: empty, too long, then the name pattern. The first failure
     * writes its message to firstNameError and returns false, so only one error shows at a time.
     * Passing every check clears the error.
     */
    fun validateFirstName(): Boolean {
        val firstName = registrationStateLiveData.value?.firstName
        if (firstName.isNullOrEmpty()) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                firstNameError = resourceProvider.getString(R.string.please_enter_first_name)
            )
            return false
        }

        val validationObject = configManager.getFieldValidations()
        val maxLength = validationObject.maxFirstNameLength
        // The limit is read from config again at validation time, so the current maximum is used
        // and also appears in the message.
        if (firstName.length > maxLength) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                firstNameError = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxLength)
            )
            return false
        }

        val nameValidation = Validations.NAME
        // The whole value must match the pattern, not just part of it.
        if (!nameValidation.regex.toRegex().matches(firstName)) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                firstNameError = resourceProvider.getString(nameValidation.errorMessageResId)
            )
            return false
        }

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(firstNameError = null)
        return true
    }

    /**
     * Mirrors validateFirstName for the last name and writes lastNameError.
     */
    fun validateLastName(): Boolean {
        val lastName = registrationStateLiveData.value?.lastName
        if (lastName.isNullOrEmpty()) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                lastNameError = resourceProvider.getString(R.string.please_enter_last_name)
            )
            return false
        }

        val validationObject = configManager.getFieldValidations()
        val maxLength = validationObject.maxLastNameLength
        if (lastName.length > maxLength) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                lastNameError = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxLength)
            )
            return false
        }

        val nameValidation = Validations.NAME
        if (!nameValidation.regex.toRegex().matches(lastName)) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                lastNameError = resourceProvider.getString(nameValidation.errorMessageResId)
            )
            return false
        }

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(lastNameError = null)
        return true
    }

    /**
     * The same three-step order as the name validators: empty, too long, then format. The stored
     * email is never modified.
     */
    fun validateEmail(): Boolean {
        val email = registrationStateLiveData.value?.email
        if (email.isNullOrEmpty()) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                emailError = resourceProvider.getString(R.string.please_enter_email)
            )
            return false
        }

        val validationObject = configManager.getFieldValidations()
        val maxLength = validationObject.maxEmailLength
        if (email.length > maxLength) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                emailError = resourceProvider.getString(R.string.should_be_less_than_limit_template, maxLength)
            )
            return false
        }

        // The email is lowercased with Locale.ROOT only for this match, so device-locale casing
        // rules cannot change the string being checked.
        if (REGEX_rfc2822.matcher(email.lowercase(Locale.ROOT)).matches().not()) {
            _registrationStateLiveData.value = registrationStateLiveData.value?.copy(
                emailError = resourceProvider.getString(R.string.invalid_email_format)
            )
            return false
        }

        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(emailError = null)
        return true
    }

    fun validatePassword(): Boolean {
        // The validator returns a pair: first is the pass/fail result, second is the error text.
        // The text is written to passwordError on every call, so a passing result can replace an
        // earlier message.
        val result = passwordValidator.validate(registrationStateLiveData.value?.password)
        _registrationStateLiveData.value = registrationStateLiveData.value?.copy(passwordError = result.second)
        return result.first
    }

    companion object
}
