/*
 * Builds the account screen's menu out of Compose pieces. AccountMenu turns a list of MenuItem
 * entries into a column of buttons with dividers between them. The loyalty sections put a logo and
 * divider header above either a join button or a warning row that cannot be clicked. None of these
 * composables keep state: clicks are turned into AccountAction values and handed to the caller's
 * onUserAction callback. accountMenuItemsPreview supplies a fixed list in the shape AccountMenu
 * expects.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.viewdata.MenuItem

/**
 * Items are drawn in list order, and each is followed by a light divider. A border-coloured
 * divider sits at the top and bottom. For example, three items give 1 + 3 + 1 = 5 dividers. An
 * empty list shows only the two border dividers stacked together.
 */
@Composable
fun AccountMenu(menuItems: List<MenuItem>, onUserAction: (action: AccountAction) -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
        menuItems.forEach {
            // The click lambda captures the current item `it`, so each button reports its own
            // item's action.
            AccountMenuButton(
                iconRes = it.icon,
                trailingIconRes = it.actionIcon,
                text = it.text,
                onClick = { onUserAction(it.action) }
            )
            // The divider after the last item lies directly above the closing border divider, so
            // two lines meet at the bottom of the menu.
            Divider(
                color = colorResource(id = R.color.lick_grey_light),
                thickness = 1.dp,
                startIndent = 0.dp
            )
        }
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
    }
}

/**
 * This section takes no data. Its single button always sends JOIN_LOYALTY, and its order is logo,
 * divider, button, divider.
 */
@Composable
fun AccountMenuLoyaltyRegisterSection(onUserAction: (action: AccountAction) -> Unit) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Image(
            painter = painterResource(id = R.drawable.ic_mclub_logo_dark),
            contentDescription = stringResource(R.string.give_it_menu_onboard),
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, bottom = 8.dp)
        )
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
        // Only this button passes colorRes. The buttons built in AccountMenu leave it out.
        AccountMenuButton(
            iconRes = R.drawable.ic_loyalty_carousel_my_cause,
            colorRes = R.color.loyalty_menu_icon,
            text = stringResource(R.string.give_it_menu_onboard),
            onClick = {
                onUserAction(AccountAction.JOIN_LOYALTY)
            }
        )
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
    }
}

/**
 * The header matches the register section, but the button is replaced by a row with no click
 * handling. That is why this composable has no onUserAction parameter.
 */
@Composable
fun AccountMenuLoyaltyRegisterUnavailableSection() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Image(
            painter = painterResource(id = R.drawable.ic_mclub_logo_dark),
            contentDescription = stringResource(R.string.give_it_menu_onboard),
            modifier = Modifier.padding(start = 12.dp, top = 16.dp, bottom = 8.dp)
        )
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
        // The white background is applied to this inner Column, so it covers only the warning row
        // and not the logo or dividers.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.background(colorResource(id = R.color.white_bg)),
        ) {
            // The row is kept at least 48dp tall and is inset 12dp on each side.
            Row(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .defaultMinSize(minHeight = 48.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(id = R.drawable.ic_warning),
                    contentDescription = stringResource(R.string.loyalty_unavailable),
                    tint = colorResource(id = R.color.black)
                )
                // weight(1f) gives the text whatever width remains after the 24dp icon, so longer
                // messages wrap inside the row.
                Text(
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 12.dp),
                    text = stringResource(R.string.loyalty_unavailable),
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.black)
                )
            }
        }
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
    }
}

/**
 * Returns six sample items with hard-coded English labels instead of string resources. Only the
 * last item sets actionIcon; the rest rely on MenuItem's default for that parameter.
 */
fun accountMenuItemsPreview(): List<MenuItem> {
    return listOf(
        MenuItem(
            icon = R.drawable.receipt,
            text = "Store Receipts",
            action = AccountAction.STORE_RECEIPTS
        ),
        MenuItem(
            icon = R.drawable.orders,
            text = "Online Orders",
            action = AccountAction.ONLINE_ORDERS
        ),
        MenuItem(
            icon = R.drawable.manage_addresses,
            text = "Delivery Addresses",
            action = AccountAction.ADDRESSES
        ),
        MenuItem(
            icon = R.drawable.credit_card,
            text = "Manage Credit Cards",
            action = AccountAction.SAVED_CARDS
        ),
        MenuItem(
            icon = R.drawable.my_account_stores,
            text = "My Preferred Stores",
            action = AccountAction.PREFERRED_STORES
        ),
        MenuItem(
            icon = R.drawable.contact_mail,
            text = "Email Marketing Preferences",
            actionIcon = R.drawable.launch_external,
            action = AccountAction.COMMUNICATION_PREFERENCES
        )
    )
}
