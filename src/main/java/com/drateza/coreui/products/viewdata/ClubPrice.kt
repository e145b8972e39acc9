/*
 * Price view data for a club-exclusive offer shown to a guest: the regular price, the club price,
 * the end time and whether it can be claimed.
 */
package com.drateza.coreui.products.viewdata

data class ClubPrice(
    override val price: Float,
    val clubPrice: Float,
    val ends: String?,
    val canClaim: Boolean
) : Price
