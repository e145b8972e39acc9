/*
 * Shows every store as a pin on a map and can open on one chosen branch. onCreate takes the branch
 * id from the launching intent, or else from saved state, and onSaveInstanceState writes it back
 * so it survives recreation. init attaches the info-window adapter and click listener once the map
 * is ready, then starts a single observation of the view model's store list. Each emission
 * replaces the cached stores and calls showData, which rebuilds the markers and fills
 * locationsMap. It then either opens the target branch's info window or zooms to mCurrentLocation.
 */
package nz.co.garvatia.wow.screens.stores

import android.os.Bundle
import androidx.activity.viewModels
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.synovo.common.extensions.lower
import com.synovo.stores.data.Store
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import timber.log.Timber

/**
 * View the stores displayed on a map
 */
@AndroidEntryPoint(AbstractBaseMapActivity::class)
internal class StoresMapActivity : Hilt_StoresMapActivity() {

    private lateinit var adapter: StoreInfoWindowAdapter

    private val viewModel: StoresMapViewModel by viewModels()

    override val analyticsName = "Store finder"

    private val pageType = "store finder"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent extra wins; the saved bundle is read only when the intent has no such extra.
        targetBranchId =
            intent?.getStringExtra(KEY_SELECTED_BRANCH_ID) ?: savedInstanceState?.getString(
                KEY_SELECTED_BRANCH_ID,
            )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written for a null id, so after a restore the lookup in onCreate yields null
        // again.
        targetBranchId?.let { outState.putString(KEY_SELECTED_BRANCH_ID, targetBranchId) }
    }

    override fun init() {
        super.init()

        val listener = OnStoreMarkerClickListener()
        adapter = StoreInfoWindowAdapter()
        // The listener and adapter are attached only when the map is ready, which may happen after
        // fetchStoreListings has begun.
        mapFragment?.getMapAsync { googleMap ->
            googleMap.setOnInfoWindowClickListener(listener)
            googleMap.setInfoWindowAdapter(adapter)
        }

        fetchStoreListings()
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsName.lower(),
            this,
            Bundle().apply { putString("pageType", pageType) },
        )
    }

    /**
     * Loads the store list once from the view model and shows it on the map.
     */
    private fun fetchStoreListings() {
        // Skips when a fetch is under way or stores are already cached, so repeated init calls add
        // no second observer.
        if (isStoresFetching || stores.isNotEmpty()) return

        isStoresFetching = true

        // Each later emission runs this block again and replaces the cached list as a whole.
        viewModel.stores.observe(this) { stores ->
            isStoresFetching = false
            this@StoresMapActivity.stores.clear()
            this@StoresMapActivity.stores.addAll(stores)

            try {
                showData(stores)
            } catch (e: Exception) {
                Timber.e(e, "Error while showing store data")
            }
        }
    }

    /**
     * Shows the stores as markers on the map and selects the target branch, if any.
     *
     * @param storeLocations list of all store locations
     */
    private fun showData(storeLocations: List<Store>) {
        mapFragment?.getMapAsync { map ->

            map.clear()
            locationsMap.clear()

            storeLocations.forEach { store ->
                val markerOptions = MarkerOptions()
                    .position(LatLng(store.latitude, store.longitude))
                    .title(store.name)
                    .snippet(store.address)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_store_pin))
                    .draggable(false)
                val marker = map.addMarker(markerOptions)
                // A null marker gives its store no entry, so that store can never be selected
                // below.
                marker?.let { mark -> locationsMap[mark] = store }
            }

            targetBranchId?.let {
                // Picks the first store whose id matches; with no match, control falls through to
                // the zoom at the end.
                val targetStore = storeLocations.firstOrNull { store -> store.id == targetBranchId }
                if (targetStore != null) {

                    onStoreLocationSelected(targetStore.latitude, targetStore.longitude)

                    val selectedMarkers =
                        locationsMap.filterValues { store -> store == targetStore }
                    val selectedMarker = selectedMarkers.keys.firstOrNull()
                    selectedMarker?.let {
                        it.showInfoWindow()
                        // Returns from the map callback and skips the final zoom. For example,
                        // with targetBranchId "B" and a marker for store B, the camera moves to B
                        // and its window opens.
                        return@getMapAsync
                    }
                }
            }

            // Reached when there is no target id, no matching store, or no marker for it.
            zoomToLocation(mCurrentLocation)
        }
    }

    override fun getMapContentLayoutId() = R.layout.activity_stores_map

    companion object {
        /**
         * The same key serves both the intent extra and the saved-state entry.
         */
        internal const val KEY_SELECTED_BRANCH_ID = "key_selected_branch_id"
    }
}
