/*
 * Price view data for a logged-in member, where price holds the club price and nonClubPrice holds
 * the price paid otherwise.
 */
package com.drateza.coreui.products.viewdata

data class MemberPrice(
    override val price: Float,
    val nonClubPrice: Float,
    val save: Float?,
    val ends: String?,
    val canClaim: Boolean
) : Price
