package com.drateza.coreui.repositories.deals

interface DealsRepository {
    /**
     * Both arguments default to null, and the result is typed only as Any.
     */
    suspend fun getDeals(limit: Int? = null, filter: String? = null): Any
}
