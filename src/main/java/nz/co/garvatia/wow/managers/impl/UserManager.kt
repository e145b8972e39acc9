/*
 * Keeps one user's device-side state in SharedPreferences and mirrors it in memory: the scan
 * ("bolt") user id, the push token, the last known branch, the current-location flag, up to ten
 * recent searches, the selected stores and regions, and the shipmate flags. The init block loads
 * every value from preferences once, and each save method then updates the field and writes the
 * preference. The scan user id is created on demand through WarehouseService, and a single cached
 * observable is shared by every caller while that request is in flight. Preferred stores are
 * reconciled with the account by `syncPreferredStores`, which can push local choices through
 * WarehouseTokenizeService.
 */
package nz.co.garvatia.wow.managers.impl

import android.content.SharedPreferences
import android.text.TextUtils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.request.UpdateCustomerDto
import com.drateza.middleware.models.response.containers.ScanUserDataContainer
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.session.AppSession

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.screens.search.SearchSuggestion
import nz.co.garvatia.wow.screens.search.SearchSuggestionHistory
import nz.co.garvatia.wow.screens.search.SearchSuggestionReal

import timber.log.Timber

@Singleton
class UserManager @Inject constructor(
        private val warehouseService: WarehouseService,
        private val sharedPreferences: SharedPreferences,
        private val appSession: AppSession
) {

    companion object {

        private const val PREF_USE_CURRENT_LOCATION = "useCurrentLocation"
        private const val PREF_LAST_BRANCH_ID = "lastBranchId"
        private const val PREF_LAST_BRANCH_NAME = "lastBranchName"

        private const val PREF_FIREBASE_TOKEN = "PREF_FIREBASE_TOKEN"

        private const val BOLT_USER_ID = "boltUserId"
        private const val PREF_RECENT_SEARCHES = "recentSearchesV2"
        private const val PREF_SELECTED_STORES = "PREF_SELECTED_STORES"
        private const val PREF_SELECTED_STORE_ID_FIRST_SIX = "PREF_SELECTED_STORE_ID_FIRST_SIX"
        private const val PREF_IS_SHIPMATE_USER = "PREF_IS_SHIPMATE_USER"
        private const val PREF_IS_NEW_SHIPMATE_USER = "PREF_IS_NEW_SHIPMATE_USER"

        private const val PREF_SELECTED_STORE_REGIONS = "PREF_SELECTED_STORE_REGIONS"

        /**
         * Serialises the recent-search LRU, whose keys are upper-cased phrases or category names,
         * to and from one JSON object in preferences.
         */
        private val searchSuggestionMapAdapter: JsonAdapter<Map<String, SearchSuggestionHistory>> = MoshiHelper.moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, SearchSuggestionHistory::class.java))

        private val stringMapAdapter: JsonAdapter<Map<String, String>> = MoshiHelper.moshi.adapter(
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java))
    }

    /**
     * Every write goes through this setter, including the load in `refreshUserInfoFromPreference`,
     * so the loaded value is written back to preferences. A null or blank value removes the key
     * instead of storing an empty string.
     */
    private var boltUserId: String? = null
        @Synchronized set(value) {
            field = value
            sharedPreferences.edit()?.apply {
                if (!value.isNullOrBlank()) {
                    putString(BOLT_USER_ID, value)
                } else {
                    remove(BOLT_USER_ID)
                }
                apply()
            }
        }

    /**
     * Assigning null calls putString with a null value, which SharedPreferences treats as removing
     * the key.
     */
    var firebaseToken: String? = null
        set(value) {
            field = value
            sharedPreferences.edit()?.putString(PREF_FIREBASE_TOKEN, value)?.apply()
        }

    /**
     * Set while a scan-user request is running and cleared in both the success and error
     * callbacks, so `checkCreateScanUser` never starts a second request at the same time.
     */
    private var isFetchingBoltUserId = false
    private var isNewShipmateUser = false
    private var isShipmateUser = false

    var lastKnownBranchId: String? = null
        private set

    var lastKnownBranchName: String? = null
        private set

    /**
     * Created with `cache()`, so the network call runs once. The subscriber in
     * `checkCreateScanUser` and every later `scanUserId` caller share the same emitted container.
     */
    private var scanUserObservable: Observable<ScanUserDataContainer>? = null
    private var selectedStoreRegions: HashSet<String>? = null
    private var selectedStores: MutableMap<String, String>? = null
    private var useCurrentLocation = false
    private var warehouseTokenizeService: WarehouseTokenizeService? = null
    /**
     * Must stay declared above the init block, because `refreshRecentSearches` writes into it and
     * Kotlin runs initialisers in declaration order.
     */
    private var recentSearches = RecentItemLRU(10)

    /**
     * Each refresh reads its own keys independently. Values found in preferences replace the
     * defaults declared above, and the recent-search map gets entries added only when stored JSON
     * exists.
     */
    init {
        refreshUserInfoFromPreference()
        refreshRecentSearches()
        refreshSelectedStoresFromPreference()
        refreshSelectedStoreRegionsFromPreference()
        refreshDeviceSpecificFlags()
    }

    /**
     * Returns the stored id at once when there is one. Otherwise it starts creation if none is
     * running and maps the cached response, turning a null id into "". If no request could be
     * started, it emits "".
     */
    val scanUserId: Observable<String>
        get() {
            val currentBoltUserId = boltUserId
            if (!TextUtils.isEmpty(currentBoltUserId)) {
                return Observable.just(currentBoltUserId!!)
            }
            if (scanUserObservable == null) {
                checkCreateScanUser()
            }
            return scanUserObservable?.map { scanUserDataContainer -> scanUserDataContainer.boltUserId ?: "" }
                    ?: Observable.just("")
        }

    /**
     * The access-ordered map iterates from least to most recently used, so reversing a copy puts
     * the newest first. For example, searches A, B, C come back as C, B, A.
     */
    val searchSuggestionHistory: List<SearchSuggestionHistory>
        get() {
            val history = ArrayList(recentSearches.values)
            history.reverse()
            return history
        }

    /**
     * Returns null only after `clearCachedValues`, and otherwise a fresh list of the map keys,
     * which may be empty. HashMap keys come back in no particular order.
     */
    val selectedStoreIds: ArrayList<String>?
        get() {
            if (selectedStores == null) {
                return null
            }
            val ids = ArrayList<String>()
            selectedStores?.let { ids.addAll(it.keys) }
            return ids
        }

    /**
     * Clears only the in-memory copies and leaves preferences untouched. Afterwards
     * `selectedStoreIds` is null and `isSelectedStore` returns false until `saveSelectedStores`
     * runs, because nothing in this class reloads them.
     */
    fun clearCachedValues() {
        selectedStores = null
        selectedStoreRegions = null
    }

    @Synchronized
    private fun refreshUserInfoFromPreference() {
        boltUserId = sharedPreferences.getString(BOLT_USER_ID, null)
        lastKnownBranchId = sharedPreferences.getString(PREF_LAST_BRANCH_ID, null)
        lastKnownBranchName = sharedPreferences.getString(PREF_LAST_BRANCH_NAME, null)
        useCurrentLocation = sharedPreferences.getBoolean(PREF_USE_CURRENT_LOCATION, false)
        firebaseToken = sharedPreferences.getString(PREF_FIREBASE_TOKEN, null)
    }

    @Synchronized
    private fun refreshRecentSearches() {
        // A missing preference leaves the LRU empty. If the stored JSON cannot be parsed, both the
        // preference and the LRU are wiped, so the bad value is not read again on the next start.
        val jsonSearchHistory = sharedPreferences.getString(PREF_RECENT_SEARCHES, null) ?: return
        try {
            val storedSearches = searchSuggestionMapAdapter.fromJson(jsonSearchHistory) ?: emptyMap()
            for ((key, value) in storedSearches) {
                // Blank keys are skipped. If more than ten entries are stored, the LRU drops the
                // eldest while loading.
                if (key.isNotBlank()) {
                    recentSearches[key] = value
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error while converting string to LRU")
            removeRecentSearchesFromPref()
            recentSearches = RecentItemLRU(10)
        }
    }

    @Synchronized
    private fun refreshSelectedStoresFromPreference() {
        // Starts as an empty map, so a missing preference gives an empty selection rather than
        // null. A parser result of null, however, leaves the field null.
        selectedStores = HashMap()
        val jsonSelectedStores = sharedPreferences.getString(PREF_SELECTED_STORES, null)
        if (TextUtils.isEmpty(jsonSelectedStores)) {
            return
        }
        selectedStores = try {
            stringMapAdapter.fromJson(jsonSelectedStores!!)?.toMutableMap()
        } catch (e: Exception) {
            Timber.e(e, "Error while converting selected stores")
            removeSelectedStoresFromPref()
            HashMap()
        }
    }

    private fun refreshSelectedStoreRegionsFromPreference() {
        // Reverses the comma join in `saveSelectedStoresInPref`. The result is null when no
        // regions were saved.
        selectedStoreRegions = loadSelectedStoreRegionsFromPref()?.split(",")?.toHashSet()
    }

    private fun refreshDeviceSpecificFlags() {
        isShipmateUser = sharedPreferences.getBoolean(PREF_IS_SHIPMATE_USER, false)
        isNewShipmateUser = sharedPreferences.getBoolean(PREF_IS_NEW_SHIPMATE_USER, false)
    }

    private fun removeSelectedStoresFromPref() {
        val editor = sharedPreferences.edit()
        editor?.remove(PREF_SELECTED_STORES)
        editor?.apply()
    }

    private fun removeRecentSearchesFromPref() {
        val editor = sharedPreferences.edit()
        editor?.remove(PREF_RECENT_SEARCHES)
        editor?.apply()
    }

    fun saveIsShipmateUser(isShipmateUser: Boolean) {
        this.isShipmateUser = isShipmateUser
        // True only when the user is a shipmate and the previous flag was false. Calling with true
        // twice in a row gives true and then false, and calling with false always gives false.
        isNewShipmateUser = !isNewShipmateUser && isShipmateUser
        val editor = sharedPreferences.edit()
        editor?.putBoolean(PREF_IS_SHIPMATE_USER, this.isShipmateUser)
        editor?.putBoolean(PREF_IS_NEW_SHIPMATE_USER, isNewShipmateUser)
        editor?.apply()
    }

    fun checkCreateScanUser() {
        // Does nothing when an id already exists or a request is in flight. The request runs on
        // the io scheduler and its results arrive on the main thread.
        if (!isFetchingBoltUserId && TextUtils.isEmpty(boltUserId)) {
            isFetchingBoltUserId = true
            scanUserObservable = newScanUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .cache()
            // This subscription stores the created id through the persisting setter. Because of
            // `cache()`, it does not trigger a second network call for `scanUserId` callers.
            scanUserObservable?.subscribe({ container ->
                isFetchingBoltUserId = false
                boltUserId = container.boltUserId
            }, { throwable ->
                isFetchingBoltUserId = false
                // Dropping the failed observable lets the next `scanUserId` or
                // `checkCreateScanUser` call start a fresh request.
                scanUserObservable = null
                Timber.e(throwable, "Error while creating new Bolt User")
            })
        }
    }

    private fun newScanUser(): Observable<ScanUserDataContainer> {
        return warehouseService.createNewScanUser().toObservable()
    }

    @Synchronized
    fun saveLastKnownBranch(lastKnownBranchId: String?, lastKnownBranchName: String?) {
        val editor = sharedPreferences.edit()
        if (!lastKnownBranchId.isNullOrEmpty()) {
            this.lastKnownBranchId = lastKnownBranchId
            this.lastKnownBranchName = lastKnownBranchName
        } else {
            this.lastKnownBranchId = null
            this.lastKnownBranchName = null
        }
        editor?.putString(PREF_LAST_BRANCH_ID, lastKnownBranchId)
        editor?.putString(PREF_LAST_BRANCH_NAME, lastKnownBranchName)
        editor?.apply()
    }

    @Synchronized
    fun syncLastKnownBranchAndStoresWithLatestStoreInformation(storeLocationsContainer: StoreLocationsContainer) {
        // A null store list leaves the saved branch alone. A match needs both the id and the name,
        // so a store whose name changed makes the branch be forgotten.
        val stores = storeLocationsContainer.stores ?: return
        // Forget the last known branch when it no longer matches any of the latest stores
        if (stores.none { it.branchId == lastKnownBranchId && it.name == lastKnownBranchName }) {
            removeUserLastKnownBranchInformation()
        }
    }

    @Synchronized
    private fun removeUserLastKnownBranchInformation() {
        lastKnownBranchId = null
        lastKnownBranchName = null
        val editor = sharedPreferences.edit()
        editor?.remove(PREF_LAST_BRANCH_ID)
        editor?.remove(PREF_LAST_BRANCH_NAME)
        editor?.apply()
    }

    @Synchronized
    fun saveUseCurrentLocation(useCurrentLocation: Boolean) {
        this.useCurrentLocation = useCurrentLocation
        val editor = sharedPreferences.edit()
        editor?.putBoolean(PREF_USE_CURRENT_LOCATION, useCurrentLocation)
        editor?.apply()
    }

    fun hasLastKnownLocation(): Boolean {
        // Both the id and the name must be non-empty.
        return !(TextUtils.isEmpty(lastKnownBranchId) || TextUtils.isEmpty(lastKnownBranchName))
    }

    fun useCurrentLocation(): Boolean {
        return useCurrentLocation
    }

    /**
     * Replaces the LRU with a new empty one of size ten, so earlier references to the old map no
     * longer affect history.
     */
    fun removeSearchHistory() {
        recentSearches = RecentItemLRU(10)
        sharedPreferences.edit()?.remove(PREF_RECENT_SEARCHES)?.apply()
    }

    fun saveRecentSearch(searchSuggestion: SearchSuggestion?) {
        if (searchSuggestion == null)
            return
        var historyEntry: SearchSuggestionHistory? = null
        val realSuggestion = searchSuggestion as? SearchSuggestionReal
        val historySuggestion = searchSuggestion as? SearchSuggestionHistory

        // Cases are checked in order, and the first match wins. A real suggestion's phrase beats
        // its category, which beats its search summary term. A history suggestion's category beats
        // its phrase.
        when {
            realSuggestion?.suggestedPhrase != null ->
                historyEntry = SearchSuggestionHistory(historyPhrase = realSuggestion.suggestedPhrase)
            realSuggestion?.category != null ->
                historyEntry = SearchSuggestionHistory(historyCategory = realSuggestion.category)
            historySuggestion?.historyCategory != null ->
                historyEntry = SearchSuggestionHistory(historyCategory = historySuggestion.historyCategory)
            historySuggestion?.historyPhrase != null ->
                historyEntry = SearchSuggestionHistory(historyPhrase = historySuggestion.historyPhrase)
            realSuggestion?.searchSummary != null ->
                historyEntry = SearchSuggestionHistory(historyPhrase = realSuggestion.searchSummary?.searchTerm)
        }

        // The category name is the key when there is a category, and otherwise the phrase. A blank
        // key means nothing is saved.
        val keyword: String? = when {
            historyEntry?.historyCategory != null ->
                historyEntry.historyCategory?.name
            historyEntry?.historyPhrase != null ->
                historyEntry.historyPhrase
            else -> null
        }

        if (!keyword.isNullOrBlank() && historyEntry != null) {
            saveRecentSearch(keyword, historyEntry)
        }
    }

    private fun saveRecentSearch(key: String, searchSuggestion: SearchSuggestionHistory) {
        // Upper-casing with Locale.ROOT makes "tv" and "TV" one entry. Putting an existing key
        // also moves it to the most recent position, and an eleventh distinct key evicts the least
        // recently used one.
        recentSearches[key.uppercase(Locale.ROOT)] = searchSuggestion
        var jsonSearchHistory: String? = null
        try {
            jsonSearchHistory = searchSuggestionMapAdapter.toJson(recentSearches)
        } catch (e: Exception) {
            Timber.e(e, "Error while saving recent searches in preference")
        }
        sharedPreferences.edit()?.apply {
            // If serialisation failed or produced blank text, the preference is removed rather
            // than left holding older history.
            if (!jsonSearchHistory.isNullOrBlank()) {
                putString(PREF_RECENT_SEARCHES, jsonSearchHistory)
            } else {
                remove(PREF_RECENT_SEARCHES)
            }
            apply()
        }
    }

    /**
     * The map stores each id as both key and value, so it works as a set. Regions are replaced
     * even when `storesIds` is null, and a null list leaves an empty selection. The account is
     * updated only when the user is logged in and `ignoreRemoteCall` is false. After saving to
     * preferences, the method posts a StoreSelectionChangeEvent.
     */
    fun saveSelectedStores(storesIds: ArrayList<String>?, regions: HashSet<String>?, ignoreRemoteCall: Boolean = false) {
        selectedStores = HashMap()
        selectedStoreRegions = regions
        if (storesIds != null) {
            storesIds.forEach {
                selectedStores?.put(it, it)
            }
            if (!ignoreRemoteCall && appSession.isLoggedIn) {
                saveSelectedStoresRemotely(storesIds)
            }
        }
        saveSelectedStoresInPref()
        RxEventBus.getInstance().post(RxEvents.StoreSelectionChangeEvent())
    }

    fun saveFirstSixSelectedStoreIdsIfThereAreInPref(branchIds: String) {
        with(sharedPreferences.edit()) {
            if (branchIds.isNotBlank()) {
                putString(PREF_SELECTED_STORE_ID_FIRST_SIX, branchIds)
            } else {
                this?.remove(PREF_SELECTED_STORE_ID_FIRST_SIX)
            }
            this?.apply()
        }
    }

    /**
     * Takes at most `maxAmount` ids in their list order and joins them. For example, [a, b, c]
     * with 2 and "," gives "a,b", and an empty list gives "". A negative `maxAmount` makes
     * `subList` throw.
     */
    fun getFirstSeveralBranchIdsFromList(branchIdList: List<String>, maxAmount: Int, separator: String): String {
        val firstIds = branchIdList.subList(0, minOf(branchIdList.count(), maxAmount))
        return firstIds.joinToString(separator = separator) { it }
    }

    fun loadSelectedStoreIdsFromPref(): String? {
        return sharedPreferences.getString(PREF_SELECTED_STORE_ID_FIRST_SIX, null)
    }

    fun loadSelectedStoreRegionsFromPref(): String? {
        return sharedPreferences.getString(PREF_SELECTED_STORE_REGIONS, null)
    }

    /**
     * Returns false for a null location, a null branch id, or a selection cleared by
     * `clearCachedValues`.
     */
    fun isSelectedStore(location: StoreLocation?): Boolean {
        val branchId = location?.branchId ?: return false
        return selectedStores?.get(branchId) != null
    }

    private fun saveSelectedStoresInPref() {
        var jsonSelectedStores: String? = null
        try {
            jsonSelectedStores = stringMapAdapter.toJson(selectedStores)
        } catch (e: Exception) {
            Timber.e(e, "Error while saving recent searches in preference")
        }
        sharedPreferences.edit()?.apply {
            if (!jsonSelectedStores.isNullOrEmpty()) {
                putString(PREF_SELECTED_STORES, jsonSelectedStores)
            } else {
                remove(PREF_SELECTED_STORES)
            }

            // Regions are stored comma-joined so `refreshSelectedStoreRegionsFromPreference` can
            // split them back. For example, {North, South} is stored as "North,South" or
            // "South,North", since HashSet order is unspecified. An empty set removes the key.
            if (selectedStoreRegions != null && selectedStoreRegions?.isNotEmpty() == true) {
                val selectedStores = selectedStoreRegions?.joinToString(",") ?: ""
                putString(PREF_SELECTED_STORE_REGIONS, selectedStores)
            } else {
                remove(PREF_SELECTED_STORE_REGIONS)
            }

            apply()
        }
    }

    /**
     * Local ids are read before the login check, and logged-out users are never synced. When
     * neither side has ids, nothing happens.
     */
    fun syncPreferredStores(remotePreferredBranchIds: List<String>?) {
        val localPreferredBranchIds = selectedStoreIds
        if (!appSession.isLoggedIn) {
            return
        }
        if (remotePreferredBranchIds.isNullOrEmpty() && (localPreferredBranchIds.isNullOrEmpty())) {
            return
        }

        Timber.d("Remote preferredBranchId values [$remotePreferredBranchIds]")
        Timber.d("Local preferredBranchId values [$localPreferredBranchIds]")

        // Ids are compared as sets, so remote [1, 2] and local [2, 1] count as equal and nothing
        // is written. Remote [1] against local [2] replaces the local selection.
        if (!remotePreferredBranchIds.isNullOrEmpty()) {
            // Remote values win so the user sees the same stores across the account
            val areRemoteAndLocalPreferredStoresIdsSame = (!localPreferredBranchIds.isNullOrEmpty() && remotePreferredBranchIds.toHashSet() == localPreferredBranchIds.toHashSet())
            if (!areRemoteAndLocalPreferredStoresIdsSame) {
                // `ignoreRemoteCall` stops the values that just came from the server being sent
                // back to it. Regions are reset to an empty set, which removes the regions
                // preference.
                saveSelectedStores(ArrayList(remotePreferredBranchIds), ignoreRemoteCall = true, regions = hashSetOf())
                Timber.d("Local preferredBranchIds updated to match remote values [$remotePreferredBranchIds]")
            }
        } else {
            // If local values exist then save to the remote...
            Timber.d("PreferredBranchId only local, saving to remote - [$localPreferredBranchIds]")
            // Reached only when the remote list is empty and the local list is not.
            saveSelectedStoresRemotely(localPreferredBranchIds ?: emptyList())
        }
    }

    /**
     * Looks up the tokenize service from the application the first time and then keeps it. If it
     * is still null, no request is made and no error is logged.
     */
    fun saveSelectedStoresRemotely(latestStoreIds: List<String>) {
        if (this.warehouseTokenizeService == null) {
            warehouseTokenizeService = WarehouseApp.instance?.warehouseTokenizeService
        }

        warehouseTokenizeService?.updateCustomer(generateUpdateCustomerRequestBodyForPreferredStores(latestStoreIds))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ response ->
                    Timber.d("User preferred stores updated in API using local preferredBranchIds values [$latestStoreIds]")
                    // The response of a successful update is handed to the login manager.
                    WarehouseApp.instance?.loginManager?.saveLoginResponse(response)
                }, { throwable ->
                    Timber.e(throwable)
                })
    }

    /**
     * A null list produces a request body built with the default constructor.
     */
    private fun generateUpdateCustomerRequestBodyForPreferredStores(selectedStores: List<String>?): UpdateCustomerDto {
        if (selectedStores != null) {
            return UpdateCustomerDto(preferredBranchIds = selectedStores)
        }

        return UpdateCustomerDto()
    }

    /**
     * The constructor flag true makes the map ordered by access, and 16 and 0.75 are the usual
     * capacity and load factor. `removeEldestEntry` runs after each put, so the size never stays
     * above `cacheSize`.
     */
    class RecentItemLRU(private val cacheSize: Int) : LinkedHashMap<String, SearchSuggestionHistory>(16, 0.75f, true) {

        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, SearchSuggestionHistory>?): Boolean {
            return size > cacheSize
        }
    }

    /**
     * Only the product id and image url can be read from outside, yet data-class equality and
     * hashing still use all five fields.
     */
    data class RecentlyViewedProduct(
            val productId: String,
            val productImageUrl: String,
            private val productName: String?,
            private val productColour: String?,
            private val productSize: String?
    ) {
        /**
         * Callback for a click on one recently viewed product.
         */
        interface IRecentlyViewedProductClickListener {
            fun onRecentlyViewedProductClicked(product: RecentlyViewedProduct)
        }
    }
}
