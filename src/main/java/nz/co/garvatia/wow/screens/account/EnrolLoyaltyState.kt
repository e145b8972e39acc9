/*
 * Result states for loyalty enrolment, each carrying activeJoin so observers can tell an active
 * join from a migration.
 */
package nz.co.garvatia.wow.screens.account

import com.drateza.middleware.models.domain.LoginResponse

sealed class EnrolLoyaltyState {
    abstract val activeJoin: Boolean

    data class Loading(override val activeJoin: Boolean) : EnrolLoyaltyState()
    data class Error(val error: Throwable, override val activeJoin: Boolean) : EnrolLoyaltyState()
    data class Success(val loginResponse: LoginResponse, override val activeJoin: Boolean) : EnrolLoyaltyState()
}
