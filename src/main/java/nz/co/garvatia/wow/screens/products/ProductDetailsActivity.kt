/*
 * ProductDetailsViewModel holds the product state and this activity renders it. onCreate finds the
 * views and wires their listeners, copies the launch extras into the view model, registers every
 * observer and only then passes the product id, or shows the empty screen when there is none. User
 * actions become view-model calls and the results come back through live data; for example, add to
 * cart reaches the cart only when addToCartLiveData emits and the inherited addItemToCart runs.
 * Colour and size choices arrive through productOptionSelectionLiveData, which redraws the options
 * and the price.
 */
package nz.co.garvatia.wow.screens.products

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drateza.coreui.customviews.heartanimation.WishlistHeart
import com.drateza.coreui.customviews.heartanimation.WishlistHeartListener
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.Status
import com.drateza.coreui.screens.admin.AdminConfig
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.ProductGist
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import me.relex.circleindicator.CircleIndicator
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.badgeview.ProductBadgeView
import nz.co.garvatia.wow.extensions.getPartPayPaymentDescription
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.infrastructure.helpers.ErrorsHelper
import nz.co.garvatia.wow.loyalty.ui.views.ProductDetailOfferView
import nz.co.garvatia.wow.screens.products.adapter.ColorOptionsAdapter
import nz.co.garvatia.wow.screens.products.adapter.ImagesAdapter
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailability
import nz.co.garvatia.wow.screens.products.adapter.InStoreStockAvailabilityAdapter
import nz.co.garvatia.wow.screens.products.adapter.SizeOptionsAdapter
import nz.co.garvatia.wow.screens.products.adapter.StoreStockAvailabilityAdapter
import nz.co.garvatia.wow.screens.products.ui.MarketPlaceShippingSectionDisplay
import nz.co.garvatia.wow.screens.products.ui.PriceLayout
import nz.co.garvatia.wow.screens.products.ui.ProductDetailShipmentInformation
import nz.co.garvatia.wow.screens.products.viewdata.NoProduct
import nz.co.garvatia.wow.screens.products.viewdata.Product
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.ClickAndCollectState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.FindInStoreState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.HomeDeliveryState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.InStoreAvailabilityState
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.MarketPlaceShippingState
import nz.co.garvatia.wow.screens.products.viewmodel.ProductDetailsViewModel
import nz.co.garvatia.wow.screens.rating.AddReviewActivity
import nz.co.garvatia.wow.screens.rating.ReviewsActivity
import nz.co.garvatia.wow.screens.stores.StockMapActivity
import nz.co.garvatia.wow.screens.stores.StoreProductLocationActivity
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct

/**
 * The product page: images, price, stock, colour and size options, quantity, add to cart,
 * delivery and click-and-collect promises, stock in the preferred stores and the back-in-stock
 * alert, all from ProductDetailsViewModel; the rating opens the reviews, "check in-store stock" the
 * stock map, and the loyalty offers and suggested products follow the description.
 */
@AndroidEntryPoint(BaseProductDetailActivity::class)
class ProductDetailsActivity : Hilt_ProductDetailsActivity(), StockAvailabilityActionListener {

    /**
     * Separate from the inherited checkoutViewModel, which this class uses only for the cart add.
     */
    private val productDetailsViewModel: ProductDetailsViewModel by viewModels()

    private lateinit var imagesViewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private lateinit var heartButton: WishlistHeart
    private lateinit var badgeView: ProductBadgeView
    private lateinit var productName: TextView
    private lateinit var priceView: ComposeView
    private lateinit var stockStatus: TextView
    private lateinit var colourLabel: TextView
    private lateinit var colourOptions: RecyclerView
    private lateinit var sizeLabel: TextView
    private lateinit var sizeOptions: RecyclerView
    private lateinit var quantity: EditText
    private lateinit var addToCartButton: Button
    private lateinit var backInStockContainer: View
    private lateinit var backInStockSwitch: CompoundButton
    private lateinit var deliverySection: View
    private lateinit var homeDelivery: TextView
    private lateinit var clickAndCollectView: ComposeView
    private lateinit var marketPlaceView: ComposeView
    private lateinit var findInStore: TextView
    private lateinit var partPay: TextView
    private lateinit var description: TextView

