/*
 * Converts repository account actions into menu items for the account screen. Each item gets a
 * resource title, a drawable and the compose-layer AccountAction value with the same simple name.
 * The list function maps element by element, so the output keeps the input's order and size. An
 * unmapped kind makes the single mapping throw IllegalArgumentException, which then ends the whole
 * list conversion. Only CommunicationPreferences sets an actionIcon.
 */
@file:JvmName("AccountViewDataKt")

package nz.co.garvatia.wow.screens.account.viewdata

import android.content.Context

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.repository.AccountAction

/**
 * An empty list yields an empty list without touching the context. A list of three actions makes
 * three getString calls and gives three items in the same order.
 */
fun List<AccountAction>.toUiObject(context: Context): List<MenuItem> = map { it.toUiObject(context) }

/**
 * Maps each of the repository AccountAction's seven kinds; an action of any other kind has no menu
 * item. Titles are resolved once from this context, so a later locale change needs a new mapping.
 */
fun AccountAction.toUiObject(context: Context): MenuItem =
	when(this) {
		is AccountAction.CreditCards -> MenuItem(text = context.getString(R.string.manage_credit_cards), icon = R.drawable.credit_card, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.SAVED_CARDS)
		is AccountAction.DeliveryAddresses -> MenuItem(text = context.getString(R.string.delivery_addresses), icon = R.drawable.manage_addresses, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.ADDRESSES)
		is AccountAction.OnlineOrders -> MenuItem(text = context.getString(R.string.online_orders), icon = R.drawable.orders, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.ONLINE_ORDERS)
		is AccountAction.PreferredStores -> MenuItem(text = context.getString(R.string.my_preferred_stores), icon = R.drawable.my_account_stores, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.PREFERRED_STORES)
		is AccountAction.StoreReceipts -> MenuItem(text = context.getString(R.string.store_receipts), icon = R.drawable.ic_store_receipts, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.STORE_RECEIPTS)
		is AccountAction.ManageTeamCard -> MenuItem(text = context.getString(R.string.manage_team_card), icon = R.drawable.ic_team_card, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.MANAGE_TEAM_CARD)
		is AccountAction.CommunicationPreferences -> MenuItem(text = context.getString(R.string.communication_preferences), icon = R.drawable.contact_mail, action = nz.co.garvatia.wow.screens.account.compose.AccountAction.COMMUNICATION_PREFERENCES, actionIcon = R.drawable.launch_external)
		else -> throw IllegalArgumentException("No menu item for $this")
	}
