/*
 * Declares one suspend call that loads a deals list, where callers may leave out either filter.
 */
package com.drateza.coreui.repositories.deals

import com.drateza.middleware.models.response.deals.DealsListResponse

interface DealsRepository {
    /**
     * Both arguments default to null.
     */
    suspend fun getDeals(limit: Int? = null, marketClubExclusive: String? = null): DealsListResponse
}
