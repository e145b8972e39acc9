/*
 * Describes one account menu row: icon, label, the AccountAction it triggers, and a trailing icon
 * that defaults to a chevron.
 */
package nz.co.garvatia.wow.screens.account.viewdata

import androidx.annotation.DrawableRes
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.compose.AccountAction

data class MenuItem(
    @DrawableRes val icon: Int,
    val text: String,
    val action: AccountAction,
    @DrawableRes val actionIcon: Int = R.drawable.ic_chevron_right
)
