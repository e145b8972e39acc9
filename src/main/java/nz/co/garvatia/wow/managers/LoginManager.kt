/*
 * Declares the signed-in customer's identifiers and profile, plus the calls that record, parse or
 * clear a login.
 */
package nz.co.garvatia.wow.managers

import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus
import okhttp3.Response

/**
 * Holds the signed-in customer's details; a detail the server did not send is null.
 */
interface LoginManager : IManager {
    val demandwareCustomerNo: String?
    val customerId: String?
    val salesforceCustomerId: String?
    val loyaltyId: String?
    val groupByLoginId: String?
    val email: String?
    val firstName: String?
    val lastName: String?
    val displayName: String
    val loyaltyStatus: LoyaltyStatus?
    val isStaff: Boolean

    fun processLoginResponseFrom(response: Response)

    /**
     * remember is false when the caller omits it.
     */
    fun saveLoginResponse(response: LoginResponse?, remember: Boolean = false)

    /**
     * preserveRememberedUser has no default, so every caller must choose it.
     */
    fun removeLoginResponse(preserveRememberedUser: Boolean)
}
