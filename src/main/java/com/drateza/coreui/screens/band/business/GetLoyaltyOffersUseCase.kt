package com.drateza.coreui.screens.band.business

import com.drateza.coreui.repositories.LoyaltyRepository
import javax.inject.Inject
import timber.log.Timber

/**
 * Loads the offers of the loyalty band laid out as layoutId. A failed load gives no offers.
 */
class GetLoyaltyOffersUseCase @Inject constructor(private val loyaltyRepository: LoyaltyRepository) {

    /**
     * seeAllLabel, when given, labels the link to all offers.
     */
    suspend operator fun invoke(layoutId: String, seeAllLabel: String?): LoyaltyOffers {
        val offers = try {
            loyaltyRepository.getLoyaltyBandDataForLayoutId(layoutId).loyaltyBand?.tiles.orEmpty()
                .flatMap { it.content?.offers.orEmpty() }
        } catch (e: Exception) {
            Timber.e(e, "Error loading loyalty offers")
            emptyList()
        }
        return LoyaltyOffers(offers, seeAllLabel?.let { Cta(it, null) })
    }
}
