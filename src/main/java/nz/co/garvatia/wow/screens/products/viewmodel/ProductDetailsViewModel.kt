/*
 * Backs the product details screen: setProductId loads one product through an Rx repository call,
 * maps it to view data and publishes it, and many LiveData streams are then derived from it,
 * covering delivery, click and collect, in-store stock, back-in-stock alerts, loyalty offers, part
 * pay and recommendations. Colour and size picks change the flags of the loaded ProductDetails
 * option lists in place, then re-run the derived states and re-emit the same object on
 * productOptionSelectionLiveData. Most methods read the current productDetailsLiveData value and
 * treat anything that is not a Product as "nothing loaded". The shipment-availability container is
 * cleared on every load and refilled by updateDeliverySectionStates, and the click-and-collect and
 * home-delivery states are rebuilt when it arrives. Rx subscriptions are collected in disposables,
 * while the init block's collectors and the in-store stock lookup run as coroutines on
 * viewModelScope.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.viewmodel.SingleLiveEvent
import com.drateza.middleware.models.domain.ProductItem
import com.drateza.middleware.models.response.category.Category
import com.facebook.appevents.AppEventsLogger
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.extensions.getSkus
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.coreui.screens.band.model.toLoyaltyDealViewData
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.middleware.extensions.mdmProductIdFor1PProduct
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.PartPayInstallments
import com.drateza.middleware.models.domain.ProductAvailabilityAlert
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.ProductGist
import com.drateza.middleware.models.domain.ProductHierarchy
import com.drateza.middleware.models.domain.ProductOption
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.weldeVexApi.ChooseVariationsRequestData
import com.drateza.middleware.models.weldeVexApi.DyApiChooseContext
import com.drateza.middleware.models.weldeVexApi.DyApiContextPageType
import com.drateza.middleware.models.weldeVexApi.DyApiOptions
import com.drateza.middleware.models.weldeVexApi.DyApiPage
import com.drateza.middleware.models.weldeVexApi.DyApiRecsProductData
import com.drateza.middleware.models.weldeVexApi.DyApiSelector
import com.drateza.middleware.models.request.ItemDto
import com.drateza.middleware.models.request.ProductShipmentAvailabilityDto
import com.drateza.middleware.models.request.ProductWithQuantity
import com.drateza.middleware.models.response.containers.ProductDetailsContainer
import com.drateza.middleware.models.response.containers.ProductList
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer
import com.drateza.middleware.models.response.containers.SuggestedProductsContainer
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getErrorData
import com.synovo.account.data.AccountSettingsRepository
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Maybe
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.analytics.toFirebaseAnalyticsProductViewBundle
import nz.co.garvatia.wow.extensions.getHomeDeliveryTime
import nz.co.garvatia.wow.extensions.toAdobeAnalyticsProductXdm
import nz.co.garvatia.wow.extensions.toFacebookAnalyticsProductDetailsBundle
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsBackInStock
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.repository.PartPayRepository
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.repository.inDb.LocalProductRepository
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability
import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailability
import nz.co.garvatia.wow.screens.products.breadcrumb.RelatedCategoriesState
import nz.co.garvatia.wow.screens.products.viewdata.MarketPlaceShippingStateMapper
import nz.co.garvatia.wow.screens.products.viewdata.NoProduct
import nz.co.garvatia.wow.screens.products.viewdata.Product
import nz.co.garvatia.wow.screens.products.viewdata.ProductMapper
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.ClickAndCollectState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.FindInStoreState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.HomeDeliveryState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.InStoreAvailabilityState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.PartPayState
import nz.co.garvatia.wow.shared.BaseViewModel
import nz.co.garvatia.wow.shared.CartManager
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber

/**
 * Hilt-injected; the schedulerProvider and disposables used by every Rx chain below come from
 * BaseViewModel, which receives the scheduler provider here.
 */
