/*
 * Implements HtmlContentRepository by forwarding the key unchanged to the middleware custom
 * content call.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.services.MiddlewareApi

class HtmlContentRepositoryImpl(private val middlewareApi: MiddlewareApi) : HtmlContentRepository {

    override suspend fun fetchCustomHtmlContent(key: String) = middlewareApi.fetchCustomContent(key)
}
