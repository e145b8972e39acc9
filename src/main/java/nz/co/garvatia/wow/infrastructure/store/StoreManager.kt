/*
 * Keeps the store locations fetched from the middleware in memory and answers store questions from
 * that copy. getStoreLocations and the storeLocations Single fetch only when the copy holds no
 * stores, while silentFetchStoreLocations and fetchStoresCoroutines fetch on every call. Each
 * fetch also records the branch ids, which filterInvalidSelectedStoreIds uses to drop unknown ids
 * and save the user's selection again. The lookup methods return null or false until a fetch has
 * filled the copy.
 */
package nz.co.garvatia.wow.infrastructure.store

import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.services.MiddlewareApi
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.rx2.rxSingle
import nz.co.garvatia.wow.managers.impl.UserManager
import timber.log.Timber

@Singleton
class StoreManager @Inject constructor(
    private val middlewareApi: MiddlewareApi,
    private val userManager: UserManager
) {

    /**
     * Null until the first successful fetch; only the fetch methods in this class assign it.
     */
    var storeLocationsContainer: StoreLocationsContainer? = null
        private set
    /**
     * Branch ids of the cached stores with null ids dropped, replaced together with the container
     * on each fetch.
     */
    private var allBranchIds: List<String>? = null

    val storeLocations: Single<StoreLocationsContainer>
        get() = rxSingle { getStoreLocations() }

    suspend fun getStoreLocations(): StoreLocationsContainer {
        val storesLocationsContainer = storeLocationsContainer

        // Fetches when the cache or its store list is null or empty, so an empty response is
        // fetched again on the next call; a failing fetch throws and leaves the cache as it was.
        if (storesLocationsContainer?.stores == null || storesLocationsContainer.stores!!.isEmpty()) {
            storeLocationsContainer = middlewareApi.fetchStores().also {
                Timber.d("STORES - Fetched from Middleware")
                allBranchIds = it.stores?.mapNotNull { sl -> sl.branchId }
            }
        } else {
            Timber.d("STORES - Returned from in-memory cache")
        }

        // Not null here, because the fetch branch has just assigned it.
        return storeLocationsContainer!!
    }

    // Refreshes the stores in the background and syncs the user's last known branch and selected stores with them
    suspend fun silentFetchStoreLocations() {
        // Errors are logged and not rethrown, so the old cache stays in place.
        try {
            val container = middlewareApi.fetchStores()
            Timber.d("STORES - Fetched from Middleware (silently)")
            storeLocationsContainer = container
            allBranchIds = container.stores?.mapNotNull { sl -> sl.branchId }

            // Runs after the cache is replaced, so the sync works from the new stores.
            userManager.syncLastKnownBranchAndStoresWithLatestStoreInformation(container)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun filterInvalidSelectedStoreIds(selectedStoreIds: Collection<String>): List<String> {
        // With no ids, or no fetched store data yet, the input comes back unchanged.
        if (selectedStoreIds.isNotEmpty()
            && (storeLocationsContainer != null || !allBranchIds.isNullOrEmpty())) {
            val filteredSelectedStoreIds = selectedStoreIds.filter {
                allBranchIds?.contains(it) == true
            }

            // Invalid store ids were filtered out
            if (filteredSelectedStoreIds.toHashSet() != selectedStoreIds.toHashSet()) {
                storeLocationsContainer?.stores?.let { stores ->
                    userManager.saveSelectedStores(
                        storesIds = ArrayList(filteredSelectedStoreIds),
                        // Regions of the remaining stores, replacing the stored ones
                        regions = HashSet(stores.filter {
                            filteredSelectedStoreIds.contains(it.branchId)
                        }.mapNotNull {
                            it.region
                        }.toSet())
                    )
                }
            }

            // Example: ids [A, X] with known branches [A, B] return [A] and save A with its
            // region.
            return filteredSelectedStoreIds
        } else {
            return selectedStoreIds.toList() // No validation performed
        }
    }

    fun getStoreNamesForStoreIds(selectedStoreIds: ArrayList<String>): List<String>? {
        // Null when no stores are cached; null names are dropped, so the list can be shorter than
        // the ids.
        return storeLocationsContainer?.stores
            ?.filter { selectedStoreIds.contains(it.branchId) }
            ?.mapNotNull { it.name }
    }

    fun isStoreClickAndCollectEnabled(branchId: String): Boolean {
        // An unknown branch, no cache or a null flag all give false.
        return storeLocationsContainer?.stores?.firstOrNull {
                it.branchId == branchId
            }?.availableForClickAndCollect ?: false
    }

    fun isStoreSameDayClickAndCollectEnabled(branchId: String): Boolean {
        return storeLocationsContainer?.stores?.firstOrNull {
                it.branchId == branchId
            }?.availableForSameDayClickAndCollect ?: false
    }

    suspend fun fetchStoresCoroutines(): StoreLocationsContainer {
        try {
            // Fetches on every call, even when stores are already cached.
            storeLocationsContainer = middlewareApi.fetchStores().also {
                allBranchIds = it.stores?.mapNotNull { sl -> sl.branchId }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        // On failure returns the previous cache, or an empty container if none was ever fetched.
        return storeLocationsContainer ?: StoreLocationsContainer()
    }
}