@HiltViewModel
class ProductDetailsViewModel @Inject constructor(
    private val localProductRepository: LocalProductRepository,
    appSession: AppSession,
    schedulerProvider: SchedulerProvider,
    private val productRepository: ProductRepository,
    private val partPayRepository: PartPayRepository,
    private val configManager: ConfigManager,
    private val wishListRepository: WishlistRepository,
    private val weldeVexApiRepository: WeldeVexApiRepository,
    private val weldeVexManager: WeldeVexManager,
    private val analyticsHub: AnalyticsHub,
    private val cartManager: CartManager,
    private val storeManager: StoreManager,
    private val accountSettingsRepository: AccountSettingsRepository,
    private val loginManager: LoginManager,
    private val analytics: Analytics,
    private val browseRepository: BrowseRepository,
    private val mapper: ProductMapper,
    private val productHistoryRepository: ProductHistoryRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val facebookTracker: AppEventsLogger,
    private val sharedPreferences: SharedPreferences,
    private val resourceProvider: ResourceProvider,
    private val marketPlaceShippingStateMapper: MarketPlaceShippingStateMapper,
) : BaseViewModel(schedulerProvider) {

    /**
     * drop(1) discards the first value the login flow emits, so collectors react only to emissions
     * that come after it.
     */
    val loggedInStateChanged = appSession.isLoggedInFlow().drop(1)

    /**
     * Set by the caller before loading; used as the fallback variantGroupId when the response has
     * none, when filling colour variation ids and in the view_item and content-view analytics
     * bundles.
     */
    var productVariantGroupId: String? = null
    /**
     * Copied onto every loaded product response before it is mapped to view data.
     */
    var searchAttributionToken: String? = null
    var fromBackInStockNotification = false
    var fromWishlistNowCheaperNotification = false
    var fromWishlistNowCheaper: Boolean = false
    var firebaseScreenTracked: Boolean = false

    /**
     * Chains preferred branch ids to store locations: for preferredStores ["12","40"] and known
     * stores 12, 40 and 77 the result holds stores 12 and 40, in storeManager's order rather than
     * preference order. Eagerly sharing with an empty start value lets readers use .value at any
     * time.
     */
    private val selectedStores: StateFlow<List<StoreLocation>> =
        accountSettingsRepository.accountSettings
            .map { accountSettings -> accountSettings.preferredStores }
            .map { branchIds -> storeManager.getStoreLocations().stores.orEmpty().filter { branchIds.contains(it.branchId) } }
            .map { storeLocations -> storeLocations.filter { it.branchId != null } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Written by the screen, not here; every new item re-runs the switchMaps behind
     * suggestedProductsLiveData and partPayStateLiveData.
     */
    val selectedProduct = MutableLiveData<ItemGist>()
    /**
     * Reads the id last accepted by setProductId; null before the first call.
     */
    val productId: String?
        get() = productIdLiveData.value
    private val productIdLiveData = MutableLiveData<String>()

    /**
     * Reloads only when the id changes or forceRefresh is set: calling with "A" twice fetches
     * once, and a third call with "A" and forceRefresh fetches again.
     */
    fun setProductId(productId: String, forceRefresh: Boolean = false) {
        val prevId = productIdLiveData.value

        if (prevId != productId || forceRefresh) {
            // The id is stored before the request starts, so productId already returns it while
            // loading and in the error tracking.
            productIdLiveData.value = productId
            fetchProductDetails(productId)
        }
    }

    /**
     * LOADING when the details request is subscribed, LOADED after the product and its options are
     * set up, or an error state on failure.
     */
    val networkStateProductDetails = MutableLiveData<NetworkState>()
    /**
     * Tracks the recommendation request; written by fetchDYProductSuggestions only.
     */
    private val networkStateSuggestedProducts = MutableLiveData<NetworkState>()

    /**
     * Typed Any because it holds either a Product view object or NoProduct.INSTANCE; readers use
     * "as? Product", so NoProduct leaves every dependent state untouched or hidden.
     */
    private val productDetailsLiveDataInternal = MutableLiveData<Any>()
    val productDetailsLiveData: LiveData<Any>
        get() = productDetailsLiveDataInternal

    /**
     * Re-emits the same Product object after a variation is applied or a colour or size changes;
     * because the options are changed in place, this emission is the signal that the selection
     * moved. The init collector refreshes wishlist, loyalty and store states on it.
     */
    private val productOptionSelectionLiveDataInternal = MutableLiveData<Any>()
    val productOptionSelectionLiveData: LiveData<Any>
        get() = productOptionSelectionLiveDataInternal // Any is Product

    /**
     * When several sizes are flagged selected, the last one wins; null if nothing is loaded or no
     * size is selected.
     */
    val selectedSizeOption: ProductDetails.Option?
        get() = (productDetailsLiveData.value as? Product)?.origin?.options?.sizeList?.lastOrNull { it.selected }

    /**
     * Same rule as selectedSizeOption, applied to the colour list.
     */
    val selectedColorOption: ProductDetails.Option?
        get() = (productDetailsLiveData.value as? Product)?.origin?.options?.colourList?.lastOrNull { it.selected }

    /**
     * For a master product this returns the selected variant after writing the master's category,
     * barcode, brand and subclass onto that variant object, so analytics and cart code see those
     * fields; a master without a selection yields null. A non-master product is returned itself.
     */
    fun getSelectedProductGist(): ItemGist? {
        (productDetailsLiveData.value as? Product)?.origin?.let { product ->
            return if (product.isMasterProduct) {
                product.selectedProductOption?.apply {
                    categoryId = product.categoryId
                    productBarcode = product.productBarcode
                    brandDescription = product.brandDescription
                    subClassId = product.subClassId
                }
            } else {
                product
            }
        } ?: return null
    }

    /**
     * Returns 0 when nothing is loaded or a master has no selected variant; checkMaxOrderQuantity
     * treats 0 or less as no limit.
     */
    fun getMaxOrderQuantity(): Int {
        return (productDetailsLiveData.value as? Product)?.origin?.let { product ->
            if (product.isMasterProduct) {
                product.selectedProductOption?.maxOrderQuantity
            } else {
                product.maxOrderQuantity
            }
        } ?: 0
    }

    /**
     * Ignores options without an attribute and products without a colour list. Sizes are
     * recomputed before colours because enableDisableSize reads the colour just chosen.
     */
    fun colorChanged(option: ProductDetails.Option) {
        (productDetailsLiveData.value as? Product)?.origin?.let { product ->

            if (option.attribute == null) {
                return
            }

            if (product.options?.colourList == null) {
                return
            }

            // Re-enables every colour and leaves only the tapped one selected, or none when the
            // tapped option arrives with selected false.
            selectDeselectOption(
                product.options?.colourList,
                option
            )

            enableDisableSize(product)
            enableDisableColor(product)
            // Runs after the enabled flags are recomputed, so the back-in-stock, delivery and
            // find-in-store states see the new variant.
            updateViewStates()

            //Tracking for colour selection
            val selectedColorDescription: String = selectedColorOption?.description ?: ""
            // Sends an empty description when the tap cleared the colour selection.
            weldeVexManager.trackChangeAttributeForMasterProductVariant(
                "Color",
                selectedColorDescription
            )
            trackProductViewsAdobe()
            // Re-emits the same mutated object so the init collector refreshes wishlist, loyalty
            // and store availability for the new variant.
            productOptionSelectionLiveDataInternal.value = productDetailsLiveData.value

        }
    }

    /**
     * Mirror of colorChanged for sizes: colours are recomputed first from the new size, then
     * sizes, and Adobe view tracking runs before the attribute tracking call.
     */
    fun sizeChanged(option: ProductDetails.Option) {
        (productDetailsLiveData.value as? Product)?.origin?.let { product ->
            if (option.attribute == null) return
            if (product.options?.sizeList == null) return

            selectDeselectOption(
                product.options?.sizeList,
                option
            )

            enableDisableColor(product)
            enableDisableSize(product)
            updateViewStates()
            trackProductViewsAdobe()

            //Tracking for size selection
            val selectedSizeDescription: String = selectedSizeOption?.description ?: ""
            weldeVexManager.trackChangeAttributeForMasterProductVariant(
                "Size",
                selectedSizeDescription
            )

            productOptionSelectionLiveDataInternal.value = productDetailsLiveData.value

        }
    }

    /**
     * Every option is re-enabled first, so any earlier disabling is undone until enableDisableSize
     * or enableDisableColor runs again. For sizes S, M and L, passing M with selected true leaves
     * only M selected; passing M with selected false leaves none selected.
     */
    private fun selectDeselectOption(
        options: List<ProductDetails.Option>?,
        optionForInteraction: ProductDetails.Option
    ) {
        if (optionForInteraction.attribute == null) {
            return
        }
        options?.forEach { option ->
            option.enabled = true
            option.selected =
                optionForInteraction.attribute == option.attribute && optionForInteraction.selected
        }
    }

    /**
     * With a selected colour, sizes that occur in colorProductOptionMap for that colour stay
     * enabled and others are disabled and deselected; when the colour has no combinations, all
     * sizes are disabled but their selected flags are left as they were. Without a selected
     * colour, all sizes are enabled.
     */
    private fun enableDisableSize(product: ProductDetails) {
        val colorOption = selectedColorOption

        // Enable / Disable Size

        if (colorOption != null && !TextUtils.isEmpty(colorOption.attribute)) {

            // For combinations (S,Red), (M,Red) and (M,Blue), choosing Red yields two options, so
            // size L, if listed, is disabled and deselected.
            val filteredProductOptionList: ArrayList<ProductOption>? =
                colorProductOptionMap.get(colorOption.attribute)

            if (filteredProductOptionList == null || filteredProductOptionList.size == 0) {
                enableDisableAllSizes(false, product)
                return
            }

            product.options?.sizeList?.forEach { size ->
                if (isOptionInProductOptionListAndAvailable(filteredProductOptionList, size)) {
                    size.enabled = true
                } else {
                    size.enabled = false
                    size.selected = false
                }
            }

        } else {
            // Color option is null enable all sizes
            enableDisableAllSizes(true, product)
            return
        }
    }

    /**
     * Mirror of enableDisableSize: the selected size filters the colours through
     * sizeProductOptionMap, with all colours enabled when no size is selected.
     */
    private fun enableDisableColor(product: ProductDetails) {

        // Enable / Disable Colors
        val sizeOption = selectedSizeOption

        if (sizeOption != null && !TextUtils.isEmpty(sizeOption.attribute)) {

            // With the same combinations, choosing M yields the Red and Blue options, so any other
            // colour is disabled and deselected.
            val filteredProductOptionList: ArrayList<ProductOption>? =
                sizeProductOptionMap[sizeOption.attribute]

            if (filteredProductOptionList == null || filteredProductOptionList.size == 0) {
                enableDisableAllColors(false, product)
                return
            }

            product.options?.colourList?.forEach { color ->
                if (isOptionInProductOptionListAndAvailable(filteredProductOptionList, color)) {
                    color.enabled = true
                } else {
                    color.enabled = false
                    color.selected = false
                }
            }

        } else {
            // Size option is null enable all colors
            enableDisableAllColors(true, product)
            return
        }
    }

    /**
     * Changes only the enabled flags; selected flags are kept.
     */
    private fun enableDisableAllColors(enable: Boolean, product: ProductDetails) {
        product.options?.colourList?.forEach { color ->
            color.enabled = enable
        }
    }

    /**
     * Changes only the enabled flags of sizes; selected flags are kept.
     */
    private fun enableDisableAllSizes(enable: Boolean, product: ProductDetails) {
        product.options?.sizeList?.forEach { size ->
            size.enabled = enable
        }
    }

    /**
     * Matching is by attribute string only: an option matches when any product option's colour or
     * size attribute equals it, so both fields are checked against the one value. A null option or
     * attribute never matches.
     */
    private fun isOptionInProductOptionListAndAvailable(
        productOptionList: List<ProductOption>?,
        op: ProductDetails.Option?
    ): Boolean {

        if (op?.attribute == null) return false
        productOptionList?.forEach { po ->
            if (po.colourAttribute != null && po.colourAttribute.equals(op.attribute)) return true
            if (po.sizeAttribute != null && po.sizeAttribute.equals(op.attribute)) return true
        }
        return false
    }

    /**
     * Keyed by attribute string and filled by initOptionsMap; the enable and disable logic reads
     * them to find which sizes go with a colour and which colours go with a size.
     */
    val colorProductOptionMap: HashMap<String, ArrayList<ProductOption>> = HashMap()
    val sizeProductOptionMap: HashMap<String, ArrayList<ProductOption>> = HashMap()

    /**
     * Only product options having both a size and a colour attribute are indexed; those missing
     * either never enable anything. For (S,Red), (M,Red) and (M,Blue), the size map holds S with
     * one option and M with two, and the colour map holds Red with two and Blue with one.
     */
    private fun initOptionsMap(product: ProductDetails) {
        product.productOptions?.forEach { productOption ->
            productOption.sizeAttribute?.let up@{
                productOption.colourAttribute?.let { colorAttribute ->

                    if (sizeProductOptionMap.get(it) == null) {
                        // Creates an empty list the first time an attribute is seen, so the add
                        // calls below always have a list.
                        sizeProductOptionMap.put(it, ArrayList<ProductOption>())
                    }

                    if (colorProductOptionMap.get(colorAttribute) == null) {
                        colorProductOptionMap.put(colorAttribute, ArrayList<ProductOption>())
                    }

                    sizeProductOptionMap.get(it)?.add(productOption)
                    colorProductOptionMap.get(colorAttribute)?.add(productOption)

                }
            }
        }
    }

    private val showAddReviewsLiveDataInternal = SingleLiveEvent<String>()
    val showAddReviewsLiveData: LiveData<String>
        get() = showAddReviewsLiveDataInternal

    private val showReviewsLiveDataInternal = SingleLiveEvent<String>()
    val showReviewsLiveData: LiveData<String>
        get() = showReviewsLiveDataInternal

    /**
     * Null until the user changes the quantity; every reader falls back to 1.
     */
    private val quantityLiveDataInternal = MutableLiveData<Int>()
    val quantityLiveData: LiveData<Int>
        get() = quantityLiveDataInternal

    private val optionColorSelectionWarnLiveDataInternal = SingleLiveEvent<Unit>()
    val optionColorSelectionWarnLiveData: LiveData<Unit>
        get() = optionColorSelectionWarnLiveDataInternal

    private val optionSizeSelectionWarnLiveDataInternal = SingleLiveEvent<Unit>()
    val optionSizeSelectionWarnLiveData: LiveData<Unit>
        get() = optionSizeSelectionWarnLiveDataInternal

    /**
     * Carries the maximum order quantity and the quantity already in the cart, filled by
     * checkMaxOrderQuantity.
     */
    private val showMaxQuantityReachedDialogLiveDataInternal = SingleLiveEvent<Pair<Int, Int>>()
    val showMaxQuantityReachedDialogLiveData: LiveData<Pair<Int, Int>>
        get() = showMaxQuantityReachedDialogLiveDataInternal

    /**
     * Carries the item to add, the quantity and the master product, filled by addItemToCart.
     */
    private val addToCartLiveDataInternal = SingleLiveEvent<AddToCartItem>()
    val addToCartLiveData: LiveData<AddToCartItem>
        get() = addToCartLiveDataInternal

    private val productWishListStateLiveDataInternal = MutableLiveData<Boolean>()
    val productWishListStateLiveData: LiveData<Boolean>
        get() = productWishListStateLiveDataInternal

    // Pair<Boolean, Boolean> = <Out of stock, alert enabled>
    private val productBackInStockAlertStateInternal = MutableLiveData<Pair<Boolean, Boolean>>()
    val productBackInStockAlertStateLiveData: LiveData<Pair<Boolean, Boolean>>
        get() = productBackInStockAlertStateInternal

    // Int = number of days
    private val productBackInStockAlertConfirmationInternal = SingleLiveEvent<Int>()
    val productBackInStockAlertConfirmationLiveData: LiveData<Int>
        get() = productBackInStockAlertConfirmationInternal

    private val productLoyaltyOffersLiveDataInternal = MutableLiveData<List<LoyaltyDealViewData>?>()
    val productLoyaltyOffersLiveData: LiveData<List<LoyaltyDealViewData>?>
        get() = productLoyaltyOffersLiveDataInternal

    /**
     * Maps product id to its offers; replaced as a whole on each loyalty fetch, and ids without an
     * entry publish null.
     */
    private var productLoyaltyOffersMapping: Map<String?, List<LoyaltyDealViewData>> = HashMap()

    private val _clickAndCollectStateLiveData = MutableLiveData<ClickAndCollectState>()
    val clickAndCollectStateLiveData: LiveData<ClickAndCollectState>
        get() = _clickAndCollectStateLiveData

    private val _homeDeliveryStateLiveData = MutableLiveData<HomeDeliveryState>()
    val homeDeliveryStateLiveData: LiveData<HomeDeliveryState>
        get() = _homeDeliveryStateLiveData

    /**
     * Typed Any and filled from marketPlaceShippingStateMapper on each delivery update.
     */
    private val _marketPlaceShippingStateLiveData = MutableLiveData<Any>()
    val marketPlaceShippingStateLiveData: LiveData<Any>
        get() = _marketPlaceShippingStateLiveData

    /**
     * False hides the whole delivery section; set by updateDeliverySectionStates.
     */
    private val deliverySectionVisibleLiveDataInternal = MutableLiveData<Boolean>()
    val deliverySectionVisibleLiveData: LiveData<Boolean>
        get() = deliverySectionVisibleLiveDataInternal

    private val findInStoreStateLiveDataInternal = MutableLiveData<FindInStoreState?>()
    val findInStoreStateLiveData: LiveData<FindInStoreState?>
        get() = findInStoreStateLiveDataInternal

    /**
     * Written with postValue because updateInStoreAvailabilityState runs in coroutines.
     */
    private val _inStoreAvailabilityStateLiveData = MutableLiveData<InStoreAvailabilityState>()
    val inStoreAvailabilityStateLiveData: LiveData<InStoreAvailabilityState?>
        get() = _inStoreAvailabilityStateLiveData

    /**
     * Compose state that starts hidden until a product with a category hierarchy loads.
     */
    val relatedCategoriesState: MutableState<RelatedCategoriesState> = mutableStateOf(
        RelatedCategoriesState(false)
    )

    /**
     * Logs uncaught exceptions of the coroutines launched with it, so a failing collector or
     * wishlist lookup is recorded through Timber.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable)
    }

    /**
     * The config is read on each new selected item: only the source "DY" triggers a request, and
     * any other value gets a MutableLiveData that never emits, so no recommendations are shown.
     */
    val suggestedProductsLiveData: LiveData<SuggestedProductsContainer> = selectedProduct.switchMap { selectedProduct ->
        when (configManager.versionInfo?.appConfig?.pdpRecommendation?.source) {
            "DY" -> fetchDYProductSuggestions(selectedProduct)
            else -> MutableLiveData()
        }
    }

    /**
     * Null means no shipment availability is known for the current product, either because the
     * request is pending or because it failed. It is cleared on each load and set by the request
     * started in updateDeliverySectionStates.
     */
    private var cachedProductShipmentAvailabilityContainer: ProductShipmentAvailabilityContainer? = null

    /**
     * Reset at the start of every updateDeliverySectionStates and set when a shipment request
     * starts; fetchProductDetails reads it to leave Adobe view tracking to that request's success
     * callback.
     */
    private var shouldFetchProductShipmentAvailability = false

    /**
     * When part pay is disabled in config, a fixed GONE state is returned and no installment
     * request is made.
     */
    val partPayStateLiveData: LiveData<PartPayState> = selectedProduct.switchMap { selectedProduct ->
        if(!configManager.isPartPayEnabled()) {
            absentPartPayState()
        } else {
            calculatePartPayState(selectedProduct)
        }
    }

    /**
     * Starts three collectors that keep the store-dependent states in step with the preferred
     * stores, the loaded product and the selected variant.
     */
    init {

        // collectLatest cancels an in-store stock lookup still running for an older store list
        // when a new list arrives.
        viewModelScope.launch(exceptionHandler) {
            // Click and collect is rebuilt before the in-store list, whose stock request may
            // suspend.
            selectedStores.collectLatest { storeLocations ->
                updateClickAndCollectState(storeLocations)
                updateInStoreAvailabilityState(storeLocations)
            }
        }

        viewModelScope.launch(exceptionHandler) {
            // asFlow observes the LiveData, so every new product refreshes the wishlist flag for
            // its selected id and both store states against the current store list.
            productDetailsLiveData.apply {
                asFlow().collectLatest {
                    (it as? Product)?.origin?.let { product ->
                        refreshWishListToggleStateForProduct(product.selectedProductId)
                    }
                    // Uses the current store list value rather than waiting for a new emission.
                    updateInStoreAvailabilityState(selectedStores.value)
                    updateClickAndCollectState(selectedStores.value)
                }
            }

        }

        // Variant changes refresh the wishlist flag and loyalty offers for the chosen id, then
        // both store states.
        viewModelScope.launch(exceptionHandler) {
            productOptionSelectionLiveData.apply {
                asFlow().collectLatest {
                    (it as? Product)?.origin?.selectedProductId?.let { selectedProductId ->
                        refreshWishListToggleStateForProduct(selectedProductId)
                        updateLoyaltyOffersForProductId(selectedProductId)
                    }
                    updateInStoreAvailabilityState(selectedStores.value)
                    updateClickAndCollectState(selectedStores.value)
                }
            }

        }
    }

    /**
     * Works on the selected variant when there is one, else on the product, and returns when
     * nothing is loaded. The checks run in a fixed order: no click and collect, SDCC off in
     * config, no preferred stores, no shipment container yet, and finally the per-store list.
     */
    private fun updateClickAndCollectState(storeLocations: List<StoreLocation>) {

        val itemGist =
            (productDetailsLiveData.value as? Product)?.origin?.selectedProductOption
                ?: (productDetailsLiveData.value as? Product)?.origin ?: return

        // For Marketplace or any other products that dont have Click and Collect.
        if (!itemGist.isClickAndCollectAvailable()) {
            // The event is tracked only when the status changes, so repeated updates with the same
            // outcome do not fire it again; the label here reads "NA" because the value was
            // already set.
            val previous = _clickAndCollectStateLiveData.value?.status
            val new = ClickAndCollectState.Status.DISABLED

            val message = resourceProvider.getString(R.string.cannot_collect_from_store)

            _clickAndCollectStateLiveData.value = ClickAndCollectState(
                status = new, message = message
            )
            if (new != previous) {
                analytics.googleTracker().trackGAEvent(
                    eventCategory = "Product Detail",
                    eventAction = "C&C Estimate",
                    eventLabel = getClickAndCollectState()
                )
            }
            return
        }

        // Looks up this item's click-and-collect data in the cached shipment container; null while
        // nothing is cached.
        val clickAndCollectInfo =
            cachedProductShipmentAvailabilityContainer?.products?.firstOrNull { it.productId == itemGist.productId }?.clickAndCollectInfo

        // Logic to display "C&C callout Messages"
        val calloutMessage = clickAndCollectInfo?.message ?: ""
        // Kept for clickAndCollectCalloutDismissed, which stores it as confirmed.
        clickAndCollectCalloutKey = clickAndCollectInfo?.calloutKey
        // Dismissed callout keys are kept as a string set in shared preferences; a missing set
        // counts as empty.
        val confirmedCalloutKeys =
            sharedPreferences.getStringSet("PREF_CALLOUT_KEYS_CONFIRMED", emptySet()) ?: emptySet()
        // The callout heading and message show only for a non-blank message whose key has not been
        // dismissed; a key "K1" that is already in the confirmed set gives null heading and
        // message.
        val shouldShowCalloutMessage =
            calloutMessage.isNotBlank() && !confirmedCalloutKeys.contains(clickAndCollectCalloutKey)
        val calloutHeading = if (shouldShowCalloutMessage) clickAndCollectInfo?.calloutHeading else null
        val shownCalloutMessage = if (shouldShowCalloutMessage) clickAndCollectInfo?.calloutMessage else null

        // SDCC is disabled

        if (!configManager.isSameDayClickAndCollectEnabled()) {
            // With SDCC off, the message is the "expect delivery" string with the default time
            // followed by a new line and the callout, or just the callout when there is no default
            // time.
            val defaultDeliveryTime = getProductDefaultDeliveryTime() ?: ""
            _clickAndCollectStateLiveData.value = ClickAndCollectState(
                status = ClickAndCollectState.Status.SDCC_DISABLED_OR_LOADING, deliveryETA = defaultDeliveryTime, message = when {
                    defaultDeliveryTime.isNotBlank() -> {
                        resourceProvider.getString(
                            R.string.expect_delivery_date, defaultDeliveryTime
                        ) + "\n" + calloutMessage
                    }
                    else -> calloutMessage
                }
            )
            return
        }
        // ## NB : SDCC is enabled after all before checks ##

        /// User has no preferred sotres yet
        if (storeLocations.isEmpty()) {
            // With SDCC on and no preferred stores, only the callout is shown; the event fires
            // only on a status change.
            val previous = _clickAndCollectStateLiveData.value?.status
            val new = ClickAndCollectState.Status.SDCC_ENABLED_NO_PREFERRED_STORES

            _clickAndCollectStateLiveData.value = ClickAndCollectState(
                status = new, message = calloutMessage,
                calloutHeading = calloutHeading, calloutMessage = shownCalloutMessage
            )

            if (new != previous) {
                analytics.googleTracker().trackGAEvent(
                    eventCategory = "Product Detail",
                    eventAction = "C&C Estimate",
                    eventLabel = getClickAndCollectState()
                )
            }
            return
        }

        // Container is null, so App does not know if results are valid meaning API call is loading or failed.
        if (cachedProductShipmentAvailabilityContainer == null) {
            _clickAndCollectStateLiveData.value = ClickAndCollectState(
                status = ClickAndCollectState.Status.SDCC_DISABLED_OR_LOADING,
                deliveryETA = getProductDefaultDeliveryTime() ?: "",
                message = ""
            )
            return
        }

        // Any exception while building the per-store list is logged and the earlier state stays in
        // place.
        try {
            val defaultDeliveryTime = getProductDefaultDeliveryTime()

            val clickAndCollectItem =
                cachedProductShipmentAvailabilityContainer?.products?.firstOrNull { it.productId == itemGist.productId }

            val storeStockAvailabilities = clickAndCollectItem?.let {
                // Builds one entry for each preferred store that has a branch id, matching stock
                // from the container item and the store location by branch id.
                storeLocations.mapNotNull { it.branchId }.map { branchId ->
                    val branch = it.branches?.firstOrNull { it.branchId == branchId }
                    val storeLocation = storeLocations.firstOrNull { it.branchId == branchId }

                    // Fast only when the store allows both click and collect and same-day
                    // collection and its stock on hand covers the quantity: stock 3 with quantity
                    // 2 is fast, stock 1 with quantity 2 is not, and a branch missing from the
                    // response counts as stock 0.
                    val available = storeLocation != null
                            && storeLocation.availableForClickAndCollect
                            && storeLocation.availableForSameDayClickAndCollect
                            && ((branch?.soh ?: 0) >= (quantityLiveData.value ?: 1))

                    // Getting estimated cutoff times based on service response
                    val deliveryPromise = when {
                        available -> {
                            // The scenario with store stock is chosen by whether the current time
                            // is before the configured cutoff.
                            if (isTimeBeforeSameDayClickAndCollectCutoff()) {
                                it.clickAndCollectInfo
                                    ?.scenarios
                                    ?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == true }?.deliveryPromise
                                    ?: ""
                            } else {
                                it.clickAndCollectInfo
                                    ?.scenarios
                                    ?.firstOrNull { it.hasStoreStock == true && it.orderedBeforeCutOffTime == false }?.deliveryPromise
                                    ?: ""
                            }
                        }
                        // A store that allows click and collect but is not fast shows the product
                        // default time if there is one, else the network-stock scenario's range,
                        // so min 2 and max 5 give "2-5 business days"; without both bounds it
                        // shows "N/A".
                        storeLocation?.availableForClickAndCollect == true -> {
                            when {
                                !defaultDeliveryTime.isNullOrEmpty() -> defaultDeliveryTime
                                else -> {
                                    // Store has no stock but network stock is available
                                    val minDays = it.clickAndCollectInfo
                                        ?.scenarios
                                        ?.firstOrNull { it.hasStoreStock == false && it.hasNetworkStock == true }
                                        ?.minDays
                                    val maxDays = it.clickAndCollectInfo
                                        ?.scenarios
                                        ?.firstOrNull { it.hasStoreStock == false && it.hasNetworkStock == true }
                                        ?.maxDays

                                    if (minDays != null && maxDays != null) {
                                        "$minDays-$maxDays business days"
                                    } else {
                                        "N/A"
                                    }
                                }
                            }
                        }
                        else -> {
                            "N/A"
                        }
                    }

                    StoreStockAvailability(
                        branchName = storeLocation?.name ?: "",
                        branchId = branchId,
                        stockAvailability = deliveryPromise,
                        isFast = available,
                    )
                }.sortedWith(
                    compareBy<StoreStockAvailability> { it.isFast }.thenBy { it.stockAvailability != "N/A" }
                ).reversed().take(10)
            } ?: emptyList()

            val new = ClickAndCollectState.Status.SDCC_ENABLED_WITH_STORES
            _clickAndCollectStateLiveData.postValue(
                ClickAndCollectState(
                    status = new,
                    message = calloutMessage,
                    preferredStoreStockAvailabilities = storeStockAvailabilities,
                    deliveryETA = defaultDeliveryTime ?: "N/A",
                    calloutHeading = calloutHeading,
                    calloutMessage = shownCalloutMessage

                )
            )
            // Unlike the other branches, this event is tracked on every update, not only when the
            // status changes.
            analytics.googleTracker().trackGAEvent(
                eventCategory = "Product Detail",
                eventAction = "C&C Estimate",
                eventLabel = getClickAndCollectState()
            )
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }

    /**
     * Loads the product and sets it up in order: map it, publish it, fill its options from the
     * variation matching the id, then update the view states and run analytics. Failures publish
     * an error network state and a tracked error.
     */
    private fun fetchProductDetails(
        productId: String
    ) {
        productRepository.getProductDetails(productId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .doOnSubscribe {
                networkStateProductDetails.value = NetworkState.LOADING
            }
            .subscribe({ response ->
                response.verify()

                // Fall back to the variant group id passed in when the response has none
                if (response.product?.variantGroupId.isNullOrBlank() &&
                    !productVariantGroupId.isNullOrBlank()
                ) {
                    // With an empty variantGroupId in the response and "G1" passed in, the product
                    // ends up with "G1".
                    response.product?.variantGroupId = productVariantGroupId
                }

                response.product?.searchAttributionToken = searchAttributionToken

                // A response without a product publishes NoProduct.INSTANCE, which leaves all
                // Product-based states unset.
                val product = response.product?.let { mapper.toViewData(it) } ?: NoProduct.INSTANCE

                // Shipment availability belongs to the previous load, so it is fetched again.
                cachedProductShipmentAvailabilityContainer = null

                // Published before the options below are filled in; the same object is then
                // changed in place, and productOptionSelectionLiveData signals when the variation
                // has been applied.
                productDetailsLiveDataInternal.value = product

                (product as? Product)?.origin?.let {
                    // Prepares the master product's options first, and initOptionsMap then indexes
                    // size and colour combinations for the enable and disable logic.
                    it.applyMasterProductDetailsProductOptions()
                    // Init Options Map based on Product Options
                    initOptionsMap(it)

                    updateRelatedCategories(it.categoryHierarchy)

                    // getSelectedVariation returns null only when the product has no options, so
                    // for products without options this block is skipped and no option-selection
                    // event is emitted.
                    getSelectedVariation(
                        productDetails = it,
                        productIdParam = productId
                    )?.let { selectedVariation ->
                        it.fillInOptionUsingSelectedOption(
                            selectedVariation
                        )
                        it.fillInVariationProductIdForColoursOfSelectedOption(
                            selectedVariation, productVariantGroupId
                        )
                        // Default options are filled in before the enable pass; here colours are
                        // computed before sizes.
                        it.checkFillDefaultOptions()
                        // Enable and disable colors and sizes
                        enableDisableColor(it)
                        enableDisableSize(it)
                        productOptionSelectionLiveDataInternal.value = product
                    }
                }

                // LOADED is set only after the options are prepared.
                networkStateProductDetails.value = NetworkState.LOADED
                fetchLoyaltyOffersForProducts(response)
                // Must run before the flag check below, because updateDeliverySectionStates
                // decides whether a shipment request starts.
                updateViewStates()

                (product as? Product)?.origin?.let {
                    trackProductDetails(product = it)
                    // When a shipment request was started, its success callback tracks the Adobe
                    // view with the delivery promise, so it is not tracked here too.
                    if (!shouldFetchProductShipmentAvailability) {
                        trackProductViewsAdobe()
                    }
                }
            }, { throwable ->
                networkStateProductDetails.value = NetworkState.error(throwable)
                trackFirebaseError(throwable, productId)
            }).also {
                disposables.add(it)
            }
    }

    /**
     * Sends the view_item event with the cached category tree, and a content-view event whose
     * value is the selected variant's price, else the product price, else 0.
     */
    private fun trackProductDetails(product: ProductDetails) {
        val allCategories = browseRepository.getCachedAllCategories()
        analytics.firebaseTracker().trackEvent(
            "view_item", product.toFirebaseAnalyticsProductViewBundle(
                allCategories,
                productVariantGroupId,
            )
        )

        val priceInfo = product.selectedProductOption?.priceInfo ?: product.priceInfo
        facebookTracker.logEvent(
            "fb_mobile_content_view",
            (priceInfo?.price ?: 0F).toDouble(),
            product.toFacebookAnalyticsProductDetailsBundle(productVariantGroupId)
        )

    }

    /**
     * Skipped when no gist is selected, such as a master product with no variant chosen. The
     * delivery promise text is sent only for available items and comes from the shipment cache, so
     * it is null until that arrives.
     */
    private fun trackProductViewsAdobe() {
        val selectedProduct = getSelectedProductGist() ?: return
        analytics.adobeTracker().apply {
            trackEvent(
                "commerce.productViews", mapOf(
                    "productViews" to hashMapOf(
                        "value" to 1,
                    )
                ), listOf(
                    selectedProduct.toAdobeAnalyticsProductXdm(
                        quantity = 1,
                        productDetails = ((productDetailsLiveData.value as? Product)?.origin),
                        categoryIdList = browseRepository.getCachedAllCategories(),
                        deliveryPromiseText = if (selectedProduct.isAvailable) {
                            cachedProductShipmentAvailabilityContainer?.getHomeDeliveryTime(
                                selectedProduct.productId
                            )
                        } else {
                            null
                        }
                    )
                )
            )
        }
    }

    /**
     * Unlike trackProductViewsAdobe, this falls back to the master product when no variant is
     * selected.
     */
    private fun trackViewProductReviewAdobe() {
        val selectedProduct = getSelectedProductGist() ?: (productDetailsLiveData.value as? Product)?.origin ?: return
        analytics.adobeTracker().apply {
            trackEvent(
                "commerce.viewProductReview", mapOf(
                    "_garvatia" to mapOf(
                        "viewProductReview" to mapOf(
                            "productId" to selectedProduct.productId, "value" to 1
                        )
                    )
                ), listOf(
                    selectedProduct.toAdobeAnalyticsProductXdm(
                        quantity = 1,
                        productDetails = ((productDetailsLiveData.value as? Product)?.origin),
                        categoryIdList = browseRepository.getCachedAllCategories(),
                        deliveryPromiseText = if (selectedProduct.isAvailable) {
                            cachedProductShipmentAvailabilityContainer?.getHomeDeliveryTime(
                                selectedProduct.productId
                            )
                        } else {
                            null
                        }
                    )
                )
            )
        }
    }

    /**
     * The default delivery time always comes from the loaded product itself, not from a variant.
     */
    private fun getProductDefaultDeliveryTime(): String? {
        val product = (productDetailsLiveData.value as? Product)?.origin
        return product?.deliveryTime
    }

    /**
     * Rebuilds the three selection-dependent states; updateDeliverySectionStates may also start
     * the shipment availability request.
     */
    private fun updateViewStates() {
        fetchBackInStockAlertState()
        updateDeliverySectionStates()
        updateFindInStoreState()
    }

    /**
     * Uses the selected variant, else the product; nothing is published when nothing is loaded.
     */
    private fun updateFindInStoreState() {
        val selectedProductGist = (productDetailsLiveData.value as? Product)?.origin?.selectedProductOption
            ?: (productDetailsLiveData.value as? Product)?.origin

        selectedProductGist?.let { productGist ->
            val state = when {
                productGist.isPreorderable -> {
                    // Preorders switch status from midnight at the start of the day before the
                    // in-stock day: for an in-stock time of 10:00 on day D, any time from the
                    // start of day D-1 gives the day-before-release status. Without a parseable
                    // date the normal preorder status is used with no date.
                    getPreOrderInStockDisplayDate()?.let { (inStockDate, formattedInStockDate) ->
                        // From the day before the in-stock date
                        if (LocalDateTime.now()
                                .isAfter(inStockDate.minusDays(1).truncatedTo(ChronoUnit.DAYS))
                        ) {
                            FindInStoreState(
                                status = FindInStoreState.Status.PRE_ORDER_DAY_BEFORE_RELEASE,
                                inStockDate = formattedInStockDate
                            )
                        } else {
                            FindInStoreState(
                                status = FindInStoreState.Status.PRE_ORDER_NORMAL,
                                inStockDate = formattedInStockDate
                            )
                        }
                    } ?: FindInStoreState(FindInStoreState.Status.PRE_ORDER_NORMAL)
                }
                // Items not sold in store hide the section when they are marketplace items and
                // show "not available in store" otherwise.
                !productGist.isSoldInStore() -> {
                    when {
                        productGist.isMarketPlace -> {
                            FindInStoreState(FindInStoreState.Status.HIDDEN)
                        }
                        else -> {
                            FindInStoreState(FindInStoreState.Status.NOT_AVAILABLE_IN_STORE)
                        }
                    }
                }
                else -> {
                    FindInStoreState(FindInStoreState.Status.CHECK_IN_STORE)
                }
            }

            findInStoreStateLiveDataInternal.value = state
        }
    }

    /**
     * True only when the item is sold out, not preorderable, either has no master product or has
     * exactly one variant, is not a product set, and has a badge type other than 6; a null product
     * is false.
     */
    private fun isSoldOut(product: ProductGist?): Boolean {

        return product?.let {
            (
                    it.isSoldOut && !it.isPreorderable
                            && (!it.hasMasterProduct || it.hasMasterProduct && it.variants?.size == 1)
                            && (!it.productSet && (it.productBadge?.getType() != 6))
                    )
        } ?: false
    }

    /**
     * Reduces to false only when the item is sold out, has a soldOnline value other than blank or
     * "N", and is not sold in store; a not-sold-out item is always true.
     */
    private fun getStoreAvailability(product: ProductGist?, isSoldOut: Boolean): Boolean {
        return product?.soldOnline.isNullOrBlank() || "N" == product?.soldOnline // If empty or soldOnline is N means, we can sold in store
                || isSoldOut && product != null && product.isSoldInStore() // we can sold the product in store if its product is not available online
                || !(isSoldOut && product != null && product.isSoldOnline()) && !isSoldOut
    }

    /**
     * Picks the deepest hierarchy level that has a customer description: levels 1 "Home", 2 empty
     * and 3 "Aisle 4" give "Aisle 4", and a missing hierarchy gives "".
     */
    fun getProductLocationHint(product: ProductGist?): String {
        return product?.hierarchy
            ?.filter { !it.customerDescription.isNullOrEmpty() }
            ?.sortedBy { it.level }
            ?.lastOrNull()?.customerDescription ?: ""
    }

    /**
     * Suspends on the stock request, so it runs only from the init collectors. It publishes HIDDEN
     * when the config flags are off, nothing is selected, the item is not sold in store, or
     * getStoreAvailability is false; otherwise it publishes LOADING and then the per-store
     * results.
     */
    private suspend fun updateInStoreAvailabilityState(storeLocations: List<StoreLocation>) {
        val product = (productDetailsLiveData.value as? Product)?.origin

        val selectedProductGist = when {
            product == null -> {
                null
            }
            product.isMasterProduct -> {
                product.selectedProductOption
            }
            else -> {
                product
            }
        }

        val productLocation = product?.let { getProductLocationHint(it) } ?: ""
        val soldOut = isSoldOut(selectedProductGist)
        val soldOnline = getStoreAvailability(selectedProductGist, soldOut)

        if (!configManager.isStockAvailabilityEnabled() || !configManager.isPdpPreferredStoresStockEnabled() || selectedProductGist == null || !selectedProductGist.isSoldInStore() || !soldOnline) {
            // The HIDDEN state keeps the previously shown list, so showing it again later starts
            // from the same stores.
            _inStoreAvailabilityStateLiveData.postValue(
                InStoreAvailabilityState(
                    InStoreAvailabilityState.Status.HIDDEN,
                    inStoreAvailabilities = _inStoreAvailabilityStateLiveData.value?.inStoreAvailabilities
                        ?: emptyList()
                )
            )
            return
        }

        // Keeps stores in the order they were last shown: previous B, A and new A, B, C sort to C,
        // B, A, because a store not shown before gets index -1 and comes first.
        val previousItems =
            _inStoreAvailabilityStateLiveData.value?.inStoreAvailabilities?.map { it.branchId }
                ?: emptyList()

        // Set initial item stores
        try {
            val sortedStores = storeLocations
                .map {
                    InStoreStockAvailability(
                        branchId = it.branchId ?: "",
                        branchName = it.name ?: "",
                    )
                }
                .sortedBy { previousItems.indexOf(it.branchId) }

            // Mark all in store items loading if new stores can be checked
            if (storeLocations.isNotEmpty()) {
                // Shows up to ten stores in a loading state before the request returns.
                _inStoreAvailabilityStateLiveData.postValue(
                    InStoreAvailabilityState(
                        status = InStoreAvailabilityState.Status.LOADING,
                        inStoreAvailabilities = sortedStores.take(10)
                    )
                )
            }

            val newAvailabilities = if (sortedStores.isEmpty()) {
                emptyList()
            } else {

                val storeIds = sortedStores.map { it.branchId }
                val mdmProductId = selectedProductGist.mdmProductIdFor1PProduct
                // All sorted stores are queried in one request, not only the first ten.
                val result =
                    productRepository.fetchStockAvailability(selectedProductGist.productId, storeIds, mdmProductId)

                // Stores without an availability in the response move to the end; the stable sort
                // keeps the earlier order within each group, and ten are kept.
                sortedStores.map {
                    val stockAvailability = result.branches?.firstOrNull { item ->
                        item.branchId == it.branchId
                    }
                    val remoteAvailability = stockAvailability?.availability
                    val productLocation = stockAvailability?.productLocation?.customerDescription

                    it.copy(
                        availability = remoteAvailability,
                        productLocation = productLocation
                    )
                }.sortedWith(compareBy { it.availability == null }).take(10)
            }

            // An empty result hides the section; a loaded one also carries the product location
            // hint from the hierarchy.
            _inStoreAvailabilityStateLiveData.postValue(
                if (newAvailabilities.isNotEmpty()) InStoreAvailabilityState(
                    InStoreAvailabilityState.Status.LOADED,
                    newAvailabilities, productLocation
                ) else {
                    InStoreAvailabilityState(
                        InStoreAvailabilityState.Status.HIDDEN
                    )
                }
            )
        } catch (e: Throwable) {
            Timber.e(e)
            // On failure the section is hidden and the list is dropped.
            _inStoreAvailabilityStateLiveData.postValue(
                InStoreAvailabilityState(
                    status = InStoreAvailabilityState.Status.HIDDEN
                )
            )
        }
    }

    /**
     * Rebuilds marketplace shipping, section visibility, click and collect and home delivery for
     * the selected variant, else the product. When no shipment data is cached, it also requests it
     * and rebuilds the states when it arrives.
     */
    fun updateDeliverySectionStates(
        storeLocations: List<StoreLocation> = selectedStores.value
    ) {
        val masterProduct = (productDetailsLiveData.value as? Product)?.origin
        val hasProductOptions = masterProduct?.productOptions != null
        val selectedProductOption = masterProduct?.selectedProductOption
        val itemGist = selectedProductOption ?: masterProduct

        shouldFetchProductShipmentAvailability = false

        // Marketplace Shipping Info
        masterProduct?.let { product ->
            _marketPlaceShippingStateLiveData.value =
                marketPlaceShippingStateMapper.toViewData(product, selectedProductOption)
        }

        // The whole delivery section hides when nothing is loaded, the item is sold out,
        // preorderable or not sold online, or a product with options has no variant selected.
        if (itemGist == null ||
            itemGist.isSoldOut ||
            itemGist.isPreorderable ||
            !itemGist.isSoldOnline() ||
            (hasProductOptions && selectedProductOption == null)
        ) {
            deliverySectionVisibleLiveDataInternal.value = false
        } else if (!itemGist.isClickAndCollectAvailable() && !itemGist.isHomeDeliveryAvailable()) {
            deliverySectionVisibleLiveDataInternal.value = true
            _clickAndCollectStateLiveData.value = ClickAndCollectState(
                status = ClickAndCollectState.Status.DISABLED
            )

            updateHomeDeliveryState(itemGist)
        } else {
            deliverySectionVisibleLiveDataInternal.value = true
            updateClickAndCollectState(storeLocations)
            updateHomeDeliveryState(itemGist)

            // The shipment request is made only when nothing is cached; later quantity changes
            // reuse the cached container and only the per-store stock comparison uses the new
            // quantity.
            if (cachedProductShipmentAvailabilityContainer == null) {
                val productDetails = (productDetailsLiveData.value as? Product)?.origin ?: return
                val quantity = quantityLiveData.value ?: 1

                // With product options, one entry per variant is sent, so any later variant choice
                // can be answered from the same container; otherwise the single item is sent. Each
                // entry uses the current quantity and the master's subclass.
                val options = productDetails.productOptions?.map {
                    ProductWithQuantity(
                        productId = it.productId,
                        mdmProductId = it.mdmProductIdFor1PProduct,
                        quantity = quantity,
                        subClassId = productDetails.subClassId ?: "", // subClassId
                        soldOnline = it.soldOnline ?: "",
                        shippingSize = it.shippingSize ?: "",
                        onlineSoh = it.inventory?.stockOnHand ?: 0,
                        deliveryTime = it.deliveryTime ?: ""
                    )
                } ?: listOf(
                    ProductWithQuantity(
                        productId = itemGist.productId,
                        mdmProductId = itemGist.mdmProductIdFor1PProduct,
                        quantity = quantity,
                        subClassId = productDetails.subClassId ?: "", // subClassId
                        soldOnline = itemGist.soldOnline ?: "",
                        shippingSize = itemGist.shippingSize ?: "",
                        onlineSoh = itemGist.inventory?.stockOnHand ?: 0,
                        deliveryTime = itemGist.deliveryTime ?: ""
                    )
                )
                shouldFetchProductShipmentAvailability = true
                productRepository.fetchProductShipmentAvailability(
                    ProductShipmentAvailabilityDto(options)
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        // Caches the container and rebuilds both delivery states for the item
                        // captured when the request started, then tracks the Adobe view with the
                        // delivery promise.
                        cachedProductShipmentAvailabilityContainer = it
                        updateClickAndCollectState(selectedStores.value)
                        updateHomeDeliveryState(itemGist)
                        trackProductViewsAdobe()
                    }, {
                        // On failure the container stays null, so the next delivery update sends
                        // the request again.
                        Timber.e(it)
                    }).let {
                        disposables.add(it)
                    }
            }
        }
    }

    /**
     * Keeps one history entry per colour of a master product: viewing Red-S of a master with
     * Red-S, Red-M and Blue-S removes the Red-M entries, keeps Blue-S and adds Red-S to both the
     * coroutine history repository and the local store.
     */
    fun addToBrowsingHistory(itemGist: ItemGist, masterProduct: ProductDetails? = null) {
        val products =
            masterProduct?.productOptions?.filter { it.productId != itemGist.productId && it.colourAttribute == itemGist.colourAttribute }
                ?.map { it.productId }

        // With no same-colour siblings, the item is added to both histories with nothing removed.
        if (products.isNullOrEmpty()) {
            viewModelScope.launch(coroutineContextProvider.io + exceptionHandler) {
                ItemGist.toProduct(itemGist)?.let {
                    productHistoryRepository.add(it)
                }
            }

            localProductRepository.itemViewed(itemGist)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe()
                .also {
                    disposables.add(it)
                }
        } else {
            viewModelScope.launch(coroutineContextProvider.io + exceptionHandler) {
                productHistoryRepository.remove(products)
                ItemGist.toProduct(itemGist)?.let {
                    productHistoryRepository.add(it)
                }
            }

            // Runs in sequence: load the sibling entries, delete them, then mark this item viewed;
            // completion and errors are only logged.
            localProductRepository.getItems(products)
                .flatMap {
                    localProductRepository.deleteItems(it)
                        .subscribeOn(schedulerProvider.io())
                }
                .flatMap {
                    localProductRepository.itemViewed(itemGist)
                        .toObservable()
                        .subscribeOn(schedulerProvider.io())
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                }, {
                    Timber.e(it)
                }, {
                    Timber.d("Complete")
                })
                .also { disposables.add(it) }
        }
    }

    /**
     * Marketplace items are hidden and items without home delivery are disabled; otherwise the
     * status follows the SDCC config.
     */
    private fun updateHomeDeliveryState(productGist: ProductGist) {
        if (productGist.isMarketPlace) {
            _homeDeliveryStateLiveData.value = HomeDeliveryState(HomeDeliveryState.Status.HIDDEN)
            return
        }

        if (!productGist.isHomeDeliveryAvailable()) {
            _homeDeliveryStateLiveData.value = HomeDeliveryState(HomeDeliveryState.Status.DISABLED)
            return
        }

        val defaultDeliveryTime = getProductDefaultDeliveryTime()

        // An empty or missing container gives no scenario data, so the promise falls back to the
        // texts the product carries.
        val homeDeliveryInfo = if (cachedProductShipmentAvailabilityContainer?.products.isNullOrEmpty()) {
            null
        } else {
            cachedProductShipmentAvailabilityContainer?.products?.firstOrNull { it.productId == productGist.productId }
        }

        _homeDeliveryStateLiveData.value = HomeDeliveryState(
            if (!configManager.isSameDayClickAndCollectEnabled()) {
                HomeDeliveryState.Status.SDCC_DISABLED
            } else {
                HomeDeliveryState.Status.SDCC_ENABLED
            },
                deliveryPromise = productGist.deliveryPromise?.promise
                ?: defaultDeliveryTime?.takeUnless { it.isEmpty() }
                ?: (homeDeliveryInfo?.homeDeliveryInfo?.scenarios?.firstOrNull()?.let {
                if (it.minDays != null && it.maxDays != null) {
                    "${it.minDays}-${it.maxDays} business days"
                } else {
                    null
                }
            } ?: ""),
            priceDescription = productGist.deliveryPromise?.priceDescription
                ?: (homeDeliveryInfo?.homeDeliveryInfo?.message ?: ""),
            isMarketPlace = productGist.isMarketPlace
        )
    }


    /**
     * The cutoff is read as HH:mm: with "14:30" and a time of 13:00 the result is true. Without a
     * configured cutoff it is false, so the after-cutoff scenario is used; a value in another
     * format throws, and the try in updateClickAndCollectState logs it.
     */
    private fun isTimeBeforeSameDayClickAndCollectCutoff(): Boolean {
        return configManager.sameDayClickAndCollect?.orderTimeCutoff?.let { cutoffTime ->
            LocalTime.now().isBefore(LocalTime.parse(cutoffTime, DateTimeFormatter.ofPattern("HH:mm")))
        } ?: false
    }

    /**
     * Publishes a pair of out-of-stock and alert-enabled for the selected variant, else the
     * product. A stored alert is deleted once stock on hand is above 0, so the switch then reads
     * off.
     */
    fun fetchBackInStockAlertState() {
        val product = (productDetailsLiveData.value as? Product)?.origin
        val selectedProduct = product?.selectedProductOption
        val selectedItemGist = if (product != null && selectedProduct != null) {
            selectedProduct
        } else {
            (productDetailsLiveData.value as? Product)?.origin
        }

        selectedItemGist?.let { itemGist ->
            val productOutOfStock = itemGist.isSoldOnline() && itemGist.isSoldOut && !itemGist.isPreorderable

            // Success means an alert exists; completion without a value, after deletion, and
            // errors both publish the alert as off.
            localProductRepository.getAvailabilityAlertForProduct(itemGist.productId)
                .flatMapMaybe {
                    // Drop the stored alert once the product is back in stock
                    val productBackInStock = (itemGist.inventory?.stockOnHand ?: 0) > 0

                    if (productBackInStock) {
                        localProductRepository.removeAvailabilityAlertForProducts(itemGist.productId)
                            .andThen(Maybe.empty<ProductAvailabilityAlert>())
                    } else {
                        Maybe.just(it)
                    }
                }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    productBackInStockAlertStateInternal.value = Pair(productOutOfStock, it != null)
                }, {
                    productBackInStockAlertStateInternal.value = Pair(productOutOfStock, false)
                }, {
                    productBackInStockAlertStateInternal.value = Pair(productOutOfStock, false)
                }).also {
                    disposables.add(it)
                }
        }
    }

    /**
     * Turning the switch on only asks for confirmation with the configured number of days; the
     * alert is stored in backInStockAlertConfirmed. Turning it off deletes the alert, tracks the
     * event labelled with the product id and reloads the state.
     */
    fun backInStockAlertSwitchToggled(checked: Boolean) {
        val productId = (productDetailsLiveData.value as? Product)?.origin?.selectedProductId

        productId?.let {
            if (checked) {
                productBackInStockAlertConfirmationInternal.value =
                    configManager.backInStockAvailabilityAlertDays
            } else {
                localProductRepository.removeAvailabilityAlertForProducts(it)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        analytics.googleTracker().trackGAEvent(
                            eventCategory = AnalyticsBackInStock.BACK_IN_STOCK.label,
                            eventAction = AnalyticsBackInStock.ALERT_UNSUBSCRIBED.label,
                            eventLabel = it,
                        )

                        fetchBackInStockAlertState()
                    }, { throwable ->
                        Timber.e(throwable)
                    }).also { disposable ->
                        disposables.add(disposable)
                    }
            }
        }
    }

    /**
     * Stores an alert for the selected id, tracks the subscription and reloads the state so the
     * switch reflects the stored alert.
     */
    fun backInStockAlertConfirmed() {
        val productId = (productDetailsLiveData.value as? Product)?.origin?.selectedProductId

        productId?.let {
            localProductRepository.addAvailabilityAlertForProduct(productId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    analytics.googleTracker().trackGAEvent(
                        eventCategory = AnalyticsBackInStock.BACK_IN_STOCK.label,
                        eventAction = AnalyticsBackInStock.ALERT_SUBSCRIPTIONS.label,
                        eventLabel = it,
                    )

                    fetchBackInStockAlertState()
                }, { throwable ->
                    Timber.e(throwable)
                }).also { disposable ->
                    disposables.add(disposable)
                }
        }
    }

    /**
     * Runs only when loyalty is enabled and the status is ACTIVE. A master product asks for offers
     * for all its variant ids, so later variant changes are served from the map without another
     * request; other products ask for their own id.
     */
    private fun fetchLoyaltyOffersForProducts(productDetailsContainer: ProductDetailsContainer) {
        if (configManager.isLoyaltyEnabled()) {
            if (loginManager.loyaltyStatus == LoyaltyStatus.ACTIVE) {
                val productIdList = mutableListOf<String>()
                productDetailsContainer.product?.let { product ->
                    if (product.isMasterProduct) {
                        product.productOptions?.forEach {
                            productIdList.add(it.productId)
                        }
                    } else {
                        productIdList.add(product.productId)
                    }
                }

                productRepository.getLoyaltyProductOffers(productIdList)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ loyaltyResponse ->
                        productLoyaltyOffersMapping = HashMap<String?, List<LoyaltyDealViewData>>(
                            loyaltyResponse.products?.associate { productOffer ->
                                productOffer.productId to productOffer.offers.mapNotNull { offer ->
                                    offer.toLoyaltyDealViewData()
                                }
                            } ?: emptyMap()
                        )

                        // For a master with no variant selected nothing is published here; the
                        // offers appear on the next option selection.
                        val productId = getSelectedProductGist()?.productId
                        productId?.let { pId ->
                            updateLoyaltyOffersForProductId(pId)
                        }
                    }, {
                        Timber.e(it)
                    }).also {
                        disposables.add(it)
                    }
            }
        }
    }

    /**
     * An id missing from the map publishes null.
     */
    fun updateLoyaltyOffersForProductId(productId: String) {
        productLoyaltyOffersLiveDataInternal.value =
            productLoyaltyOffersMapping[productId]
    }

    /**
     * Logs a failed details load with the error code, description or message, and the requested
     * product id.
     */
    private fun trackFirebaseError(throwable: Throwable, productId: String?) {
        val errorData = throwable.getErrorData()
        analyticsHub.logFirebaseError(
            FirebaseAppErrorBuilder()
                .event("load_product_detail")
                .code(errorData.code)
                .description(errorData.errorDescription ?: throwable.message)
                .screen("Product Detail")
                .addDataExtra("product_id", productId)
                .build()
        )
    }

    /**
     * Products with a single colour and size use their only option. Otherwise the option whose id
     * equals the requested id, ignoring case, wins: for options "P1" and "P2", "p2" gives P2 and a
     * master id "M" falls back to P1. Null is returned only when there are no options.
     */
    private fun getSelectedVariation(
        productDetails: ProductDetails?, productIdParam: String?
    ): ProductOption? {
        if (productDetails?.hasProductOptions() == true) {

            if (productDetails.hasOnlyOneColorAndSizeOption()) {
                return productDetails.productOptions?.firstOrNull() // If only one option need not to match using other IDS
            }

            val productOptions = productDetails.productOptions ?: emptyList()

            for (productOption in productOptions) {
                if (productOption.productId.isNotEmpty()
                    && productOption.productId.equals(productIdParam, ignoreCase = true)
                ) {
                    return productOption
                }
            }
        }
        return productDetails?.productOptions?.firstOrNull() // return first object as default
    }

    /// Part Pay

    private fun absentPartPayState() : LiveData<PartPayState> {
        return MutableLiveData<PartPayState>().apply {
            value = PartPayState(visibility = View.GONE)
        }
    }

    /**
     * Returns a new LiveData per selected item. Masters use the selected variant's price and hide
     * without one; other items use their own price. With limits of 100 and 2000, a price of 50
     * shows the limits without a request, 2500 hides the widget, and 300 shows an invisible
     * loading state and fetches installments.
     */
    fun calculatePartPayState(itemGist: ItemGist): LiveData<PartPayState> {
        val partPayData = MutableLiveData<PartPayState>()

        val productPrice = (itemGist as? ProductDetails)?.selectedProductOption?.priceInfo?.price
        val masterProductPrice = itemGist.priceInfo?.price
        val price = if (itemGist.isMasterProduct) productPrice else masterProductPrice

        if (price == null) {
            partPayData.value = hidePartPayPayment()
        } else if (itemGist.partPayRestricted == "R") {
            partPayData.value = PartPayState(unsupportedProduct = true)

        } else if (price < configManager.partPayLowerLimit) {
            partPayData.value = PartPayState(
                visibility = View.VISIBLE,
                show = true,
                minLimit = configManager.partPayLowerLimit,
                maxLimit = configManager.partPayUpperLimit
            )

        } else if (price > configManager.partPayUpperLimit) {
            partPayData.value = hidePartPayPayment()

        } else {
            partPayData.value = PartPayState(
                visibility = View.INVISIBLE,
                show = true,
                networkStatus = Status.LOADING
            )

            partPayRepository.fetchInstallments(price)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    partPayData.value = setPartPayState(it)
                }, {
                    // Any installment failure hides the widget.
                    partPayData.value = hidePartPayPayment()
                }).also {
                    disposables.add(it)
                }
        }
        return partPayData
    }

    fun hidePartPayPayment() : PartPayState {
        return PartPayState(visibility = View.GONE)
    }

    /**
     * Counts installments, minus one when the first is larger, so four with a larger first count
     * as 3. Sequence 0 gives the first payment and sequence 1 the following one; no installments
     * or a first payment of 0 or less hide the widget.
     */
    fun setPartPayState(partPayResponse: PartPayInstallments): PartPayState {
        var numberOfInstallments = partPayResponse.installments?.size ?: 0

        // With a larger first installment, one installment fewer is counted
        if (partPayResponse.hasLargerFirstInstallment)
            numberOfInstallments = partPayResponse.installments?.size?.minus(1) ?: 0

        val initialPayment = partPayResponse.installments?.find { it.sequence == 0 }?.amount ?: 0f
        val financedPaymentAmount = partPayResponse.installments?.find { it.sequence == 1 }?.amount ?: 0f
        return when {
            // No installments available, hide PartPay
            numberOfInstallments == 0 || initialPayment <= 0.0f -> {

                PartPayState(visibility = View.GONE)

            } else -> PartPayState(
                visibility = View.VISIBLE,
                show = true,
                appliesForProduct = true,
                networkStatus = Status.SUCCESS,
                installmentNumber = numberOfInstallments,
                amount = partPayResponse.amount,
                maxInstallmentAmount = initialPayment,
                minInstallmentAmount = financedPaymentAmount,
                hasLargerFirstInstallment = partPayResponse.hasLargerFirstInstallment
            )
        }
    }

    /**
     * Builds a product-page request for the selected id, resolves the returned SKUs to product
     * summaries and publishes them as a single list titled with the configured label.
     */
    private fun fetchDYProductSuggestions(productDetails: ItemGist): LiveData<SuggestedProductsContainer> {

        val suggestedProductsLiveData = MutableLiveData<SuggestedProductsContainer>()

        // A blank group name is treated as missing, which sends an empty group list.
        var groupName: String? = configManager.dyPdpRecommendationGroupName
        if (groupName.isNullOrBlank()) groupName = null

        val page = DyApiPage(
            type = DyApiContextPageType.PRODUCT.type,
            data = listOf(productDetails.productId),
            location = "Product|" + productDetails.productId + "|" + productDetails.productName
        )

        val context = DyApiChooseContext(page)
        val label = configManager.versionInfo?.appConfig?.pdpRecommendation?.label
        val requestData = ChooseVariationsRequestData(
            context,
            DyApiSelector(
                listOf(configManager.dyPdpRecommendationCampaignName.orEmpty()),
                groupName?.let { listOf(it) } ?: emptyList()),
            DyApiOptions(
                recsProductData = DyApiRecsProductData()
            )
        )

        // Set as the request is built, before the Rx chain is subscribed.
        networkStateSuggestedProducts.value = NetworkState.LOADING
        weldeVexApiRepository.chooseVariations(requestData)
            .flatMap {
                val skus = it.getSkus()
                val itemDtos = skus.map { sku -> ItemDto(productId = sku) }
                productRepository.fetchProductSummary(itemDtos)
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ newList ->
                val products = mutableListOf<ProductItem>()
                products.addAll(newList.products ?: emptyList())
                val productList = ProductList().apply {
                    this.products = products
                    title = label
                }
                val container = SuggestedProductsContainer()
                container.lists = listOf(productList)
                suggestedProductsLiveData.value = container
                networkStateSuggestedProducts.value = NetworkState.LOADED
            }, {
                networkStateSuggestedProducts.value = NetworkState.error(it)
                trackProductSuggestionsLoadError(it, "DY")
            }).also { disposable ->
                disposables.add(disposable)
            }

        return suggestedProductsLiveData
    }

    /**
     * The product id logged is the loaded product's id from productId, not the selected item's.
     */
    private fun trackProductSuggestionsLoadError(throwable: Throwable, group: String) {
        val errorData = throwable.getErrorData()

        analyticsHub.logFirebaseError(
            FirebaseAppErrorBuilder()
                .event("load_product_detail_suggestions")
                .code(errorData.code)
                .description(errorData.errorDescription ?: throwable.message)
                .screen("Product Detail")
                .addDataExtra("group_name", group)
                .addDataExtra("product_id", productId)
                .build()
        )
    }

    /**
     * Clears the locally stored history; completion and errors are only logged.
     */
    fun purgeHistory() {
        localProductRepository.purgeHistory()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
            }, {
                Timber.e(it)
            }, {
                Timber.d("Complete")
            }).also {
                disposables.add(it)
            }
    }

    /**
     * Uses the given id, else the selected gist's id, and does nothing when neither exists. It
     * runs on the main context, so the result is set directly.
     */
    fun refreshWishListToggleStateForProduct(selectedProductId: String? = null) {
        viewModelScope.launch(coroutineContextProvider.main + exceptionHandler) {
            val productId = selectedProductId ?: getSelectedProductGist()?.productId ?: return@launch
            productWishListStateLiveDataInternal.value = wishListRepository.isInWishlist(productId)
        }
    }

    /**
     * A missing or zero review count opens the add-review flow; otherwise the reviews open and a
     * review view is tracked. Both use the master product id.
     */
    fun showReviewsClicked() {
        (productDetailsLiveDataInternal.value as? Product)?.origin?.let {
            it.productId?.let { productId ->
                if ((it.reviewCount ?: 0) <= 0) {
                    showAddReviewsLiveDataInternal.value = productId
                } else {
                    showReviewsLiveDataInternal.value = productId
                    trackViewProductReviewAdobe()
                }
            }
        }
    }

    fun quantityEdited(editText: String?) {
        // Text that is not a number, or null, becomes 1; "0" or negative numbers are stored as
        // typed, and addItemToCart treats values of 0 or less as 1.
        val quantity = editText?.toIntOrNull() ?: 1
        quantityLiveDataInternal.value = quantity
        // Quantity feeds the per-store stock comparison, so the delivery states are rebuilt after
        // every change.
        updateDeliverySectionStates()
    }

    fun quantityIncreaseClicked() {
        val quantity = quantityLiveData.value ?: 1
        quantityLiveDataInternal.value = quantity + 1
        updateDeliverySectionStates()
    }

    fun quantityDecreaseClicked() {
        val quantity = quantityLiveData.value ?: 1
        // Never goes below 1: a quantity of 1 stays 1.
        quantityLiveDataInternal.value = if (quantity > 1) quantity - 1 else 1
        updateDeliverySectionStates()
    }

    // returns false if a color OR size option is missing
    fun validateSelections(): Boolean {
        // Both checks run, so one call can raise the colour warning and the size warning together.
        val colorSelected = selectedColorOption != null
        if (!colorSelected) {
            optionColorSelectionWarnLiveDataInternal.call()
        }

        val sizeSelected = selectedSizeOption != null
        if (!sizeSelected) {
            optionSizeSelectionWarnLiveDataInternal.call()
        }
        return colorSelected && sizeSelected
    }

    /**
     * Masters need both a colour and a size, the quantity must pass the order limit, and a master
     * adds its selected variant only when that variant has a non-empty id; other products add
     * themselves.
     */
    fun addItemToCart() {
        val product = (productDetailsLiveData.value as? Product)?.origin ?: return

        if (product.isMasterProduct && !validateSelections()) {
            return
        }

        val quantity = quantityLiveData.value?.takeIf { it > 0 } ?: 1

        if (checkMaxOrderQuantity(quantity, product)) {
            if (product.isMasterProduct) {
                product.selectedProductOption?.let { selectedProductOption ->
                    if (selectedProductOption.productId.isNotEmpty()) {
                        addToCartLiveDataInternal.value =
                            AddToCartItem(selectedProductOption, quantity, product)
                    }
                }
            } else {
                addToCartLiveDataInternal.value =
                    AddToCartItem(product, quantity, product)
            }
        }
    }

    /**
     * Reads the in-stock date of the selected variant, else the product, as an ISO local date-time
     * with a time part, and returns it together with a dd/MM/yyyy text. A missing or unparseable
     * value gives null.
     */
    fun getPreOrderInStockDisplayDate(): Pair<LocalDateTime, String>? {
        val product = (productDetailsLiveData.value as? Product)?.origin
        var itemGist = product?.selectedProductOption ?: (productDetailsLiveData.value as? Product)?.origin

        itemGist?.inventory?.inStockDate?.let {
            try {
                val inStockDate = LocalDateTime.parse(it, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                return Pair(
                    inStockDate,
                    inStockDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
                )
            } catch (e: Exception) {
                Timber.e(e, "Unable to parse inStockDate for product.")
            }
        }
        return null
    }

    /**
     * Compares the requested quantity plus the quantity already in the cart with the limit: with a
     * limit of 5 and 3 in the cart, adding 3 gives 6, which shows the dialog with 5 and 3 and
     * blocks the add, while adding 2 is allowed.
     */
    private fun checkMaxOrderQuantity(qty: Int, productDetails: ProductDetails): Boolean {
        val maxQty = getMaxOrderQuantity()

        // No limit when the max order quantity is not positive
        if (maxQty <= 0) {
            return true
        }

        val selectedProductId =
            if (productDetails.isMasterProduct) {
                productDetails.selectedProductOption?.productId
            } else {
                productDetails.productId
            }

        val cartQuantity = cartManager.getItemCount(selectedProductId)

        return if ((qty + cartQuantity) > maxQty) {
            showMaxQuantityReachedDialogLiveDataInternal.value = Pair(maxQty, cartQuantity)
            false
        } else {
            true
        }
    }

    /**
     * Maps the current click-and-collect status to an analytics label: all "N/A" stores give "NA",
     * any fast store gives "Fast", and the rest give "Slow"; the loading status and a missing
     * state give "".
     */
    fun getClickAndCollectState(): String {
        return clickAndCollectStateLiveData.value?.let { state ->
            when (state.status) {
                ClickAndCollectState.Status.DISABLED -> "NA"
                ClickAndCollectState.Status.SDCC_DISABLED_OR_LOADING -> ""
                ClickAndCollectState.Status.SDCC_ENABLED_NO_PREFERRED_STORES -> "No Preferred Stores"
                ClickAndCollectState.Status.SDCC_ENABLED_WITH_STORES -> {
                    val stores = state.preferredStoreStockAvailabilities
                    when {
                        stores.all { it.stockAvailability == "N/A" } -> "NA"
                        stores.any { it.isFast } -> "Fast"
                        else -> "Slow"
                    }
                }
            }
        } ?: ""
    }

    //region Structured Data
    private fun updateRelatedCategories(categoryHierarchy: List<Category>?) {
        // An empty or missing hierarchy hides the related categories.
        relatedCategoriesState.value = RelatedCategoriesState(
            show = !categoryHierarchy.isNullOrEmpty(),
            categoryHierarchy = categoryHierarchy ?: listOf()
        )
    }
    //endregion Structured Data

    //region Callout Messages

    private var clickAndCollectCalloutKey: String? = null

    /**
     * Adds the callout key last seen by updateClickAndCollectState to the confirmed set, working
     * on a mutable copy of the stored set, then rebuilds the delivery states so the callout
     * disappears. It does nothing when no key is known.
     */
    fun clickAndCollectCalloutDismissed() {
        val clickAndCollectCalloutKeyLocal = clickAndCollectCalloutKey ?: return
        val confirmed = sharedPreferences.getStringSet("PREF_CALLOUT_KEYS_CONFIRMED", emptySet())
            ?.toMutableSet() ?: emptySet<String>().toMutableSet()
        confirmed.add(clickAndCollectCalloutKeyLocal)
        sharedPreferences.edit().putStringSet("PREF_CALLOUT_KEYS_CONFIRMED", confirmed).apply()

        updateDeliverySectionStates()
    }

    //endregion callout messages


    companion object

}
