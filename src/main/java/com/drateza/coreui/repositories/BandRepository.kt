package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.bands.BandPageResponse
import com.drateza.middleware.services.MiddlewareApi

interface BandRepository {
    /**
     * The bands of the page named pageName; a null lookAhead asks for no look-ahead.
     */
    suspend fun fetchMasterContent(pageName: String, lookAhead: String?): BandPageResponse
}

class BandRepositoryImpl(private val middlewareApi: MiddlewareApi) : BandRepository {
    override suspend fun fetchMasterContent(pageName: String, lookAhead: String?) =
        middlewareApi.fetchMasterContent(pageName, lookAhead)
}
