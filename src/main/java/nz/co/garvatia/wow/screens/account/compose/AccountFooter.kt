/*
 * Builds the lower part of the account screen in Compose: a row of three icon shortcuts on a light
 * background, then a dark support panel with email and call links, HTML support hours, legal
 * links, a version label and, for signed-in users, a logout button. Each tap becomes an
 * AccountAction passed to the single onUserAction callback, so the footer holds no state and
 * leaves all handling to the caller. From AccountViewData it reads only the support hours text and
 * the status that decides whether logout appears. The private AccountFooterButton draws each of
 * the three shortcuts.
 */
package nz.co.garvatia.wow.screens.account.compose

import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData

/**
 * Reads accountViewData on each recomposition, so new data with different hours or status redraws
 * those parts.
 */
@Composable
fun AccountFooter(
    accountViewData: AccountViewData,
    onUserAction: (AccountAction) -> Unit
) {
    Column(
        Modifier
            .background(colorResource(id = R.color.lick_grey_light)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // SpaceEvenly gives the three shortcuts equal gaps, including at both edges, and zero
        // horizontal padding lets them use the full width.
        Row(
            Modifier
                .padding(horizontal = 0.dp, vertical = 12.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            AccountFooterButton(R.drawable.ic_storefind, stringResource(id = R.string.store_finder)) {
                onUserAction(AccountAction.STORE_FINDER)
            }
            AccountFooterButton(R.drawable.feedback, stringResource(id = R.string.app_feedback)) {
                onUserAction(AccountAction.APP_FEEDBACK)
            }
            AccountFooterButton(R.drawable.help, stringResource(id = R.string.help)) {
                onUserAction(AccountAction.HELP)
            }
        }
        // Sits on the outer light background, between the shortcut row and the dark panel.
        Text(
            text = stringResource(R.string.need_help_with_order),
            modifier = Modifier
                .padding(8.dp),
            color = colorResource(R.color.lick_grey_dark),
            fontSize = 14.sp
        )
        // fillMaxSize stretches the dark panel over whatever space the parent allows, so its
        // colour can reach the bottom instead of stopping after the last control.
        Column(
            Modifier
                .background(colorResource(id = R.color.lick_grey_dark))
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TextButton(onClick = { onUserAction(AccountAction.EMAIL_SUPPORT) }) {
                Text(
                    text = stringResource(R.string.email_tw_wow),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
            TextButton(onClick = { onUserAction(AccountAction.CALL_SUPPORT) }) {
                Text(
                    text = stringResource(R.string.call_tw_wow),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }

            // Support hours arrive as HTML, so they are rendered by a classic TextView
            AndroidView(
                factory = { ctx ->
                    TextView(ctx).apply {
                        // The factory runs only when the TextView is first created, so fixed
                        // styling lives here. The update block sets the text again whenever it
                        // runs with new data. TextView reads a bare 14f as sp, matching the 14.sp
                        // used by the Compose texts. FROM_HTML_MODE_COMPACT separates block
                        // elements with single line breaks.
                        textSize = 14f
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                        setTextColor(resources.getColor(R.color.white))
                    }
                },
                modifier = Modifier
                    .padding(8.dp),
                update = { it.text = HtmlCompat.fromHtml(accountViewData.supportHours, HtmlCompat.FROM_HTML_MODE_COMPACT) }
            )

            // With a plain Modifier the row wraps its content and is centred by the parent's
            // CenterHorizontally. The pipe separators set no fontSize, so they use the default
            // text size.
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TextButton(onClick = { onUserAction(AccountAction.FAQ) }) {
                    Text(
                        text = stringResource(R.string.faq),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }
                Text(
                    text = "|",
                    color = Color.White,
                )
                TextButton(onClick = { onUserAction(AccountAction.T_AND_C) }) {
                    Text(
                        text = stringResource(R.string.t_and_c),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }
                Text(
                    text = "|",
                    color = Color.White,
                )
                TextButton(onClick = { onUserAction(AccountAction.PRIVACY_POLICY) }) {
                    Text(
                        text = stringResource(R.string.privacy_policy),
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }
            }
            // The version label is a literal here, so it changes only when this text is edited.
            Text(
                text = "App Version 13.6.1",
                modifier = Modifier
                    .padding(8.dp),
                color = colorResource(R.color.lick_grey_medium),
                fontSize = 14.sp
            )
            // Logout appears for every status except GUEST. Guests see the version label followed
            // directly by the spacer.
            if (accountViewData.status != AccountViewData.Status.GUEST) {
                // defaultMinSize keeps the button at least 256 dp wide, and it grows past that if
                // the label needs more room.
                Button(
                    onClick = { onUserAction(AccountAction.LOGOUT) },
                    modifier = Modifier
                        .padding(16.dp)
                        .defaultMinSize(minWidth = 256.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(id = R.color.lick_red)
                    )
                ) {
                    Text(
                        text = stringResource(id = R.string.account_logout),
                        color = Color.White
                    )
                }
            }
            // Leaves 64 dp of dark panel below the last control.
            Spacer(modifier = Modifier.height(64.dp))
        }
    }
}

/**
 * The whole column is clickable with Role.Button, so accessibility services announce the icon and
 * label as one button. The padding comes before clickable, so the outer 8 dp lies outside the tap
 * area. The label text also serves as the icon's contentDescription.
 */
@Composable
private fun AccountFooterButton(@DrawableRes icon: Int, text: String, onClick: () -> Unit) {
    Column(modifier = Modifier
        .padding(8.dp)
        .clickable(role = Role.Button, onClick = { onClick() }),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
            // 8 dp padding around a 42 dp icon makes a 58 dp square, tinted the same dark grey as
            // the label below it.
            Icon(painter = painterResource(id = icon),
                contentDescription = text,
                modifier = Modifier
                    .padding(8.dp)
                    .size(42.dp),
                tint = colorResource(id = R.color.lick_grey_dark))
            Text(text = text,
                color = colorResource(id = R.color.lick_grey_dark),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold)
    }
}
