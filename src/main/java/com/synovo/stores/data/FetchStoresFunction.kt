/*
 * Exposes the middleware store fetch as a suspend function called through invoke.
 */
package com.synovo.stores.data

import com.drateza.middleware.services.MiddlewareApi

internal class FetchStoresFunction(

    private val middlewareApi: MiddlewareApi

) {

    suspend operator fun invoke() =
        middlewareApi.fetchStores()
}
