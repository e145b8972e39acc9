/*
 * Loads deals and exposes them to the UI as a sectioned list plus a separate network state, both
 * as LiveData. getDealsList runs on the IO context and can first fetch recommended products, whose
 * category ids form an affinity list. It then fetches deals and keeps only those with a promotion
 * id. Deals that match the affinity list, pass the category product-count rule and fit the
 * configured lifetime go under a recommended header, and the rest go under an all-deals header.
 * Thresholds come from the deals configuration and fall back to empty or zero when it is absent.
 * Failures are logged, posted as an error state and, inside the main try block, also reported as
 * an analytics event.
 */
package com.synovo.deals.presentation.dealslist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldevex.engine.DYPageContext
import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.FirebaseAppErrorBuilder
import com.drateza.coreui.repositories.WeldeVexRepository
import com.drateza.middleware.extensions.asAppException
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.weldevex.DYProduct
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.networking.NetworkState
import com.synovo.deals.DealsLib
import com.synovo.deals.data.deals.DealsRepository
import com.synovo.deals.presentation.dealslist.model.DealType
import com.synovo.deals.presentation.dealslist.model.DealsListDataSection
import com.synovo.deals.presentation.dealslist.model.DealsListDealSection
import com.synovo.deals.presentation.dealslist.model.DealsListHeaderSection
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import timber.log.Timber
import kotlin.math.ceil

