/*
 * Loads the wallet loyalty band and exposes the offer matching selectedOfferId as a loading, error
 * or success state. Assigning a different non-null id starts getWalletOffers. That method fetches
 * on the IO context, takes the offers of the first tile that has any, and posts the matching offer
 * or an error.
 */
package nz.co.garvatia.wow.loyalty.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.drateza.coreui.repositories.LoyaltyRepository
import com.drateza.middleware.models.response.bands.LoyaltyTile
import com.drateza.middleware.models.response.loyalty.Offer
import com.drateza.middleware.networking.CoroutineContextProvider

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class LoyaltyOloViewModel @Inject constructor(
    private val loyaltyRepository: LoyaltyRepository,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    private val walletLayoutId = "wallet"

    private val exploreOfferLiveDataStateInternal = MutableLiveData<ExploreOfferResult>()
    val exploreOfferLiveDataState: LiveData<ExploreOfferResult>
        get() = exploreOfferLiveDataStateInternal

    var selectedOfferId: String? = null
        set(value) {
            if (field != value) {
                field = value
                if (value != null) getWalletOffers()
            }
        }

    private fun getWalletOffers() {
        // ExploreOfferLoading is a single object, so this equality check skips a new fetch while
        // one is in flight. An id set in the meantime is still honoured, because the match below
        // reads selectedOfferId only after the fetch returns.
        if (exploreOfferLiveDataStateInternal.value == ExploreOfferResult.ExploreOfferLoading) {
            return
        }

        exploreOfferLiveDataStateInternal.value = ExploreOfferResult.ExploreOfferLoading
        viewModelScope.launch {
            try {
                val bandData = withContext(coroutineContextProvider.io) {
                    loyaltyRepository.getLoyaltyBandDataForLayoutId(walletLayoutId)
                }
                val walletTiles = bandData.loyaltyBand?.tiles
                val offerList = walletTiles?.let { tiles -> processRewardsAndOffersSectionData(tiles) }
                val offer = offerList?.firstOrNull() { offer -> offer.offerId == selectedOfferId }
                if (offer != null) {
                    exploreOfferLiveDataStateInternal.value = ExploreOfferResult.ExploreOfferSuccess(offer)
                    // Setting the id to null goes through the setter without fetching, so the same
                    // id can be selected again later; after an error the id stays, so assigning it
                    // again does not retry.
                    selectedOfferId = null
                } else {
                    exploreOfferLiveDataStateInternal.value = ExploreOfferResult.ExploreOfferError("Offer not found.")
                }
            } catch (t: Throwable) {
                // Any failure becomes an error state, using the exception message when there is
                // one.
                exploreOfferLiveDataStateInternal.value = ExploreOfferResult.ExploreOfferError(t.message ?: "Unable to retrieve offer information.")
            }
        }
    }

    private fun processRewardsAndOffersSectionData(walletRewardsAndOffersTiles: List<LoyaltyTile>): List<Offer> {
        // If no tile has offers, indexOfFirst gives -1, getOrNull returns null, and the result is
        // an empty list.
        val walletRewardsAndOffersTileIndex = walletRewardsAndOffersTiles.indexOfFirst {
            it.content?.offers?.size ?: 0 > 0
        }
        val rewardsAndOffersData =
            walletRewardsAndOffersTiles.getOrNull(walletRewardsAndOffersTileIndex)?.content

        return rewardsAndOffersData?.offers ?: arrayListOf()
    }
}
