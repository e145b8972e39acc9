/*
 * Draws one tappable account menu row: a tinted leading icon, a label that fills the leftover
 * width, and a grey trailing icon. The whole row is the click target and has button semantics. The
 * caller supplies the icon, label and tap handler, and may change the leading tint or the trailing
 * icon.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

@Composable
fun AccountMenuButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    colorRes: Int = R.color.lick_red,
    trailingIconRes: Int = R.drawable.ic_chevron_right,
    text: String,
    onClick: () -> Unit
) {
    // The caller's modifier comes first. Clickable is applied before padding, so the ripple and
    // touch area include the 12dp side padding. The padding is horizontal only, so the row is
    // still at least 48dp tall.
    Row(
        modifier = modifier
            .background(colorResource(R.color.white_bg))
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 12.dp)
            .defaultMinSize(minHeight = 48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = text,
            modifier = Modifier.size(20.dp),
            tint = colorResource(id = colorRes)
        )
        // weight(1f) gives the label all the width left after the two 20dp icons. This pushes the
        // trailing icon to the far end, and the 12dp padding sits inside that weighted space.
        Text(
            text = text,
            modifier = Modifier.weight(1f)
                .padding(horizontal = 12.dp),
            color = colorResource(R.color.black),
            fontSize = 18.sp
        )
        // This tint is fixed grey. colorRes only affects the leading icon.
        Icon(
            painter = painterResource(id = trailingIconRes),
            contentDescription = text,
            modifier = Modifier.size(20.dp),
            tint = colorResource(id = R.color.lick_grey_medium)
        )
    }
}
