/*
 * Implements AccountUpdateRepository by passing custom content lookups and loyalty enrolment
 * straight to MiddlewareApi, with no caching or mapping of its own.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.request.EnrolmentDetailsDto
import com.drateza.middleware.services.MiddlewareApi

class AccountUpdateRepositoryImpl(
    private val middlewareApi: MiddlewareApi
) : AccountUpdateRepository {

    override suspend fun fetchCustomContent(key: String) = middlewareApi.fetchCustomContent(key)

    override suspend fun enrolLoyalty(dto: EnrolmentDetailsDto) = middlewareApi.enrolLoyalty(dto)

}
