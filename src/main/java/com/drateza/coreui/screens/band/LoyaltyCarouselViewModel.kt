/*
 * Loads loyalty offers for a carousel and exposes them as view state. load stores the use case's
 * result in a state flow, and viewState maps every new value to Loading, Loaded or Empty as
 * LiveData. openOffer looks up an offer in the most recently stored result.
 */
package com.drateza.coreui.screens.band

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.drateza.coreui.screens.band.business.GetLoyaltyOffersUseCase
import com.drateza.coreui.screens.band.business.LoyaltyOffers
import com.drateza.coreui.screens.band.loyaltycarousel.LoyaltyCarouselStateMapper
import com.drateza.coreui.screens.band.model.toLoyaltyDealViewData
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class LoyaltyCarouselViewModel @Inject internal constructor(
    private val getLoyaltyOffers: GetLoyaltyOffersUseCase,
    private val mapper: LoyaltyCarouselStateMapper
) : ViewModel() {
    /**
     * null means nothing has been loaded yet. It maps to Loading, and openOffer returns null while
     * it holds.
     */
    private val offers = MutableStateFlow<LoyaltyOffers?>(null)
    /**
     * mapLatest abandons an unfinished mapping when a newer value arrives. asLiveData collects the
     * flow only while the LiveData has active observers.
     */
    val viewState: LiveData<LoyaltyCarouselViewState> = offers.mapLatest {
        toViewState(it)
    }.asLiveData()

    /**
     * Each call launches a separate coroutine that is cancelled when the view model is cleared.
     * Overlapping calls are not merged, so the result stored last wins.
     */
    fun load(layoutId: String, seeAllLabel: String?): Job = viewModelScope.launch {
        offers.value = getLoyaltyOffers(layoutId, seeAllLabel)
    }

    /**
     * Returns the first offer whose id matches, or null when nothing is loaded or no offer
     * matches.
     */
    fun openOffer(offerId: String): LoyaltyDealViewData? {
        return offers.value?.offers?.firstOrNull {
            it.offerId == offerId
        }?.toLoyaltyDealViewData()
    }

    /**
     * A loaded result with an empty offer list becomes Empty, not Loading.
     */
    private fun toViewState(loyaltyOffers: LoyaltyOffers?) = when {
        loyaltyOffers == null -> LoyaltyCarouselViewState.Loading
        loyaltyOffers.offers.isNotEmpty() -> LoyaltyCarouselViewState.Loaded(
            offers = mapper.toUiModel(loyaltyOffers.offers),
            viewAll = mapper.toUiModel(loyaltyOffers.viewAll)
        )
        else -> LoyaltyCarouselViewState.Empty
    }
}
