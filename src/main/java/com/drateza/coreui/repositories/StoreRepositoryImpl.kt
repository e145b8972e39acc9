/*
 * Fetches stores by delegating straight to the middleware API, with no caching or mapping.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.services.MiddlewareApi

class StoreRepositoryImpl(
    private val middlewareApi: MiddlewareApi
) : StoreRepository {

    override suspend fun fetchStores() =
        middlewareApi.fetchStores()
}
