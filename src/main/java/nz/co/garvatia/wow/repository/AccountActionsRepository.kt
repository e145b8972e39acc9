/*
 * Builds the list of account actions shown to a user, adding a team card entry to the fixed
 * defaults for staff when config enables it.
 */
package nz.co.garvatia.wow.repository

import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.managers.LoginManager

class AccountActionsRepository @Inject constructor(
        private val loginManager: LoginManager,
        private val configManager: ConfigManager) {

    private val defaultActions: List<AccountAction> =
            listOf(
                    AccountAction.StoreReceipts.INSTANCE,
                    AccountAction.OnlineOrders.INSTANCE,
                    AccountAction.DeliveryAddresses.INSTANCE,
                    AccountAction.CreditCards.INSTANCE,
                    AccountAction.PreferredStores.INSTANCE,
                    AccountAction.CommunicationPreferences.INSTANCE)

    fun actions(): List<AccountAction> {
        // Both checks run on each call, so the result follows config and login changes; the team
        // card entry goes last.
        return if (configManager.isAddTeamCardEnabled && loginManager.isStaff) {
                defaultActions + AccountAction.ManageTeamCard.INSTANCE
        } else defaultActions
    }
}
