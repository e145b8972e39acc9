/*
 * Draws a header row for an account screen that shows the user's full name above their email, next
 * to a tinted account icon, with a 1dp divider above and below. It reads only userFullName and
 * userEmail from AccountViewData and ignores the rest of that object. Colours, icon and label all
 * come from app resources.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.background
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
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData

@Composable
fun RegisteredUserHeader(accountViewData: AccountViewData) {
    Column(
        modifier = Modifier.background(color = colorResource(id = R.color.white_bg)),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
        )
        // The horizontal padding is only 4dp, and the minimum height keeps the row at least 64dp
        // tall even when both texts are empty. Taller content, such as a name that wraps, makes
        // the row grow past that.
        Row(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .defaultMinSize(minHeight = 64.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_account_circle),
                modifier = Modifier.size(32.dp),
                contentDescription = stringResource(id = R.string.account),
                tint = colorResource(id = R.color.lick_grey_dark),
            )
            // Weight 1f with fill makes this column take all the width left after the 32dp icon. A
            // long name or email then wraps inside the row instead of pushing past the edge.
            Column(
                modifier = Modifier
                    .weight(weight = 1f, fill = true)
                    .padding(horizontal = 6.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // A null name is shown as an empty Text rather than being skipped, so the column
                // always holds two Text children. The name is larger (18sp) than the email (14sp).
                Text(
                    text = accountViewData.userFullName ?: "",
                    color = colorResource(id = R.color.black),
                    fontSize = 18.sp,
                )
                Text(
                    text = accountViewData.userEmail ?: "",
                    color = colorResource(id = R.color.lick_grey_dark),
                    fontSize = 14.sp,
                )
            }
        }
        // This closing divider uses the same colour and thickness as the top one, so the header
        // looks framed when it sits between other rows.
        Divider(
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
        )
    }
}
