/*
 * Shows a product's stock across stores in two tabs switched by a segmented button: position 0 is
 * a Compose list of preferred stores with call, directions and edit actions, and any other
 * position is a Google map with one coloured marker per store. onCreate wires up the list and the
 * tab switch, then subscribeUI observes the view model. Each availability result goes through
 * initUI, which redraws the markers and refills locationsMap, the marker-to-store lookup that the
 * info window adapter and the click listener read. init takes the product from the launching
 * intent and attaches those map callbacks. A result of 1001 from StorePickerActivity refreshes the
 * view model and is passed on to this activity's caller.
 */
package nz.co.garvatia.wow.screens.stores

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.composethemeadapter.MdcTheme
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.network.Status
import com.synovo.stores.data.TradingStore
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.compose.InStoreStockLocationHint
import nz.co.garvatia.wow.screens.stores.compose.StoreStockAvailabilityList
import nz.co.garvatia.wow.screens.stores.viewdata.StockMapProduct
import timber.log.Timber

/**
 * Hilt generates the Hilt_StockMapActivity superclass on top of BaseStockMapActivity, so the view
 * model and the injected members are ready once super.onCreate returns.
 */
@AndroidEntryPoint(BaseStockMapActivity::class)
class StockMapActivity : Hilt_StockMapActivity() {

    /**
     * The selected position drives the whole screen: 0 means the list and menu_stock_map, and any
     * other value means the map and store_map. It is assigned in onCreate, so analyticsName and
     * the options menu must not be read before that.
     */
    private lateinit var segmentedButtonGroup: SegmentedButtonGroup
    private lateinit var preferredStoreContent: ComposeView
    private lateinit var mapContent: View
    private val stockMapViewModel: StockMapViewModel by viewModels()

    /**
     * This is evaluated on every read, so onResume reports whichever tab is showing at that
     * moment. The same string, lowercased, becomes the eventCategory of pin events.
     */
    override val analyticsName: String
        get() = if (segmentedButtonGroup.position == 0)
            "Store Availability"
        else
            "Stock Maps"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preferredStoreContent = findViewById<ComposeView>(R.id.preferred_store_list_content).apply {
            setContent {
                MdcTheme {
                    // Every callback leads back to this activity or to the view model. The hint
                    // slot gets a composable only when storeStockLocationHintState holds a value
                    // as the content composes; otherwise null is passed and no hint is drawn.
                    StoreStockAvailabilityList(
                        storeStockAvailabilityDataList = stockMapViewModel.storeStockAvailabilityItemsState,
                        onEditStoresClicked = { showStoreSelectionScreen() },
                        onCallStoreClicked = { storeBranchId, phoneNumber -> callToStoreClicked(storeBranchId, phoneNumber) },
                        onGetDirectionsClicked = { storeBranchId, latLong -> navigateToStoreClicked(storeBranchId, latLong) },
                        onStockLocationHintViewed = { stockMapViewModel.stockLocationHintViewed() },
                        topPadding = 56.dp,
                        stockLocationHintComposable = stockMapViewModel.storeStockLocationHintState.value?.let { data ->
                            {
                                // The four thumbs callbacks send found, not found, photo matched
                                // and photo not matched feedback to the view model.
                                InStoreStockLocationHint(
                                    modifier = Modifier.padding(8.dp),
                                    data = data,
                                    onProductFoundClicked = { stockMapViewModel.thumbsStatusFoundClicked() },
                                    onProductNotFoundClicked = { stockMapViewModel.thumbsStatusNotFoundClicked() },
                                    onPhotoMatchedClicked = { stockMapViewModel.thumbsStatusPhotoMatchedClicked() },
                                    onPhotoNotMatchedClicked = { stockMapViewModel.thumbsStatusPhotoNotMatchedClicked() }
                                )
                            }
                        }
                    )
                }
            }
        }

        mapContent = findViewById(R.id.map_content)
        segmentedButtonGroup = findViewById<SegmentedButtonGroup>(R.id.sbg_stores).apply {
            // Each change invalidates the options menu so onCreateOptionsMenu inflates the menu
            // for the new tab. The listener then swaps which content is visible, so exactly one of
            // the two views shows at a time.
            setOnPositionChangedListener { position ->
                invalidateOptionsMenu()

                if (position == 0) {
                    preferredStoreContent.show()
                    mapContent.hide()
                } else {
                    preferredStoreContent.hide()
                    mapContent.show()
                }
            }
        }