    /**
     * Starts with no images; showProduct replaces them with the product's images each time a
     * product loads.
     */
    private val imagesAdapter by lazy { ImagesAdapter(emptyList(), this) }
    /**
     * Lists the preferred stores' stock under click and collect; refreshed from every
     * click-and-collect state.
     */
    private val clickAndCollectStoresAdapter = StoreStockAvailabilityAdapter(
        emphasizeSelectedStore = false,
        showDividers = true,
        addColonSuffixToName = true,
    )
    /**
     * This activity is the listener, so a tapped store reaches onStoreSelected.
     */
    private val inStoreAvailabilityAdapter = InStoreStockAvailabilityAdapter(this)
    /**
     * Lazy, so the base activity's members it reads are first touched when wireControls attaches
     * it in onCreate rather than while fields are initialised.
     */
    private val suggestionAdapter by lazy {
        ProductSuggestionAdapter(
            this, null, analyticsName, false, configManager.isReviewsListingEnabled, this,
            wishlistViewModel.wishlistProductIds, AdminConfig.debugModeEnabled, priceMapper,
        )
    }

    override val analyticsName: String = "Product Details"

    override fun getRootContainerId(): Int = R.id.container

    /**
     * Heading, message and image of the empty screen that showEmptyScreen shows for a missing id,
     * a NoProduct result or a product-not-found error.
     */
    override fun getEmptyScreenHeading(): Int = R.string.product_not_found

    override fun getEmptyScreenMessage(): Int = R.string.product_not_found_msg

    override fun getEmptyScreenImageResource(): Int = R.drawable.sad_apple

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Views are found before any observer is registered, since every observer writes to them.
        wireControls()

        with(productDetailsViewModel) {
            // The extras are copied before the product id is passed to the view model.
            searchAttributionToken = intent.getStringExtra(EXTRA_SEARCH_ATTRIBUTION_TOKEN)
            // Only the presence of these extras counts; their values are never read.
            fromBackInStockNotification = intent.hasExtra("FROM_BACK_IN_STOCK_NOTIFICATION")
            fromWishlistNowCheaperNotification = intent.hasExtra("FROM_WISHLIST_NOW_FOR_LESS_NOTIFICATION")
        }
        subscribeUI()

