/*
 * The three states of loading one offer: in progress, failed with a message, or loaded with that
 * offer.
 */
package nz.co.garvatia.wow.loyalty.ui

import com.drateza.middleware.models.response.loyalty.Offer

sealed class ExploreOfferResult {
    object ExploreOfferLoading : ExploreOfferResult()
    class ExploreOfferError(val errorMessage: String) : ExploreOfferResult()
    class ExploreOfferSuccess(val offer: Offer) : ExploreOfferResult()
}
