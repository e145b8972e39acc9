/*
 * Holds the state an account screen renders. Loyalty fields default to null, zero, false or NONE,
 * while status, supportHours and accountMenuItems have no default and must be given.
 */
package nz.co.garvatia.wow.screens.account.viewdata

data class AccountViewData(
	val status: Status,
	val supportHours: String,
	val userFullName: String? = null,
	val userEmail: String? = null,
	val loyaltyMemberId: String? = null,
	val loyaltyOffersCount: Int = 0,
	val isLoyaltyEnabled: Boolean = false,
	val allowLoyaltyOnboarding: Boolean = false,
	val loyaltyIdStatus: LoyaltyIdStatus = LoyaltyIdStatus.NONE,
	val accountMenuItems: List<MenuItem>
) {

	enum class LoyaltyIdStatus {

		LOADING,
		LOADED,
		NONE

	}

	enum class Status {

		GUEST,
		REGISTERED_NON_LOYALTY,
		REGISTERED_LOYALTY

	}

}