        // The observers are attached only after the views and the button group are bound, because
        // the callbacks they trigger read that state.
        subscribeUI()
    }

    override fun getMapContentLayoutId(): Int = R.layout.activity_stores_stocks_map

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The tab decides the menu resource. The tab listener's invalidateOptionsMenu call makes
        // this run again on every switch.
        if (segmentedButtonGroup.position == 0) {
            menuInflater.inflate(R.menu.menu_stock_map, menu)
        } else {
            menuInflater.inflate(R.menu.store_map, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only action_change_store is handled here. Every other item goes to the base class.
        return if (item.itemId == R.id.action_change_store) {
            showStoreSelectionScreen()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()

        // Screen views are reported to two trackers under the same tab-dependent name.
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    override fun onBackPressed() {
        // Back on the map tab returns to the list tab with animation instead of closing the
        // screen. Only back on the list tab leaves.
        if (segmentedButtonGroup.position > 0) {
            segmentedButtonGroup.setPosition(0, true)
        } else {
            super.onBackPressed()
        }
    }

    override fun init() {
        super.init()

        // Without a StockMapProduct extra under EXTRA_PRODUCT_GIST, the product is never set and
        // no info window adapter or click listener is attached to the map.
        intent?.let {
            val stockMapProduct = it.getParcelableExtra<StockMapProduct>("EXTRA_PRODUCT_GIST")
            if (stockMapProduct != null) {
                stockMapViewModel.setProduct(stockMapProduct)

                mapFragment?.getMapAsync { googleMap ->
                    val stockInfoWindowAdapter = StockInfoWindowAdapter()
                    // Starting the image fetch here gives the bitmap time to arrive before the
                    // first pin is tapped. setImage retries the fetch if it has not arrived.
                    stockInfoWindowAdapter.fetchProductImageBitmap()
                    googleMap.setInfoWindowAdapter(stockInfoWindowAdapter)
                    googleMap.setOnInfoWindowClickListener(OnStockMarkerClickListener())
                }
            }
        }
    }

    private fun subscribeUI() {
        // Network status drives the progress dialog and the error snackbar. Any other status is
        // ignored.
        stockMapViewModel.networkStateLiveData.observe(this) {
            when (it.status) {
                Status.LOADING -> showProgressDialog()
                Status.SUCCESS -> hideProgressDialog()
                Status.FAILED -> showSnackBarError(it.throwable)
                else -> Unit
            }
        }

        // Every emission rebuilds the map markers from scratch.
        stockMapViewModel.locationStockAvailabilityLiveData.observe(this) { locationStockAvailability ->
            initUI(locationStockAvailability)
        }
    }

    private fun initUI(locationStockAvailabilityContainer: LocationStockAvailabilityContainer?) {
        // A null container leaves the current markers and stores untouched.
        if (locationStockAvailabilityContainer == null) return

        val storeLocations = locationStockAvailabilityContainer.storeLocationsContainer
        val stockAvailabilityContainer = locationStockAvailabilityContainer.stockAvailabilityContainer

        // Missing locations, missing availability or missing branches also leave the map as it is,
        // without clearing it.
        if (storeLocations == null || stockAvailabilityContainer == null || stockAvailabilityContainer.branches == null) return

        // The inherited stores list is replaced with the new locations, not merged with the old
        // ones.
        stores.clear()
        stores.addAll(storeLocations)

        mapFragment?.getMapAsync { googleMap ->
            googleMap.clear()
            locationsMap.clear()
            locationStockAvailabilityContainer.storeLocationsContainer?.forEach { store ->
                val options = MarkerOptions()
                    .position(LatLng(store.latitude, store.longitude))
                    .title(store.name)
                    .snippet(store.address)
                    .draggable(false)

                // Availability is looked up by store id. A store with no entry is skipped
                // entirely, because return@forEach moves on to the next store, so it gets no
                // marker.
                val stockAvailability = stockMapViewModel.stockAvailabilityMap[store.id]

                stockAvailability ?: return@forEach

                // Codes are matched ignoring case: "A" gives green, "L" gives red and "N" gives
                // grey. Any other code keeps the default marker icon, but the marker is still
                // added.
                when {
                    STORE_AVAILABLE.equals(stockAvailability.availability, ignoreCase = true) -> {
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.green))
                    }
                    STORE_LOW_STOCK.equals(stockAvailability.availability, ignoreCase = true) -> {
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.red))
                    }
                    STORE_OUT_OF_STOCK.equals(stockAvailability.availability, ignoreCase = true) -> {
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.grey))
                    }
                }
                // addMarker may return null. Only real markers are recorded, so the adapter and
                // the click listener can only resolve markers placed here.
                val marker = googleMap.addMarker(options)
                if (null != marker) {
                    locationsMap[marker] = store
                }
            }
            // The camera moves after all markers are placed.
            zoomToLocation(mCurrentLocation)
        }
    }


    /**
     * Builds the contents of a store pin's popup from locationsMap and the view model. Its cached
     * product bitmap is shared by every popup.
     */
    inner class StockInfoWindowAdapter : GoogleMap.InfoWindowAdapter {

        /**
         * This is written only on the UI thread, from the pipeline callback. It stays null until a
         * decode succeeds.
         */
        private var bitmap: Bitmap? = null

        /**
         * A fresh view is inflated for every call; nothing from earlier popups is reused.
         */
        override fun getInfoContents(marker: Marker): View {
            val view = layoutInflater.inflate(R.layout.item_stock_location_info, null)
            view.findViewById<TextView>(R.id.title).text = marker.title
            // A marker that is not in locationsMap shows only its title.
            val store = locationsMap[marker] ?: return view

            val stockAvailability = stockMapViewModel.stockAvailabilityMap[store.id]

            val openingHours = view.findViewById<TextView>(R.id.store_opening_hours)
            // Hours appear only for a TradingStore with non-blank hours today. For example, hours
            // "8am - 9pm" become "Today 8am - 9pm"; otherwise the row is hidden.
            val storeOpeningHours = (store as? TradingStore)?.tradingHoursToday?.hours
            val closingTime =
                if (storeOpeningHours.isNullOrBlank()) {
                    ""
                } else {
                    "Today $storeOpeningHours"
                }

            if (closingTime.isEmpty()) {
                openingHours.visibility = View.GONE
            } else {
                openingHours.text = closingTime
                openingHours.visibility = View.VISIBLE
            }


            val stockTrafficLight = view.findViewById<ImageView>(R.id.stock_traffic_light)
            val stockTrafficLabel = view.findViewById<TextView>(R.id.stock_traffic_label)

            val stockAvailable =
                ContextCompat.getDrawable(this@StockMapActivity, R.drawable.stock_available)
            val stockLimited =
                ContextCompat.getDrawable(this@StockMapActivity, R.drawable.stock_limited)
            val stockSoldOut =
                ContextCompat.getDrawable(this@StockMapActivity, R.drawable.stock_sold_out)

            val inStockLabel = getString(R.string.in_stock)
            val limitedStockLabel = getString(R.string.limited_stock)
            val notInStockLabel = getString(R.string.not_in_stock)

            // The traffic light mirrors the marker colour codes. If availability is missing or
            // unknown, the light and the label keep their layout defaults.
            when {
                STORE_AVAILABLE.equals(
                    stockAvailability?.availability,
                    ignoreCase = true
                ) -> {
                    stockTrafficLight.background = stockAvailable
                    stockTrafficLabel.text = inStockLabel
                }
                STORE_LOW_STOCK.equals(
                    stockAvailability?.availability,
                    ignoreCase = true
                ) -> {
                    stockTrafficLight.background = stockLimited
                    stockTrafficLabel.text = limitedStockLabel
                }
                STORE_OUT_OF_STOCK.equals(
                    stockAvailability?.availability,
                    ignoreCase = true
                ) -> {
                    stockTrafficLight.background = stockSoldOut
                    stockTrafficLabel.text = notInStockLabel
                }
            }

            val productImage = view.findViewById<ImageView>(R.id.product_image)
            // If no bitmap has arrived yet, the image stays as the layout has it and a new fetch
            // starts.
            setImage(productImage)

            val productName = view.findViewById<TextView>(R.id.product_name)
            productName.text = stockMapViewModel.stockMapProduct?.productName

            // The event is logged every time the contents are built. eventLabel is the store name
            // lowercased in the default locale, or null if the store or its name is absent.
            analytics.firebaseTracker().trackEvent(
                "click_store_pin",
                Bundle().apply {
                    putString(
                            "eventLabel",
                            locationsMap[marker]?.name?.lowercase(Locale.getDefault())
                       )
                    putString("eventCategory", analyticsName.lowercase(Locale.getDefault()))
                }
            )
            return view
        }

        /**
         * Returning null lets the map draw its default popup frame around getInfoContents.
         */
        override fun getInfoWindow(marker: Marker): View? {
            return null
        }

        private fun setImage(view: ImageView) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap)
            } else {
                fetchProductImageBitmap()
            }
        }

        /**
         * Decodes the product image through Fresco into the shared bitmap. A null or empty URL
         * makes this a no-op, so popups then never show an image.
         */
        fun fetchProductImageBitmap() {
            val product = stockMapViewModel.stockMapProduct
            val imageUrl = product?.imageUrl
            if (imageUrl == null || imageUrl.isEmpty()) return

            val source =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(product?.imageUrl))
                    .setProgressiveRenderingEnabled(true).build()
            // The activity is passed as the caller context of the request.
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(source, this@StockMapActivity)
            // With CallerThreadExecutor, the subscriber runs on whichever pipeline thread delivers
            // the result. That is why the bitmap assignment is posted to the UI thread.
            dataSource.subscribe(
                object : BaseBitmapDataSubscriber() {
                    public override fun onNewResultImpl(input: Bitmap?) {
                        // The pipeline owns the bitmap it passes in, so a copy is kept instead.
                        val copy = input?.let { it.copy(it.config ?: Bitmap.Config.ARGB_8888, false) }
                        // run on UI thread
                        runOnUiThread { bitmap = copy }
                    }

                    // A failure leaves the bitmap null, so the next popup's setImage tries the
                    // fetch again.
                    public override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                        // No cleanup necessary
                    }
                },
                CallerThreadExecutor.getInstance()
            )
        }
    }

    /**
     * Tapping a popup passes the marker's store to callToStore.
     */
    protected inner class OnStockMarkerClickListener : GoogleMap.OnInfoWindowClickListener {

        override fun onInfoWindowClick(marker: Marker) {
            // This guard makes the !! below hold. Taps on unrecorded markers do nothing.
            if (!locationsMap.containsKey(marker)) return
            callToStore(locationsMap[marker]!!)
        }
    }

    /**
     * Logs the directions tap to two trackers, then opens a maps URL with the store's coordinates
     * as the destination.
     */
    internal fun navigateToStoreClicked(
        storeBranchId: String,
        latLong: Pair<*, *>
    ) {
        analytics.googleTracker().trackGAEvent(
                "Product Detail",
                "Store Directions",
                storeBranchId,
                0
        )

        // first throws if no list item has this storeBranchId. The id is expected to come from
        // that same list.
        val store = stockMapViewModel.storeStockAvailabilityItemsState.first {
            it.storeBranchId == storeBranchId
        }

        // For example, branch "123" named "Main St" is reported with storeid "TWL-123" and
        // storename "main st".
        analytics.adobeTracker().trackEvent(
            "commerce.getStoreDirections",
            commerce = mapOf("_garvatia" to mapOf(
                "getStoreDirections" to
                    mapOf(
                        "value" to 1,
                        "storeid" to "TWL-$storeBranchId",
                        "storename" to store.storeName.lowercase()
                    )
                )),
            null
        )

        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=${latLong.first}" +
                        ",${latLong.second}")
            )
            startActivity(intent)
        } catch (error: Exception) {
            Timber.e(error)
        }
    }

    /**
     * Logs the call tap, then opens the dialer with the number filled in rather than placing the
     * call.
     */
    internal fun callToStoreClicked(storeBranchId: String, phoneNumber: String) {
        analytics.googleTracker().trackGAEvent(
                "Product Detail",
                "Call Store",
                storeBranchId,
                0
        )

        try {
            val intent = Intent(Intent.ACTION_DIAL)
            // For example, "555 0100" becomes the data URI "tel:555 0100".
            intent.data = Uri.parse("tel:$phoneNumber")
            startActivity(intent)
        } catch (error: Exception) {
            Timber.e(error)
        }
    }

    internal fun showStoreSelectionScreen() {
        val storePickerIntent = Intent(this, StorePickerActivity::class.java)
        // Request code 102 is what onActivityResult matches against.
        startActivityForResult(storePickerIntent, 102)

        // This must follow the start call so the slide and fade apply to the picker's entrance.
        this.overridePendingTransition(R.anim.slide_up, R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code paired with result 1001 refreshes the view model. The same result
        // code is then set for this activity's own caller.
        if (requestCode == 102 &&
                resultCode == 1001) {
            stockMapViewModel.refreshStoreStockMap()
            setResult(1001)
        }
    }

    /**
     * Availability codes that the markers and popups compare ignoring case, so "a" counts the same
     * as "A".
     */
    private companion object {
        const val STORE_AVAILABLE = "A"
        const val STORE_LOW_STOCK = "L"
        const val STORE_OUT_OF_STOCK = "N"
    }
}
