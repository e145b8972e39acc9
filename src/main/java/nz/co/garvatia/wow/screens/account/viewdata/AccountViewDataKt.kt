@file:JvmName("AccountViewDataKt")

package nz.co.garvatia.wow.screens.account.viewdata

import android.content.Context

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.repository.AccountAction

/**
 * Keeps the input order, with one MenuItem per action. An empty list gives an empty menu.
 */
fun List<AccountAction>.toUiObject(context: Context): List<MenuItem> = map { it.toUiObject(context) }

/**
 * This `when` is an expression with no else, so adding a repository AccountAction fails to compile
 * until it is mapped here. Titles are resolved once from this context, so a later locale change
 * needs a new mapping.
 */
fun AccountAction.toUiObject(context: Context): MenuItem =
	when(this) {
		// The target enum shares the simple name AccountAction with the receiver type, hence the
		// full qualification.
		AccountAction.CreditCards -> MenuItem(title = context.getString(R.string.manage_credit_cards), leading = R.drawable.credit_card, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.SAVED_CARDS)
		AccountAction.DeliveryAddresses -> MenuItem(title = context.getString(R.string.delivery_addresses), leading = R.drawable.manage_addresses, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.ADDRESSES)
		AccountAction.OnlineOrders -> MenuItem(title = context.getString(R.string.online_orders), leading = R.drawable.orders, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.ONLINE_ORDERS)
		AccountAction.PreferredStores -> MenuItem(title = context.getString(R.string.my_preferred_stores), leading = R.drawable.my_account_stores, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.PREFERRED_STORES)
		AccountAction.StoreReceipts -> MenuItem(title = context.getString(R.string.store_receipts), leading = R.drawable.ic_store_receipts, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.STORE_RECEIPTS)
		AccountAction.ManageTeamCard -> MenuItem(title = context.getString(R.string.manage_team_card), leading = R.drawable.ic_team_card, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.MANAGE_TEAM_CARD)
		// Only this entry sets a trailing icon.
		AccountAction.CommunicationPreferences -> MenuItem(title = context.getString(R.string.communication_preferences), leading = R.drawable.contact_mail, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.COMMUNICATION_PREFERENCES, trailing = R.drawable.launch_external)
	}