class DealsListViewModel(
    private val dealsRepository: DealsRepository,
    internal val weldeVexRepository: WeldeVexRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val dealsLib: DealsLib,
    private val analytics: Analytics
) : ViewModel() {

    private var dealsJob: Job? = null
    /**
     * Written only inside this class, on the main thread with setValue or from the IO coroutine
     * with postValue; observers get the read-only dealsList view.
     */
    internal val dealsListInternal = MutableLiveData<List<DealsListDataSection>>()
    val dealsList: LiveData<List<DealsListDataSection>>
        get() = dealsListInternal

    /**
     * An empty result turns the recommendation fetch off, because getDealsList checks isNotEmpty
     * before requesting products.
     */
    internal fun getWidgetId(): String {
        return dealsLib.getDealsConfiguration()?.getWidgetIdAndroid() ?: ""
    }

    /**
     * Defaults to 0 without configuration, so only offers spanning zero whole days, or ending
     * before they start, pass isDealWithinTimeRange.
     */
    private fun getMaxLifetime(): Int {
        return dealsLib.getDealsConfiguration()?.getMaxLifetime() ?: 0
    }

    /**
     * Defaults to 0 without configuration, which turns the product-count rule in
     * isDealCategoryProductCountValid off.
     */
    private fun getMinProductCount(): Int {
        return dealsLib.getDealsConfiguration()?.getMinProductCount() ?: 0
    }

    internal val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = networkStateInternal

    fun getDealsList(forceRefresh: Boolean) {
        if (forceRefresh) {
            // A forced refresh empties the list first so observers drop stale sections while the
            // loading state is shown.
            dealsListInternal.value = null
        }
        networkStateInternal.value = NetworkState.LOADING
        // Exceptions are handled by the try block below; dealsExceptionHandler only sees
        // throwables that escape it.
        viewModelScope.launch(coroutineContextProvider.getIO() + dealsExceptionHandler) {
            try {
                var affinityProducts = listOf<String>()
                if (dealsLib.getIsDealsRecommendationsEnabled() && getWidgetId().isNotEmpty()) {
                    affinityProducts = try {
                        // A timeout raises TimeoutCancellationException, which is an Exception, so
                        // a slow call or a failing one falls back to no affinity categories.
                        withTimeout(20_000) {
                            weldeVexRepository.getProductRecommendations(
                                widgetId = getWidgetId(),
                                dyAffinityContext,
                                affinityLayer = 0,
                                productCount = 40
                            )
                        }
                    } catch (e: Exception) {
                        // Each product contributes its categoryId, so affinityProducts holds
                        // category ids, and products without one are dropped.
                        listOf<DYProduct>()
                    }.mapNotNull { it.product.categoryId }
                }

                val response = dealsRepository.getDeals(20, 0)
                // When the response carries no deal list, SUCCESS_NO_DATA is posted instead.
                response.getDeals()?.let {
                    // Only deals with a non-empty promotion id are listed at all, and that id also
                    // serves as the list item id.
                    val promotionDeals = it.filterNot { deal ->
                        deal.getPromotionId().isNullOrEmpty()
                    }

                    // A deal is recommended when one of its categories with an id and a valid
                    // product count appears in the affinity list and its lifetime fits. Ranking
                    // sums productCount over every affinity-matched category of the deal. With
                    // A(5), B(3) and only A in the affinity list, the score is 5.
                    val recommendedDeals =
                        promotionDeals.filter { deal ->
                            isDealInAffinityCategoryList(
                                deal.getDealCategoryList()
                                    ?.filter { dealCategory ->
                                        !dealCategory.getCategoryId().isNullOrEmpty() &&
                                            dealCategory.getProductCount() != null &&
                                            isDealCategoryProductCountValid(dealCategory.getProductCount()!!)
                                    }?.map { dealCategory -> dealCategory.getCategoryId()!! },
                                affinityProducts
                            ) && isDealWithinTimeRange(deal)
                        }.sortedByDescending { recommendedDeal ->
                            recommendedDeal.getDealCategoryList()?.sumOf { dealCategory ->
                                if (affinityProducts.contains(dealCategory.getCategoryId() ?: ""))
                                    dealCategory.getProductCount() ?: 0
                                else 0
                            }
                        }

                    val dealsList = mutableListOf<DealsListDataSection>()
                    if (recommendedDeals.isNotEmpty()) {
                        // Index 0 puts the recommended header first, ahead of the recommended
                        // deals and the all-deals section.
                        dealsList.add(
                            0,
                            DealsListHeaderSection(
                                itemId = "Recommended For You",
                                title = "Recommended For You"
                            )
                        )
                        dealsList.addAll(recommendedDeals.map { recommendedDeal ->
                            DealsListDealSection(
                                deal = recommendedDeal,
                                itemId = recommendedDeal.getPromotionId()
                                    ?: recommendedDeal.hashCode().toString(),
                                type = DealType.RECOMMENDATION
                            )
                        })
                    }

                    // Membership uses Deal equality, so each promotion deal appears in exactly one
                    // of the two sections.
                    val allDeals = promotionDeals.filterNot { deal -> deal in recommendedDeals }

                    val allDealsListItems = allDeals.map { deal ->
                        DealsListDealSection(
                            deal,
                            deal.getPromotionId() ?: deal.hashCode().toString()
                        )
                    }

                    if (allDealsListItems.isNotEmpty()) {
                        dealsList.add(
                            DealsListHeaderSection(itemId = "All Deals", title = "All Deals")
                        )
                        dealsList.addAll(allDealsListItems)
                    }

                    // LiveData.setValue must run on the main thread, and the state is set before
                    // the list that observers read.
                    withContext(coroutineContextProvider.getMain()) {
                        // SUCCESS_NO_DATA is chosen when no deal had a promotion id, even though
                        // the response carried a list.
                        if (promotionDeals.isNotEmpty()) {
                            networkStateInternal.value = NetworkState.SUCCESS
                        } else {
                            networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                        }
                        dealsListInternal.value = dealsList
                    }
                } ?: networkStateInternal.postValue(NetworkState.SUCCESS_NO_DATA)
            } catch (e: Exception) {
                Timber.e(e)
                // postValue is used because this block is still on the IO context.
                networkStateInternal.postValue(
                    NetworkState.error(
                        title = e.asAppException().displayTitle,
                        message = "We're unable to show you any deals at present."
                    )
                )
                // Reported with the fixed code -1 and the exception message as description.
                analytics.firebaseTracker().trackEvent(
                    "app_error",
                    FirebaseAppErrorBuilder()
                        .event("fetch_deals")
                        .code(-1)
                        .description(e.message)
                        .build()
                )
            }
        }
    }

    private fun isDealInAffinityCategoryList(
        dealCategoryIds: List<String>?,
        affinityCategoryIds: List<String>?
    ): Boolean {
        // For example, deal categories [c1, c2] and affinity [c2, c9] share c2 and match, while an
        // empty or null list on either side never matches.
        return !dealCategoryIds.isNullOrEmpty()
            && !affinityCategoryIds.isNullOrEmpty()
            && dealCategoryIds.intersect(affinityCategoryIds).isNotEmpty()
    }

    private fun isDealCategoryProductCountValid(productCount: Int): Boolean {
        // A minimum of 0 accepts every count. Otherwise the count must be strictly greater, so
        // with a minimum of 3 a count of 3 fails and 4 passes.
        return if (getMinProductCount() == 0) {
            true
        } else {
            productCount > getMinProductCount()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels dealsJob only if it has been set; coroutines in viewModelScope are cancelled by
        // the ViewModel itself when it is cleared.
        dealsJob?.cancel()
    }

    /**
     * Runs on whatever thread the failure occurred on, hence postValue, and shows a fixed title
     * instead of one derived from the throwable.
     */
    private val dealsExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        Timber.e(throwable, "Deals error")
        networkStateInternal.postValue(NetworkState.error(
            title = "No deals available.",
            message = "We're unable to show you any deals at present."
        ))
    }

    private fun isDealWithinTimeRange(deal: Deal): Boolean {
        val offerStarts = deal.getOfferStarts()
        val offerEnds = deal.getOfferEnds()
        // A deal missing either date is never recommended.
        return if (offerStarts != null && offerEnds != null) {
            // Number of hours between when the offer starts and when it ends, rounded up to whole days
            val totalHours = ChronoUnit.HOURS.between(offerStarts, offerEnds)
            // For example, 25 hours gives 25/24 ≈ 1.04, which ceil raises to 2 days, so it passes
            // only if the maximum lifetime is at least 2.
            val totalDays = ceil((totalHours * 1f / 24).toDouble()).toInt()
            totalDays <= getMaxLifetime()
        } else false
    }

    companion object {
        /**
         * Shared, fixed page context passed with every recommendation request made by this
         * ViewModel.
         */
        val dyAffinityContext = DYPageContext("en_NZ", 1, JSONArray())
    }
}
