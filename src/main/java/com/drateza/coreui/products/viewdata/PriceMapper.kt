/*
 * Maps a PriceInfo to one Price view type: sale, guest club, member or list price. The choice
 * depends on which price fields are present and whether the session is logged in. toViewData picks
 * the case, and the private builders fill in the fields, derive a missing saving and format the
 * expiry time.
 */
package com.drateza.coreui.products.viewdata

import com.drateza.middleware.models.response.containers.PriceInfo
import com.drateza.middleware.session.AppSession
import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime

class PriceMapper(private val appSession: AppSession) {

    /**
     * Order matters here. A generic sale wins first. Next, a club price above the current price
     * falls back to the sale form, so price 4 with club price 5 gives a SalePrice. Guest and
     * member are exact opposites, so a club offer always reaches one of them. The elvis turns a
     * null from those builders into a list price.
     */
    fun toViewData(priceInfo: PriceInfo): Price =
        when {
            isGenericSale(priceInfo) -> genericSalePrice(priceInfo)
            else -> when {
                // non-club sale price is better than the club exclusive price
                isClubExclusive(priceInfo) && isSaleDiscountBetter(priceInfo) -> genericSalePrice(priceInfo)

                // is a guest
                isClubExclusive(priceInfo) && isGuest() -> clubPriceForGuest(priceInfo)
                // is a member
                isClubExclusive(priceInfo) && isMember() -> clubPriceForMember(priceInfo)

                else -> genericListPrice(priceInfo)
            }
        } ?: genericListPrice(priceInfo)

    private fun isGuest(): Boolean = !appSession.isLoggedIn

    private fun isMember(): Boolean = appSession.isLoggedIn

    /**
     * A sale means at least one of was price, saving or expiry is set, and neither club price
     * field is set.
     */
    private fun isGenericSale(info: PriceInfo): Boolean =
        info.marketClubExclusivePrice == null
                && info.nonMarketClubExclusivePrice == null
                && (info.wasPrice != null || info.savings != null || info.expiryDateTime != null)

    /**
     * A zero or negative club price counts as no club offer.
     */
    private fun isClubExclusive(info: PriceInfo) = (info.marketClubExclusivePrice?.takeIf { it > 0 } != null)

    private fun isSaleDiscountBetter(info: PriceInfo) = (info.marketClubExclusivePrice?.takeIf { it > info.price } != null)

    private fun genericListPrice(info: PriceInfo) = ListPrice(info.price)

    private fun genericSalePrice(info: PriceInfo) =
        SalePrice(
            price = info.price,
            save = info.savings ?: info.wasPrice?.minus(info.price),
            ends = getFormattedDateTimeExcludingMidnightTime(info.expiryDateTime)
        )

    private fun clubPriceForGuest(info: PriceInfo): ClubPrice? =
        info.marketClubExclusivePrice?.let { clubPrice ->
            ClubPrice(
                price = info.price,
                clubPrice = clubPrice,
                ends = getFormattedDateTimeExcludingMidnightTime(info.expiryDateTime),
                canClaim = info.canClaim
            )
        }

    private fun clubPriceForMember(info: PriceInfo): MemberPrice? =
        info.marketClubExclusivePrice?.let { clubPrice ->
            MemberPrice(
                price = clubPrice,
                nonClubPrice = info.nonMarketClubExclusivePrice?.toFloat() ?: info.price,
                save = info.savings ?: info.wasPrice?.minus(info.price),
                ends = getFormattedDateTimeExcludingMidnightTime(info.expiryDateTime),
                canClaim = info.canClaim
            )
        }
}
