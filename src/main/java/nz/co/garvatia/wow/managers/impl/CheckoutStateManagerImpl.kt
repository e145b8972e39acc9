/*
 * Holds the checkout state for the shopping cart in memory and mirrors most of it into
 * SharedPreferences so it survives a restart: the order/payment state with its save-card flag, the
 * shopped flag and count, the chosen payment instrument, the current click-and-collect details,
 * and the last delivery and click-and-collect details taken from a cart. The init block reloads
 * these values before any getter is used. Each payment state change rewrites the order state and
 * save-card flag together through saveOrderStateInPref. fetchUserCart polls the cart service while
 * card details are awaited after a save-card request, and resets a successful payment back to the
 * default state once a cart arrives.
 */
package nz.co.garvatia.wow.managers.impl

import android.content.SharedPreferences
import android.text.TextUtils
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.request.PaymentStatus
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer
import com.drateza.middleware.models.response.containers.ShipToStorePricesContainer
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.utils.Utils
import timber.log.Timber

/**
 * All preference reads and writes go through sharedPrefWeakRef; once it has been cleared, writes
 * are skipped and reads fall back to their defaults.
 */
class CheckoutStateManagerImpl(
    sharedPref: SharedPreferences,
    private val warehouseTokenizeService: WarehouseTokenizeService,
    private val userManager: UserManager,
    private val storeManager: StoreManager,
    private val schedulerProvider: SchedulerProvider,
    private val temporaryAddressManager: TemporaryAddressManager
) : CheckoutStateManager {

    companion object {

        // shopping cart preference keys
        private const val PREF_CLICK_AND_COLLECT_DTO = "PREF_CLICK_AND_COLLECT_DTO"
        /**
         * init reads the order state, save-card flag, shopped flag, count and last payment option
         * directly; the DTO keys hold Moshi JSON and are parsed by the refresh methods.
         */
        private const val PREF_SELECTED_PAYMENT_INSTRUMENT_ID = "PREF_SELECTED_PAYMENT_INSTRUMENT_ID"
        private const val PREF_SMS_NOTIFICATION_OPT_IN = "PREF_SMS_NOTIFICATION_OPT_IN"
        private const val PREF_LOCAL_ADDRESS_DTO = "PREF_LOCAL_ADDRESS_DTO"
        private const val PREF_LOCAL_CLICK_N_COLLECT_DTO = "PREF_LOCAL_CLICK_N_COLLECT_DTO"
        private const val PREF_ORDER_STATE = "PREF_ORDER_STATE"
        private const val PREF_SAVE_CARD_DETAILS = "PREF_SAVE_CARD_DETAILS"
        private const val PREF_USER_HAS_SHOPPED = "hasShopped"
        private const val PREF_SETTING_SHOPPING_COUNT = "SETTING_SHOPPING_COUNT"
        private const val PREF_USER_LAST_PAYMENT_OPTION = "lastPaymentOptionName"
        private const val PREF_USER_TEMPORARY_ADDRESS = "prefUserTemporaryAddress"

        // order states
        private const val SETTING_PAYMENT_DEFAULT = 0
        /**
         * Values kept in orderState and persisted under PREF_ORDER_STATE; 0 is also the default
         * init uses when nothing is stored.
         */
        private const val SETTING_INITIALIZE_PAYMENT = 1
        private const val SETTING_PAYMENT_SUCCESS = 2
        private const val SETTING_PAYMENT_FAILED = 3

        // removal keys
        private val SHOPPING_CART_PREFERENCES_TO_RESET = listOf(PREF_CLICK_AND_COLLECT_DTO, PREF_LOCAL_ADDRESS_DTO, PREF_LOCAL_CLICK_N_COLLECT_DTO, PREF_SMS_NOTIFICATION_OPT_IN, PREF_USER_TEMPORARY_ADDRESS)
    }

    /**
     * Changed only by init and the setState methods, each of which persists it with
     * isSaveCardDetails.
     */
    private var orderState: Int = 0
    private var localAddressDto: DeliveryAddressDto? = null
    private var disposable: Disposable? = null
    /**
     * Stops fetchUserCartSilently from starting a second fetch while one is in flight; both the
     * success and error callbacks reset it.
     */
    private var isFetching: Boolean = false
    /**
     * When true, fetchUserCart asks the cart service for card details and keeps polling while they
     * are missing.
     */
    var isSaveCardDetails: Boolean = false
    private val sharedPrefWeakRef = WeakReference(sharedPref)
    private var hasShopped: Boolean = false
    private var lastPaymentOptionName: String? = null
    /**
     * Loaded in init and raised by one in setStateUserShopped, which writes it back at the same
     * time.
     */
    private var shoppingCount: Int = 0
    private var deliveryRequiresSignature: Boolean? = null
    /**
     * Every assignment, including those in init, logout and payment success, passes through this
     * setter and is written to preferences.
     */
    private var clickAndCollectDto: ClickAndCollectDto? = null
        set(value) {
            field = value
            sharedPrefWeakRef.get()?.edit()?.let { editor ->
                val string = try {
                    // Null, or a DTO Moshi fails to serialise, results in putString with null,
                    // which SharedPreferences treats as removing the key.
                    value?.let { MoshiHelper.clickAndCollectDtoAdapter.toJson(it) }
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
                editor.putString(PREF_CLICK_AND_COLLECT_DTO, string)
                editor.apply()
            }
        }
    private var localClickAndCollectDto: ClickAndCollectDto? = null
    private var selectedPaymentInstrumentId: String? = null
    private var productShipmentAvailabilityContainer: ProductShipmentAvailabilityContainer? =
        null
    /**
     * Status name sent with the next cart request; doOnSuccess in fetchUserCart clears it, so it
     * is sent until a fetch succeeds.
     */
    private var nextGetCartPaymentStatus: PaymentStatus? = null
    private var shipToStorePrices: ShipToStorePricesContainer? = null
    /**
     * These two fields live only in memory and are never written to preferences.
     */
    private var fulfillmentPromiseCode: String = ""
    private var fulfillmentPromiseText: String = ""

    override fun getOrderState(): Int = orderState

    override fun getLocalAddressDto(): DeliveryAddressDto? = localAddressDto

    override fun getShoppingCount(): Int = shoppingCount

    override fun getDeliveryRequiresSignature(): Boolean? = deliveryRequiresSignature

    override fun setDeliveryRequiresSignature(deliveryRequiresSignature: Boolean?) {
        this.deliveryRequiresSignature = deliveryRequiresSignature
    }

    override fun getClickAndCollectDto(): ClickAndCollectDto? = clickAndCollectDto

    override fun getLocalClickAndCollectDto(): ClickAndCollectDto? = localClickAndCollectDto

    override fun getSelectedPaymentInstrumentId(): String? = selectedPaymentInstrumentId

    /**
     * Passing null removes the stored key, which logout and payment success both rely on.
     */
    override fun setSelectedPaymentInstrumentId(selectedPaymentInstrumentId: String?) {
        this.selectedPaymentInstrumentId = selectedPaymentInstrumentId
        sharedPrefWeakRef.get()?.edit()?.let { editor ->
            editor.putString(PREF_SELECTED_PAYMENT_INSTRUMENT_ID, selectedPaymentInstrumentId)
            editor.apply()
        }
    }

    override fun getProductShipmentAvailabilityContainer(): ProductShipmentAvailabilityContainer? =
        productShipmentAvailabilityContainer

    override fun setProductShipmentAvailabilityContainer(productShipmentAvailabilityContainer: ProductShipmentAvailabilityContainer?) {
        this.productShipmentAvailabilityContainer = productShipmentAvailabilityContainer
    }

    override fun setNextGetCartPaymentStatus(nextGetCartPaymentStatus: PaymentStatus?) {
        this.nextGetCartPaymentStatus = nextGetCartPaymentStatus
    }

    override fun getShipToStorePrices(): ShipToStorePricesContainer? = shipToStorePrices

    override fun setShipToStorePrices(shipToStorePrices: ShipToStorePricesContainer?) {
        this.shipToStorePrices = shipToStorePrices
    }

    override fun getFulfillmentPromiseCode(): String = fulfillmentPromiseCode

    override fun setFulfillmentPromiseCode(fulfillmentPromiseCode: String) {
        this.fulfillmentPromiseCode = fulfillmentPromiseCode
    }

    override fun setFulfillmentPromiseText(fulfillmentPromiseText: String) {
        this.fulfillmentPromiseText = fulfillmentPromiseText
    }

    /**
     * Must stay below the property declarations, because Kotlin runs initializers in text order
     * and these calls assign fields declared above.
     */
    init {
        sharedPrefWeakRef.get()?.let {
            orderState = it.getInt(PREF_ORDER_STATE, 0)
            isSaveCardDetails = it.getBoolean(PREF_SAVE_CARD_DETAILS, false)
            hasShopped = it.getBoolean(PREF_USER_HAS_SHOPPED, false)
            // When no count is stored, the shopped flag decides the start value: true gives 1 and
            // false gives 0.
            shoppingCount = it.getInt(PREF_SETTING_SHOPPING_COUNT, if (hasShopped) 1 else 0)
            lastPaymentOptionName = it.getString(PREF_USER_LAST_PAYMENT_OPTION, null)
        }
        // Loading goes through the clickAndCollectDto setter, so the parsed value is written
        // straight back to preferences.
        refreshDeliveryClickAndCollectDtoFromPreference()
        refreshLocalAddressesFromPreference()
    }

    /**
     * Removes the fallback "App Team" pickup details so they do not show up as a C&C address.
     */
    private fun removeFallbackAppTeamClickAndCollectDetails(clickAndCollectDto: ClickAndCollectDto) {
        // Either a matching first and last name or a matching email is enough to clear the
        // details.
        if ((clickAndCollectDto.pickupPerson?.firstName == "App" &&
                clickAndCollectDto.pickupPerson?.lastName == "Team") ||
            clickAndCollectDto.pickupPerson?.email == "app_feedback@shop.example"
        ) {
            clickAndCollectDto.pickupPerson?.firstName = null
            clickAndCollectDto.pickupPerson?.lastName = null
            if (clickAndCollectDto.pickupPerson?.homePhone != null) {
                clickAndCollectDto.pickupPerson?.homePhone?.prefix = null
                clickAndCollectDto.pickupPerson?.homePhone?.number = null
            }
            clickAndCollectDto.pickupPerson?.email = null
            // Clearing branchId keeps the fallback branch out of
            // getAllCheckoutPreferredStoreBranchIds.
            clickAndCollectDto.branchId = null
            // Reassigning through the setter persists the cleaned DTO over the stored JSON, so the
            // cleaning is kept across restarts.
            this.clickAndCollectDto = clickAndCollectDto
        }
    }

    @Synchronized
    override fun onUserLogOut() {
        // Only cart-related state is cleared; the shopped flag, shopping count and last payment
        // option are kept.
        localAddressDto = null
        localClickAndCollectDto = null
        clickAndCollectDto = null
        setSelectedPaymentInstrumentId(null)
        // Reset to false rather than null.
        deliveryRequiresSignature = false

        // Removes every key in SHOPPING_CART_PREFERENCES_TO_RESET; the payment instrument key is
        // cleared separately by setSelectedPaymentInstrumentId above.
        sharedPrefWeakRef.get()?.edit()?.let {
            for (preference in SHOPPING_CART_PREFERENCES_TO_RESET) {
                it.remove(preference)
            }
            it.apply()
        }

        // Also sets isSaveCardDetails to false, so a later fetchUserCart does not wait for card
        // details.
        setStatePaymentDefault()
    }

    @Synchronized
    override fun setStatePaymentSuccessful(saveCardDetails: Boolean) {
        orderState = SETTING_PAYMENT_SUCCESS
        // Stored with the success state so the following fetchUserCart can request card details
        // and poll for them.
        isSaveCardDetails = saveCardDetails

        saveOrderStateInPref()

        // After payment the current click-and-collect selection and payment instrument are
        // cleared, while the local address and local click-and-collect details stay.
        clickAndCollectDto = null
        setSelectedPaymentInstrumentId(null)
    }

    @Synchronized
    override fun setStatePaymentFailed() {
        orderState = SETTING_PAYMENT_FAILED
        // A failed payment never waits for card details, so the flag is cleared here.
        isSaveCardDetails = false

        saveOrderStateInPref()
    }

    @Synchronized
    fun setStatePaymentDefault() {
        orderState = SETTING_PAYMENT_DEFAULT
        isSaveCardDetails = false

        saveOrderStateInPref()
    }

    @Synchronized
    override fun setStatePaymentInitialized() {
        // isSaveCardDetails is left as it is, unlike the other state changes.
        orderState = SETTING_INITIALIZE_PAYMENT

        saveOrderStateInPref()
    }

    @Synchronized
    override fun setStateUserShopped() {
        // The flag and the count are updated and persisted in one edit.
        hasShopped = true
        shoppingCount++
        sharedPrefWeakRef.get()?.edit()?.let {
            it.putBoolean(PREF_USER_HAS_SHOPPED, true)
            it.putInt(PREF_SETTING_SHOPPING_COUNT, shoppingCount)
            it.apply()
        }
    }

    @Synchronized
    override fun saveCartDetailsForFutureUsage(cartDetails: CartInfo?) {
        // Click-and-collect wins when a cart has both; a null cart, or one with neither, changes
        // nothing.
        if (cartDetails != null && cartDetails.hasClickAndCollect()) {
            saveLocalClickAndCollectDto(Utils.extractClickAndCollectDtoFromCart(cartDetails))
        } else if (cartDetails != null && cartDetails.hasDelivery()) {
            saveLocalAddress(Utils.extractDeliveryAddressDto(cartDetails))
        }
    }

    @Synchronized
    override fun hasUserShoppedOnce(): Boolean {
        return hasShopped
    }

    @Synchronized
    override fun paymentUrlsLoaded() {
        // Rewrites the current order state and save-card flag without changing them.
        saveOrderStateInPref()
    }

    override fun saveClickAndCollectDto(dto: ClickAndCollectDto) {
        // Assigning through the setter persists the DTO immediately.
        clickAndCollectDto = dto
    }

    override fun saveDeliveryDto(dto: DeliveryAddressDto) {
        saveLocalAddress(dto)
    }

    override fun fetchSmsNotificationOptInPreference(): Boolean {
        return sharedPrefWeakRef.get()?.getBoolean(PREF_SMS_NOTIFICATION_OPT_IN, false) ?: false
    }

    override fun saveSmsNotificationOptInPreference(optIn: Boolean) {
        sharedPrefWeakRef.get()?.edit()?.let {
            it.putBoolean(PREF_SMS_NOTIFICATION_OPT_IN, optIn)
            it.apply()
        }
    }

    @Synchronized
    private fun saveLocalAddress(dto: DeliveryAddressDto?) {
        // A null DTO, an empty email, a null address, or a homePhone that is null or empty is
        // ignored; for a null homePhone the check is null != false, which is true, so it returns.
        if (dto == null || TextUtils.isEmpty(dto.email) ||
            dto.address == null
            || dto.homePhone?.isEmpty() != false
        ) {
            return
        }

        // check if the address is already stored in temporary addresses
        val tempAddresses = temporaryAddressManager.fetchTempAddressFromSharedPreferences()
        // An address equal to a stored temporary address is not saved, leaving localAddressDto and
        // its preference unchanged.
        if (tempAddresses != null) {
            val iterator = tempAddresses.iterator()
            while (iterator.hasNext()) {
                val tempAddress = iterator.next()
                if (tempAddress.isEquals(dto)) {
                    return
                }
            }
        }

        // The in-memory value is set even when the preferences are gone and nothing can be
        // written.
        this.localAddressDto = dto
        val editor = sharedPrefWeakRef.get()?.edit()
        var deliveryAddressDtoJSON: String? = null
        try {
            deliveryAddressDtoJSON = MoshiHelper.deliveryAddressDtoAdapter.toJson(localAddressDto)
        } catch (e: Exception) {
            Timber.e(e)
        }

        // A serialisation failure removes the stored key, so an older address is not reloaded at
        // the next start.
        if (!TextUtils.isEmpty(deliveryAddressDtoJSON)) {
            editor?.putString(PREF_LOCAL_ADDRESS_DTO, deliveryAddressDtoJSON)
        } else {
            editor?.remove(PREF_LOCAL_ADDRESS_DTO)
        }
        editor?.apply()
    }

    @Synchronized
    private fun saveLocalClickAndCollectDto(dto: ClickAndCollectDto?) {
        // Unlike saveLocalAddress, there is no validation, so any DTO, including null, replaces
        // the current value.
        this.localClickAndCollectDto = dto
        val editor = sharedPrefWeakRef.get()?.edit()
        var clickAndCollectDtoJSON: String? = null
        try {
            clickAndCollectDtoJSON =
                MoshiHelper.clickAndCollectDtoAdapter.toJson(localClickAndCollectDto)
        } catch (e: Exception) {
            Timber.e(e)
        }

        // Empty or failed JSON removes the key instead of leaving the previous details in place.
        if (!TextUtils.isEmpty(clickAndCollectDtoJSON)) {
            editor?.putString(PREF_LOCAL_CLICK_N_COLLECT_DTO, clickAndCollectDtoJSON)
        } else {
            editor?.remove(PREF_LOCAL_CLICK_N_COLLECT_DTO)
        }
        editor?.apply()
    }

    @Synchronized
    private fun saveOrderStateInPref() {
        sharedPrefWeakRef.get()?.edit()?.let {
            it.putInt(PREF_ORDER_STATE, orderState)
            it.putBoolean(PREF_SAVE_CARD_DETAILS, isSaveCardDetails)
            it.apply()
        }
    }

    private fun refreshDeliveryClickAndCollectDtoFromPreference() {
        sharedPrefWeakRef.get()?.getString(PREF_CLICK_AND_COLLECT_DTO, null)?.let {
            try {
                // A parse failure is logged and leaves clickAndCollectDto null.
                clickAndCollectDto = MoshiHelper.clickAndCollectDtoAdapter.fromJson(it)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        // Runs on the loaded value so fallback pickup details never reach the getters.
        clickAndCollectDto?.let { removeFallbackAppTeamClickAndCollectDetails(it) }
    }

    private fun refreshLocalAddressesFromPreference() {
        sharedPrefWeakRef.get()?.let {
            val addressDtoJSON = it.getString(PREF_LOCAL_ADDRESS_DTO, null)
            val clickAndCollectDtoJSON = it.getString(PREF_LOCAL_CLICK_N_COLLECT_DTO, null)

            // One try covers both parses, so if the address JSON throws, the click-and-collect
            // JSON is not read.
            try {
                addressDtoJSON?.let {
                    this.localAddressDto = MoshiHelper.deliveryAddressDtoAdapter.fromJson(it)
                }

                clickAndCollectDtoJSON?.let {
                    this.localClickAndCollectDto =
                        MoshiHelper.clickAndCollectDtoAdapter.fromJson(it)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    override fun fetchUserCart(): Single<CartInfo> {
        // Poll budget: with card details still missing, the checks see 3, 2, 1 and 0, so at most
        // four requests are made, two seconds apart.
        var pollingCount = 3
        // This will only ask for details in cart request when it was requested to save card details.
        var requireCardDetails: Boolean? = if (isSaveCardDetails) true else null

        // defer re-reads requireCardDetails and nextGetCartPaymentStatus on each repeat, so
        // changes made inside takeUntil reach the next request.
        return Single.defer {
            warehouseTokenizeService.fetchCartDetails(
                requireCardDetails, nextGetCartPaymentStatus?.statusName
            )
        }
            .toObservable()
            .repeatWhen { it.delay(2, TimeUnit.SECONDS) }
            .takeUntil {
                // The last poll no longer asks for card details
                if (pollingCount == 1) requireCardDetails = false

                // Stops at once when card details were not requested or are present; otherwise it
                // stops once the count, read before decrementing, is 0 or less, which is the
                // fourth response, the one requested with requireCardDetails false.
                return@takeUntil !isSaveCardDetails ||
                        !it.isCardDetailsMissing ||
                        pollingCount-- <= 0
            }
            .lastOrError()
            .doOnError { throwable ->
                val errorLevel = throwable.getErrorData().code

                // Only errors with code 400 are logged and recorded in Crashlytics; every error is
                // still passed on to the subscriber.
                if (errorLevel == 400) {
                    Timber.e(throwable, "GetCart 400 error")
                    Firebase.crashlytics.recordException(throwable)
                }
            }.doOnSuccess {
                // A cart fetched after a successful payment returns the state to default, which
                // also clears isSaveCardDetails.
                if (orderState == SETTING_PAYMENT_SUCCESS) {
                    setStatePaymentDefault()
                }

                nextGetCartPaymentStatus = null
            }
    }

    /**
     * The cart result is discarded, but the side effects in fetchUserCart, such as resetting the
     * payment state, still run.
     */
    override fun fetchUserCartSilently() {
        if (isFetching) {
            return
        }

        // Set before subscribing so a call made during the subscription sees a fetch in progress.
        isFetching = true
        disposable = fetchUserCart()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                isFetching = false
            }, {
                isFetching = false
            })
    }

    override fun hasClickAndCollectPreferredStores(): Boolean {
        // True when there is at least one valid selected store or current click-and-collect
        // branch, or any local click-and-collect details.
        return getAllCheckoutPreferredStoreBranchIds().isNotEmpty() ||
                localClickAndCollectDto != null
    }

    override fun getAllCheckoutPreferredStoreBranchIds(): ArrayList<String> {
        // A null store list is treated as empty; invalid ids are dropped by storeManager before
        // the click-and-collect branch is added.
        val selectedStoreIds = userManager.selectedStoreIds
        val allCheckoutPreferredStoreBranchIds =
            ArrayList(
                storeManager.filterInvalidSelectedStoreIds(
                    selectedStoreIds ?: listOf()
                )
            )
        clickAndCollectDto?.let { collectDto ->
            collectDto.branchId?.let {
                allCheckoutPreferredStoreBranchIds.add(it)
            }
        }

        // A new list is built on each call, so callers can change it without affecting this
        // object.
        return allCheckoutPreferredStoreBranchIds
    }
}
