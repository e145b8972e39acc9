/*
 * Suburb search: the interface takes a query and a result limit, and the implementation passes
 * both straight to MiddlewareApi.searchSuburb.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.domain.SuburbSuggestion
import com.drateza.middleware.services.MiddlewareApi

interface SearchSuburbRepository {
    suspend fun searchSuburb(query: String, maxResults: Int): SuburbSuggestion
}

class SearchSuburbRepositoryImpl(private val middlewareApi: MiddlewareApi) : SearchSuburbRepository {
    override suspend fun searchSuburb(query: String, maxResults: Int) =
        middlewareApi.searchSuburb(query, maxResults)
}