        // A missing or empty id shows the empty screen and the view model is never given an id.
        val productId = intent.getStringExtra(EXTRA_PRODUCT_ID)
        if (productId.isNullOrEmpty()) {
            showEmptyScreen()
        } else {
            productDetailsViewModel.setProductId(productId)
        }
    }

    private fun wireControls() {
        imagesViewPager = findViewById(R.id.images_view_pager)
        indicator = findViewById(R.id.indicator)
        imagesViewPager.adapter = imagesAdapter
        heartButton = findViewById(R.id.heart_button)
        badgeView = findViewById(R.id.badge_view)
        productName = findViewById(R.id.tv_product_name)
        priceView = findViewById(R.id.price_compose)
        stockStatus = findViewById(R.id.tv_stock_status)
        colourLabel = findViewById(R.id.tv_colour_label)
        // Horizontal rows whose adapters showOptions sets once the product's options are known.
        colourOptions = findViewById<RecyclerView>(R.id.rv_colour_options).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        sizeLabel = findViewById(R.id.tv_size_label)
        sizeOptions = findViewById<RecyclerView>(R.id.rv_size_options).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        quantity = findViewById(R.id.et_quantity)
        addToCartButton = findViewById(R.id.btn_add_to_cart)
        backInStockContainer = findViewById(R.id.back_in_stock_container)
        backInStockSwitch = findViewById(R.id.switch_back_in_stock)
        deliverySection = findViewById(R.id.delivery_section)
        homeDelivery = findViewById(R.id.tv_home_delivery)
        clickAndCollectView = findViewById(R.id.click_and_collect_compose)
        marketPlaceView = findViewById(R.id.marketplace_compose)
        findInStore = findViewById(R.id.tv_find_in_store)
        partPay = findViewById(R.id.tv_part_pay)
        description = findViewById(R.id.tv_description)

        findViewById<RecyclerView>(R.id.rv_click_and_collect_stores).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = clickAndCollectStoresAdapter
        }
        findViewById<RecyclerView>(R.id.rv_in_store_availability).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = inStoreAvailabilityAdapter
        }
        findViewById<RecyclerView>(R.id.rv_suggested_products).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = suggestionAdapter
        }
        // The tap only informs the view model; the reviews screen opens when showReviewsLiveData
        // emits a product id.
        findViewById<View>(R.id.rating_container).setOnClickListener { productDetailsViewModel.showReviewsClicked() }
        findInStore.setOnClickListener {
            // The tap acts only while the status is CHECK_IN_STORE and a gist is selected; the
            // pre-order and not-available texts do nothing when tapped. The location hint is asked
            // for with the gist cast to ProductGist, or with null for any other gist type.
            if (productDetailsViewModel.findInStoreStateLiveData.value?.status == FindInStoreState.Status.CHECK_IN_STORE) {
                val product = productDetailsViewModel.getSelectedProductGist() ?: return@setOnClickListener
                startActivity(
                    Intent(this, StockMapActivity::class.java).putExtra(
                        "EXTRA_PRODUCT_GIST",
                        stockMapProduct(product, productDetailsViewModel.getProductLocationHint(product as? ProductGist)),
                    )
                )
            }
        }

        // The buttons only ask the view model; the field changes when quantityLiveData emits the
        // new value.
        findViewById<View>(R.id.btn_quantity_decrease).setOnClickListener {
            productDetailsViewModel.quantityDecreaseClicked()
        }
        findViewById<View>(R.id.btn_quantity_increase).setOnClickListener {
            productDetailsViewModel.quantityIncreaseClicked()
        }
        // For example, with the view model at 2 the observer's setText of "2" matches and is
        // dropped, while a typed "3" differs and is passed on as typed, empty text included.
        quantity.doAfterTextChanged { text ->
            // Echoes of the view model's own value are ignored, so typing and the buttons agree.
            if (text.toString() != productDetailsViewModel.quantityLiveData.value?.toString()) {
                productDetailsViewModel.quantityEdited(text?.toString())
            }
        }
        // Only asks the view model; the actual add runs when addToCartLiveData emits and hands
        // over gist, quantity and master data.
        addToCartButton.setOnClickListener { productDetailsViewModel.addItemToCart() }
        backInStockSwitch.setOnCheckedChangeListener { button, checked ->
            // Only a tap by the user changes the alert; the observer sets the state silently.
            if (button.isPressed) productDetailsViewModel.backInStockAlertSwitchToggled(checked)
        }
        heartButton.setOnClickListener {
            // A signed-out user is sent to sign-up and the heart does not change; a signed-in
            // user's click is passed to the heart itself.
            if (appSession.isLoggedIn()) {
                heartButton.onClick(it)
            } else {
                showSignUp(SignUpEventTriggerParamValue.ADD_TO_WISHLIST)
            }
        }
        // Both directions use the gist from getSelectedProductGist, converted with
        // ItemGist.toProduct; with no selected gist the wishlist is left alone.
        heartButton.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                selectedProduct()?.let { wishlistViewModel.addToWishList(it) }
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                selectedProduct()?.let { wishlistViewModel.removeFromWishlist(it) }
            }
        })
        errorResolveButtonOnClickListener(errorResolveButton) {
            // Retry reloads the current id with forceRefresh; while no id is known it does
            // nothing.
            productDetailsViewModel.productId?.let { productDetailsViewModel.setProductId(it, forceRefresh = true) }
        }
    }

    private fun selectedProduct() =
        productDetailsViewModel.getSelectedProductGist()?.let { ItemGist.toProduct(it) }

    private fun subscribeUI() = with(productDetailsViewModel) {
        // Only a product-not-found error class leads to the empty screen; any other failure shows
        // the full-screen error for its throwable. Success is left to the productDetailsLiveData
        // observer, which shows the content.
        networkStateProductDetails.observe(this@ProductDetailsActivity) { networkState ->
            when (networkState.status) {
                Status.LOADING -> showScreenLoading()
                Status.FAILED -> if (ErrorsHelper.INSTANCE.hasErrorClass(
                        networkState.throwable?.getErrorData(),
                        ErrorCodes.PRODUCT_NOT_FOUND_ERROR,
                    )
                ) {
                    showEmptyScreen()
                } else {
                    showFullScreenError(networkState.throwable)
                }
                else -> Unit
            }
        }
        // A Product fills and reveals the content; NoProduct, compared by identity with its single
        // instance, shows the empty screen; any other value is ignored.
        productDetailsLiveData.observe(this@ProductDetailsActivity) { product ->
            if (product is Product) {
                showProduct(product)
                showScreenContent()
            } else if (product === NoProduct.INSTANCE) {
                showEmptyScreen()
            }
        }
        productOptionSelectionLiveData.observe(this@ProductDetailsActivity) { product ->
            (product as? Product)?.let {
                showOptions(it.origin)
                // The selected option's own price info, mapped to view data, replaces the product
                // price; without an option or price info the product's price stays.
                priceView.setContent { PriceLayout(price = it.origin.selectedProductOption?.priceInfo?.let(priceMapper::toViewData) ?: it.price) }
            }
        }
        // Writes only when the text differs, so the field is not reset while the user's typing
        // already matches.
        quantityLiveData.observe(this@ProductDetailsActivity) { value ->
            if (quantity.text.toString() != value.toString()) quantity.setText(value.toString())
        }
        addToCartLiveData.observe(this@ProductDetailsActivity) { item ->
            addItemToCart(item.itemGist, item.quantity, item.productDetails)
        }
        // The two values are the maximum allowed quantity and the count already in the cart, both
        // formatted into the message.
        showMaxQuantityReachedDialogLiveData.observe(this@ProductDetailsActivity) { (maxQuantity, inCart) ->
            showAlertDialog(
                getString(R.string.max_quantity_reached_title),
                getString(R.string.max_quantity_reached_message, maxQuantity, inCart),
                getString(android.R.string.ok),
            )
        }
        optionColorSelectionWarnLiveData.observe(this@ProductDetailsActivity) {
            Toast.makeText(this@ProductDetailsActivity, R.string.select_colour, Toast.LENGTH_SHORT).show()
        }
        optionSizeSelectionWarnLiveData.observe(this@ProductDetailsActivity) {
            Toast.makeText(this@ProductDetailsActivity, R.string.select_size, Toast.LENGTH_SHORT).show()
        }
        productWishListStateLiveData.observe(this@ProductDetailsActivity) { liked ->
            heartButton.setLiked(liked)
        }
        // Any change to the wishlist ids reruns refreshWishListToggleStateForProduct for this
        // product.
        wishlistViewModel.wishlistProductIds.observe(this@ProductDetailsActivity) {
            refreshWishListToggleStateForProduct()
        }
        // The container shows only for an out-of-stock product, while the switch mirrors whether
        // the alert is on, in stock or not.
        productBackInStockAlertStateLiveData.observe(this@ProductDetailsActivity) { (outOfStock, alertEnabled) ->
            if (outOfStock) backInStockContainer.show() else backInStockContainer.hide()
            backInStockSwitch.isChecked = alertEnabled
        }
        // OK confirms the alert only from the permission request's callback; Cancel unchecks the
        // switch in code, which the listener's isPressed check keeps from the view model.
        productBackInStockAlertConfirmationLiveData.observe(this@ProductDetailsActivity) { days ->
            AlertDialog.Builder(this@ProductDetailsActivity)
                .setTitle(R.string.back_in_stock_alert_title)
                .setMessage(getString(R.string.back_in_stock_alert_message, days))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    requestBackInStockNotificationsPermission(true) { backInStockAlertConfirmed() }
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> backInStockSwitch.isChecked = false }
                .show()
        }
        deliverySectionVisibleLiveData.observe(this@ProductDetailsActivity) { visible ->
            if (visible) deliverySection.show() else deliverySection.hide()
        }
        homeDeliveryStateLiveData.observe(this@ProductDetailsActivity) { showHomeDelivery(it) }
        clickAndCollectStateLiveData.observe(this@ProductDetailsActivity) { showClickAndCollect(it) }
        // A state of any other type is ignored and the previous content stays.
        marketPlaceShippingStateLiveData.observe(this@ProductDetailsActivity) { state ->
            (state as? MarketPlaceShippingState)?.let { showMarketPlaceShipping(it) }
        }
        findInStoreStateLiveData.observe(this@ProductDetailsActivity) { showFindInStore(it) }
        // A hidden status clears the list with an empty list; a null state passes null to the
        // adapter.
        inStoreAvailabilityStateLiveData.observe(this@ProductDetailsActivity) { state ->
            inStoreAvailabilityAdapter.submitList(
                if (state?.status == InStoreAvailabilityState.Status.HIDDEN) emptyList() else state?.inStoreAvailabilities
            )
        }
        // Visibility comes straight from the state; the text is built only when it is to be shown
        // and cleared otherwise.
        partPayStateLiveData.observe(this@ProductDetailsActivity) { state ->
            partPay.visibility = state.visibility
            partPay.text = if (state.show) state.getPartPayPaymentDescription(this@ProductDetailsActivity) else null
        }
        showReviewsLiveData.observe(this@ProductDetailsActivity) { productId ->
            startActivity(Intent(this@ProductDetailsActivity, ReviewsActivity::class.java).putExtra(EXTRA_PRODUCT_ID, productId))
        }
        showAddReviewsLiveData.observe(this@ProductDetailsActivity) { productId ->
            startActivity(Intent(this@ProductDetailsActivity, AddReviewActivity::class.java).putExtra(EXTRA_PRODUCT_ID, productId))
        }
        // The offer views are rebuilt from scratch on every emission; without a selected gist the
        // container stays empty. The last offer's divider is hidden, e.g. three offers show
        // dividers under the first two only.
        productLoyaltyOffersLiveData.observe(this@ProductDetailsActivity) { offers ->
            val container = findViewById<LinearLayout>(R.id.ll_loyalty_offers)
            container.removeAllViews()
            val productId = getSelectedProductGist()?.productId ?: return@observe
            offers?.forEach { offer ->
                container.addView(ProductDetailOfferView(this@ProductDetailsActivity).apply { setData(productId, offer) })
            }
            (container.getChildAt(container.childCount - 1) as? ProductDetailOfferView)?.hideDivider()
        }
        suggestedProductsLiveData.observe(this@ProductDetailsActivity) { suggestions ->
            suggestionAdapter.setItems(suggestions.toSuggestionItems())
        }
    }

    private fun showProduct(product: Product) {
        val details = product.origin
        title = details.productName
        productName.text = details.productName
        showRating(details)
        badgeView.setBadge(details.productBadge, true)
        // The product price set here may later be replaced by the option price from
        // productOptionSelectionLiveData.
        priceView.setContent { PriceLayout(price = product.price) }
        // The description is HTML read in compact mode; a null description renders empty.
        description.text = HtmlCompat.fromHtml(details.productDescription.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)

        // Without an image list the single product image is used, and with neither the pager is
        // empty.
        imagesAdapter.setImages(details.imageUrls ?: listOfNotNull(details.productImageUrl))
        imagesAdapter.notifyDataSetChanged()
        // Rebound after the data change so the dots match the new page count.
        indicator.setViewPager(imagesViewPager)

        showOptions(details)
        // The loaded details become the view model's selected product before the history entry is
        // added.
        productDetailsViewModel.selectedProduct.value = details
        // History gets the selected option when there is one, else the product itself, with the
        // product as master data.
        productDetailsViewModel.addToBrowsingHistory(details.selectedProductOption ?: details, details)
    }

    /**
     * Called for each loaded product and each option change; new adapters are built every time, so
     * the rows always reflect the given details. Colours get the view model's colour and size
     * option maps, while sizes get empty maps.
     */
    private fun showOptions(details: ProductDetails) {
        val colours = details.options?.colourList
        val sizes = details.options?.sizeList
        // Missing or empty colours hide label and row; sizes follow the same rule below.
        if (colours.isNullOrEmpty()) {
            colourLabel.hide()
            colourOptions.hide()
        } else {
            colourLabel.show()
            colourOptions.show()
            colourOptions.adapter = ColorOptionsAdapter(
                productDetailsViewModel.colorProductOptionMap,
                productDetailsViewModel.sizeProductOptionMap,
                colours,
                sizes,
                object : ColorOptionsAdapter.ColorSelectionListener {
                    override fun onOptionSelected(productOption: ProductDetails.Option) {
                        productDetailsViewModel.colorChanged(productOption)
                    }
                },
            )
        }
        if (sizes.isNullOrEmpty()) {
            sizeLabel.hide()
            sizeOptions.hide()
        } else {
            sizeLabel.show()
            sizeOptions.show()
            sizeOptions.adapter = SizeOptionsAdapter(
                emptyMap(),
                emptyMap(),
                colours,
                sizes,
                object : SizeOptionsAdapter.SizeSelectionListener {
                    override fun onOptionSelected(option: ProductDetails.Option?) {
                        option?.let { productDetailsViewModel.sizeChanged(it) }
                    }
                },
            )
        }

        // Stock text and button follow the selected option when there is one, else the product.
        // Pre-order wins over sold out: a preorderable, sold-out item shows the pre-order text and
        // keeps the button enabled.
        val selected = details.selectedProductOption ?: details
        stockStatus.setText(
            when {
                selected.isPreorderable -> R.string.pre_order
                selected.isSoldOut -> R.string.sold_out
                else -> R.string.in_stock
            }
        )
        addToCartButton.isEnabled = selected.isPreorderable || !selected.isSoldOut
    }

    private fun showHomeDelivery(state: HomeDeliveryState) {
        // Hidden gives no text and disabled a fixed message; any other status gives the heading
        // line followed by whichever of promise and price are non-empty, e.g. an empty price gives
        // heading and promise on two lines. With both empty the heading alone still shows.
        homeDelivery.text = when (state.status) {
            HomeDeliveryState.Status.HIDDEN -> null
            HomeDeliveryState.Status.DISABLED -> getString(R.string.home_delivery_not_available)
            else -> listOf(state.deliveryPromise, state.priceDescription)
                .filter { it.isNotEmpty() }
                .joinToString("\n", prefix = getString(R.string.home_delivery) + "\n")
        }
        homeDelivery.visibility = if (homeDelivery.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun showClickAndCollect(state: ClickAndCollectState) {
        // Each status uses the state's message when it is non-empty and otherwise its own
        // fallback, which for SDCC_DISABLED_OR_LOADING is the delivery ETA. As an exhaustive
        // expression over the status, a new status needs its own branch here.
        val shipmentInfo = when (state.status) {
            ClickAndCollectState.Status.DISABLED -> state.message.ifEmpty { getString(R.string.cannot_collect_from_store) }
            ClickAndCollectState.Status.SDCC_DISABLED_OR_LOADING -> state.message.ifEmpty { state.deliveryETA }
            ClickAndCollectState.Status.SDCC_ENABLED_NO_PREFERRED_STORES -> state.message.ifEmpty { getString(R.string.choose_preferred_stores) }
            ClickAndCollectState.Status.SDCC_ENABLED_WITH_STORES -> state.message.ifEmpty { getString(R.string.click_and_collect) }
        }
        clickAndCollectView.setContent {
            ProductDetailShipmentInformation(
                isDisabled = state.status == ClickAndCollectState.Status.DISABLED,
                calloutHeading = state.calloutHeading,
                calloutMessage = state.calloutMessage,
                shipmentInfo = shipmentInfo,
                onCloseCalloutClicked = { productDetailsViewModel.clickAndCollectCalloutDismissed() },
            )
        }
        // The preferred stores' stock list is refreshed with every state, whatever the status.
        clickAndCollectStoresAdapter.submitList(state.preferredStoreStockAvailabilities)
    }

    private fun showMarketPlaceShipping(state: MarketPlaceShippingState) {
        marketPlaceView.setContent {
            MarketPlaceShippingSectionDisplay(
                marketPlaceShippingState = state,
                onVendorNameClicked = { vendorName ->
                    vendorName?.let {
                        // A null vendor name opens nothing; otherwise the product list for that
                        // vendor opens.
                        startActivity(ProductListActivity.startingIntentForVendor(this, it))
                    }
                },
                onLearnMoreClicked = {},
            )
        }
    }

    private fun showFindInStore(state: FindInStoreState?) {
        // Both pre-order statuses show the in-stock date when known, else the plain pre-order
        // text; a hidden or null state gives no text, which hides the view below.
        findInStore.text = when (state?.status) {
            FindInStoreState.Status.PRE_ORDER_NORMAL,
            FindInStoreState.Status.PRE_ORDER_DAY_BEFORE_RELEASE ->
                state.inStockDate?.let { getString(R.string.pre_order_in_stock_date, it) } ?: getString(R.string.pre_order)
            FindInStoreState.Status.NOT_AVAILABLE_IN_STORE -> getString(R.string.not_available_in_store)
            FindInStoreState.Status.CHECK_IN_STORE -> getString(R.string.check_in_store_stock)
            FindInStoreState.Status.HIDDEN, null -> null
        }
        findInStore.visibility = if (findInStore.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** The rating and review count, as the product cells show them; a tap opens the reviews. */
    private fun showRating(details: ProductDetails) {
        // The whole container follows the reviews listing config; inside it the stars hide without
        // a rating, while the count shows "(0)" when there are no reviews.
        findViewById<View>(R.id.rating_container).visibility =
            if (configManager.isReviewsListingEnabled) View.VISIBLE else View.GONE
        findViewById<RatingBar>(R.id.rating_star).apply {
            visibility = if (details.rating != null) View.VISIBLE else View.GONE
            rating = details.rating ?: 0f
        }
        findViewById<TextView>(R.id.review_count).text = String.format("(%s)", details.reviewCount ?: 0)
    }

    /**
     * Opens the store's product location with that store's own location as hint; with no selected
     * gist nothing happens.
     */
    override fun onStoreSelected(instoreStockAvailability: InStoreStockAvailability) {
        val product = productDetailsViewModel.getSelectedProductGist() ?: return
        startActivity(
            Intent(this, StoreProductLocationActivity::class.java)
                .putExtra("EXTRA_PRODUCT_GIST", stockMapProduct(product, instoreStockAvailability.productLocation))
                .putExtra("EXTRA_PRODUCT_STORE_AVAILABILITY", instoreStockAvailability)
        )
    }

    /**
     * The barcode is only known when the gist is a ProductDetails, otherwise null; a null name
     * becomes empty text.
     */
    private fun stockMapProduct(product: ItemGist, hintText: String?) = StockMapProduct(
        productId = product.productId,
        mdmProductId = product.mdmProductId,
        productName = product.productName.orEmpty(),
        barcode = (product as? ProductDetails)?.productBarcode,
        imageUrl = product.singleImage,
        hintText = hintText,
    )

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Both menus are inflated into the same menu after the base class's items; returning true
        // shows it.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.product_list, menu)
        menuInflater.inflate(R.menu.common_menu, menu)
        return true
    }

    override fun finish() {
        super.finish()
        // Called after finish, so this screen slides out to the right while the screen beneath
        // appears with no animation.
        overridePendingTransition(0, R.anim.activity_exit_to_right)
    }

    companion object {
        private const val EXTRA_PRODUCT_ID = "PRODUCT_ID"
        private const val EXTRA_SEARCH_ATTRIBUTION_TOKEN = "SEARCH_ATTRIBUTION_TOKEN"

        /**
         * A null search token is stored as a null extra, which onCreate reads back as null.
         */
        fun startingIntentWith(
            context: Context,
            productId: String,
            isTargeted: Boolean = false,
            searchAttributionToken: String? = null,
        ): Intent = Intent(context, ProductDetailsActivity::class.java)
            .putExtra(EXTRA_PRODUCT_ID, productId)
            .putExtra("IS_TARGETED", isTargeted)
            .putExtra(EXTRA_SEARCH_ATTRIBUTION_TOKEN, searchAttributionToken)
    }
}
