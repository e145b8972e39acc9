package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.analytics.Analytics
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.screens.checkout.compose.CheckoutMapper
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.CartHelper
import nz.co.garvatia.wow.utils.SingleLiveEvent
import org.threeten.bp.format.DateTimeFormatter

class CheckoutViewModel(
    private val checkoutRepository: CheckoutRepository,
    private val loginManager: LoginManager,
    private val weldeVexManager: WeldeVexManager,
    private val analyticsHub: AnalyticsHub,
    private val checkoutStateManager: CheckoutStateManager,
    private val loggedInUserTasks: LoggedInUserTasks,
    private val guestUserTasks: GuestUserTasks,
    private val configManager: ConfigManager,
    private val orderHistoryRepository: OrderHistoryRepositoryLegacy,
    private val productRepository: ProductRepository,
    private val browseRepository: BrowseRepository,
    private val userManager: UserManager,
    private val storeManager: StoreManager,
    private val cartManager: CartManager,
    private val cartHelper: CartHelper,
    private val checkoutMapper: CheckoutMapper,
    private val analytics: Analytics,
    private val appSession: AppSession,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val resourceProvider: ResourceProvider,
    private val deliveryShipmentsPriceChangeChecker: DeliveryShipmentsPriceChangeChecker,
    private val wishlistRepository: WishlistRepository,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    /**
     * Only this view model can replace the cart; other classes can only read it.
     */
    var cartInfo: CartInfo? = null
        private set

    var checkoutContext: CheckoutContext? = null

    private var shouldCorrectDeliverySignature: Boolean = false
    private var shouldCorrectCartShippingAddress = false
    private var isFetchingShippingCosts = false
    private var isFetchingDeliveryTimes = false
    private var hasCheckedFasterClickAndCollectOption = false

    val checkoutOperationLiveData = MutableLiveData<Operation.OperationData?>()

    private val partPayRestrictionErrorLiveDataInternal = SingleLiveEvent<String>()
    val partPayRestrictionErrorLiveData: LiveData<String> = partPayRestrictionErrorLiveDataInternal

    private val partPayErrorLiveDataInternal = SingleLiveEvent<String>()
    val partPayErrorLiveData: LiveData<String> = partPayErrorLiveDataInternal

    private val couponInvalidErrorLiveDataInternal = SingleLiveEvent<String?>()
    val couponInvalidErrorLiveData: LiveData<String?> = couponInvalidErrorLiveDataInternal

    private val _showGuestCheckoutTextLiveData = SingleLiveEvent<Unit>()
    val showGuestCheckoutTextLiveData: LiveData<Unit> = _showGuestCheckoutTextLiveData

    /**
     * Typed as MutableLiveData but backed by SingleLiveEvent, so the faster slot info is delivered
     * as a one-off event rather than kept as state.
     */
    private val fasterSameDayClickAndCollectInfoInternal: MutableLiveData<FasterTimeSlotInfo?> = SingleLiveEvent<FasterTimeSlotInfo?>()
    val fasterSameDayClickAndCollectInfo: LiveData<FasterTimeSlotInfo?> = fasterSameDayClickAndCollectInfoInternal

    private val _showContactNumberErrorLiveData = SingleLiveEvent<Unit>()
    val showContactNumberErrorLiveData: LiveData<Unit> = _showContactNumberErrorLiveData

    /**
     * Unlike the error events above, this is held as state, so a new observer gets the latest
     * value; it starts as null.
     */
    private val _checkoutDisplayState = MutableLiveData<CheckoutDisplayState?>(null)
    val checkoutDisplayState: LiveData<CheckoutDisplayState?> = _checkoutDisplayState

    var cartInfoContainer = CartInfoContainer()
        private set

    /**
     * Starts from the confirmed click-and-collect details, then the locally saved draft, then an
     * empty one. This initial value skips the setter, so the e-mail is not replaced here.
     */
    var draftClickAndCollectDto: ClickAndCollectDto = checkoutStateManager.clickAndCollectDto
        ?: checkoutStateManager.localClickAndCollectDto
                ?: ClickAndCollectDto()
        set(value) {
            // Logged-in users always collect under their account e-mail
            if (appSession.isLoggedIn) {
                // This changes the object that was passed in, so the caller's instance gets the
                // account e-mail too.
                value.email = appSession.userName
            }
            field = value
        }

    /**
     * The flag lives in appSession, not in this view model, so anything reading the session sees
     * the same value.
     */
    var isGuestCheckoutTextChecked: Boolean
        get() = appSession.hasShownGuestCheckoutText
        set(value) {
            appSession.hasShownGuestCheckoutText = value
        }

    /**
     * Starts at 2 and can only be changed from inside this class.
     */
    var invalidShippingAddressRetryCount = 2
        private set

    private val deliveryAndClickAndCollectTimesInternal: MutableLiveData<Pair<Boolean, Operation.OperationData?>> = MutableLiveData()
    private val deliveryAndClickAndCollectTimes: LiveData<Pair<Boolean, Operation.OperationData?>> = deliveryAndClickAndCollectTimesInternal

    private val selectedClickAndCollectStoreTimesInternal = MutableLiveData<Pair<Boolean, Operation.OperationData?>?>()
    private val selectedClickAndCollectStoreTimes: LiveData<Pair<Boolean, Operation.OperationData?>?> = selectedClickAndCollectStoreTimesInternal

    private var productShipmentAvailabilityMap = HashMap<String, MutableList<AvailableShipment>>()
    private var cartProductTimeFrameData: ArrayList<TimeFrameData> = arrayListOf()
    /**
     * Parses 24-hour times, e.g. "14:30", not "2:30 PM".
     */
    private val sourceTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /**
     * Eligibility is worked out again on every emission of the combined times. MediatorLiveData
     * only listens to its source while it has an active observer.
     */
    private val enableProceedToCheckoutInternal = MediatorLiveData<Boolean>().apply {
        addSource(deliveryAndClickAndCollectTimes) {
            times -> enableProceedToCheckoutInternalLambda116UpdateCheckoutEligibility(this, this@CheckoutViewModel)
        }
    }
    val enableProceedToCheckout: MediatorLiveData<Boolean> = enableProceedToCheckoutInternal

    fun applyCoupon(couponCode: String) {
        execute(checkoutRepository.applyCoupon(couponCode)
                .doAfterSuccess {
                    // Runs only after the coupon is applied; a failed apply is never tracked.
                    weldeVexManager.trackPromoCodeEntered(couponCode)
                }, CartOperationContext(CartOperation.APPLY_COUPON))
    }

    companion object
}
