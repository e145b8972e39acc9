/*
 * Two suspending calls for account updates: one reads a custom content entry by key, and one
 * enrols in loyalty and returns a login response.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.domain.CustomContent
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.request.EnrolmentDetailsDto

interface AccountUpdateRepository {
    suspend fun fetchCustomContent(key: String): CustomContent
    suspend fun enrolLoyalty(dto: EnrolmentDetailsDto): LoginResponse
}
