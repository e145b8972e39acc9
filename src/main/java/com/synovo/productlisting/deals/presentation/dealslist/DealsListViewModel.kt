/*
 * Loads deals from the repository on a background dispatcher and publishes them as a sectioned
 * list plus a loading, success or error state through two LiveData streams. getDealsList filters
 * the deals, builds a "Recommended For You" block from deals whose categories overlap a
 * recommended category list, puts every other deal under "All Deals", then switches to the main
 * context to publish both results. Configuration read through DealsLib decides which deals qualify
 * by lifetime and product count. Exceptions become error states, and the catch path also sends an
 * analytics event.
 */
package com.synovo.productlisting.deals.presentation.dealslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.deals.DealsRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.synovo.productlisting.deals.DealsLib
import com.synovo.productlisting.deals.presentation.dealslist.model.DealType
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDataSection
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListDealSection
import com.synovo.productlisting.deals.presentation.dealslist.model.DealsListHeaderSection
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber
import javax.inject.Inject

@HiltViewModel
class DealsListViewModel @Inject constructor(
    private val dealsRepository: DealsRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val dealsLib: DealsLib,
    private val analytics: Analytics,
) : ViewModel() {

    companion object

    private var dealsJob: Job? = null

    /**
     * Written only by this class. Callers observe dealsList, which exposes the same object as
     * read-only LiveData; null means no list is loaded.
     */
    internal val dealsListInternal = MutableLiveData<ArrayList<DealsListDataSection>?>()
    val dealsList: LiveData<ArrayList<DealsListDataSection>?> get() = dealsListInternal

    internal val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> get() = networkStateInternal

    /**
     * Receives throwables that escape the try/catch in getDealsList, including non-Exception
     * throwables. It uses postValue because it can run off the main thread.
     */
    private val dealsExceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, e ->
        Timber.e(e, "Deals error")
        networkStateInternal.postValue(NetworkState.error("No deals available.", "We're unable to show you any deals at present."))
    }

    private val widgetId
        get() = dealsLib.getDealsConfiguration()?.widgetIdAndroid ?: ""

    /**
     * With no configuration this is 0, so isDealWithinTimeRange rejects any deal whose offer
     * window rounds up to one day or more.
     */
    private val maxLifetime
        get() = dealsLib.getDealsConfiguration()?.maxLifetime ?: 0

    private val minProductCount
        get() = dealsLib.getDealsConfiguration()?.minProductCount ?: 0

    /**
     * Sets LiveData with .value before launching, so it must be called on the main thread.
     * forceRefresh first clears the list so observers drop stale sections.
     */
    fun getDealsList(forceRefresh: Boolean) {
        forceRefresh.let {
            if (it)
                dealsListInternal.value = null
        }

        networkStateInternal.value = NetworkState.LOADING
        viewModelScope.launch(coroutineContextProvider.io + dealsExceptionHandler) {
            try {
                var weldeVexCategories: List<String> = emptyList()

                // Checking if the dor widget is enabled or not
                if (dealsLib.getIsDealsRecommendationsEnabled() && widgetId.isNotEmpty()) {
                    Timber.tag("DyApiLogger")
                        .d("Deals PLP DY has been commented out until replaced with DY api")
                }
                // Deals without a promotionId are dropped. When deals is null the block is skipped
                // and SUCCESS_NO_DATA is posted instead.
                dealsRepository.getDeals().deals?.filter { !it.promotionId.isNullOrEmpty() }?.let { activeDeals ->
                    val resultList = arrayListOf<DealsListDataSection>()

                    //  Keep the deals within the time range whose valid categories match the recommended categories,
                    //  ordered by the product count in the recommended categories
                    val featuredDeals = activeDeals.filter { deal ->
                        val dealCategoryIds = deal.dealCategoryList
                            ?.filter { !it.categoryId.isNullOrEmpty() && it.productCount != null && isDealCategoryProductCountValid(it.productCount!!) }
                            ?.mapNotNull { it.categoryId }
                        // A deal is featured only if at least one qualifying category id is
                        // recommended and its offer window fits maxLifetime.
                        isDealInCategoryList(dealCategoryIds, weldeVexCategories) && isDealWithinTimeRange(deal)
                    }.sortedByDescending { deal ->
                        deal.dealCategoryList?.sumBy {
                            // Ranking counts only recommended categories. For example, counts 4
                            // and 7 in recommended categories plus 10 elsewhere give a score of
                            // 11.
                            if (weldeVexCategories.contains(it.categoryId ?: "")) it.productCount ?: 0 else 0
                        }
                    }

                    //  Recommended For You
                    if (featuredDeals.isNotEmpty()) {
                        resultList.add(0, DealsListHeaderSection("Recommended For You", "Recommended For You"))
                        resultList.addAll(featuredDeals.map {
                            // promotionId is non-empty after the earlier filter, so the hash
                            // fallback is not reached here.
                            DealsListDealSection(it, it.promotionId ?: it.hashCode().toString(), DealType.RECOMMENDATION)
                        })
                    }

                    //  All Deals
                    val dealSection = activeDeals.filter { it !in featuredDeals }.map {
                        DealsListDealSection(it, it.promotionId ?: it.hashCode().toString())
                    }
                    if (dealSection.isNotEmpty()) {
                        resultList.add(DealsListHeaderSection("All Deals", "All Deals"))
                        resultList.addAll(dealSection)
                    }

                    // setValue needs the main thread. The state is set before the list, and an
                    // empty list is still published when there are no active deals.
                    withContext(coroutineContextProvider.main) {
                        if (activeDeals.isNotEmpty()) {
                            networkStateInternal.value = NetworkState.SUCCESS
                        } else {
                            networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                        }

                        dealsListInternal.value = resultList
                    }
                } ?: networkStateInternal.postValue(NetworkState.SUCCESS_NO_DATA)
            } catch (e: Exception) {
                Timber.e(e)

                val appException = e.asAppException()
                networkStateInternal.postValue(NetworkState.error(appException.displayTitle, "We're unable to show you any deals at present."))
                // Reports the failure as an app_error event for fetch_deals with code -1 and the
                // exception message.
                analytics.firebaseTracker().trackEvent("app_error", FirebaseAppErrorBuilder().event("fetch_deals").code(-1).description(e.message).build())
            }
        }
    }

    /**
     * Returns true only when both lists are non-empty and share at least one id.
     */
    private fun isDealInCategoryList(dealCategoryIds: List<String>?, weldeVexCategoryList: List<String>?): Boolean {
        return when {
            dealCategoryIds.isNullOrEmpty() -> false
            weldeVexCategoryList.isNullOrEmpty() -> false
            dealCategoryIds.intersect(weldeVexCategoryList!!).isNotEmpty() -> true
            else -> false
        }
    }

    private fun isDealCategoryProductCountValid(productCount: Int): Boolean {
        if (minProductCount == 0) {
            return true
        }
        // The comparison is strict: with minProductCount 5, a count of 5 fails and 6 passes. A
        // minimum of 0 accepts every count.
        return productCount.let { it > minProductCount }
    }

    override fun onCleared() {
        super.onCleared()
        dealsJob?.cancel()
    }

    private fun isDealWithinTimeRange(deal: Deal): Boolean {
        val start = deal.offerStarts
        val end = deal.offerEnds

        if (start == null || end == null) return false
        else {
            // Hours are converted to days and rounded up. A 50-hour offer gives 50/24 ≈ 2.08,
            // which becomes 3, so it is kept only when maxLifetime is at least 3.
            val totalDays = start.until(end, ChronoUnit.HOURS).toFloat().div(24)
            if (ceil(totalDays).toInt() > maxLifetime) return false
        }

        return true
    }
}
