/*
 * Renders the account screen as one vertically scrolling column whose middle block depends on the
 * account status, followed by a shared footer and a trailing filler. Every sub-view reports user
 * input upward through the single onUserAction callback, so this function holds no state beyond
 * the scroll position.
 */
package nz.co.garvatia.wow.screens.account.compose

import android.content.Context
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData.Status

/**
 * Fixed sample account in the REGISTERED_LOYALTY state, with positional arguments and its menu
 * items built by accountMenuItemsPreview().
 */
private val accountPreviewData = AccountViewData(
    AccountViewData.Status.REGISTERED_LOYALTY,
    "Monday to Friday 8am- 6pm<br>Saturday & Sunday 9am - 5:30pm",
    "Jane Sample",
    "jane.sample@mail.example",
    "TWGLTY00000000-0000-0000-0000-000000000000",
    88,
    true,
    true,
    accountMenuItems = accountMenuItemsPreview()
)

/**
 * guestBandView is a factory for a classic Android View and is passed only to the guest branch;
 * the other branches and the footer get onUserAction.
 */
@Composable
fun AccountScreen(
    accountViewData: AccountViewData,
    guestBandView: (Context) -> View,
    onUserAction: (AccountAction) -> Unit
) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.lick_grey_light)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Exactly one block is emitted per status, and the GUEST block shows only the guest view,
        // with no account menu.
        when (accountViewData.status) {
            Status.GUEST -> {
                AccountGuestView(guestBandView, onUserAction)
            }

            Status.REGISTERED_NON_LOYALTY -> {
                Spacer(Modifier.height(32.dp))
                RegisteredUserHeader(accountViewData)

                Spacer(Modifier.height(32.dp))
                AccountMenu(accountViewData.accountMenuItems, onUserAction)

                // The loyalty sign-up section appears only when onboarding is allowed;
                // isLoyaltyEnabled then picks between them, so allowed=true with enabled=false
                // shows the unavailable notice.
                if (accountViewData.allowLoyaltyOnboarding) {
                    if (accountViewData.isLoyaltyEnabled) {
                        AccountMenuLoyaltyRegisterSection(onUserAction)
                    } else {
                        AccountMenuLoyaltyRegisterUnavailableSection()
                    }
                }
            }

            // Loyalty members get their own header, with no 32dp spacers, followed directly by the
            // same menu.
            Status.REGISTERED_LOYALTY -> {
                RegisteredLoyaltyUserHeader(accountViewData, onUserAction)
                AccountMenu(accountViewData.accountMenuItems, onUserAction)
            }
        }

        // Drawn for every status, below whichever branch ran.
        AccountFooter(accountViewData, onUserAction)

        // Filler after the footer, given weight 1 and the dark grey background.
        Spacer(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .background(colorResource(R.color.lick_grey_dark))
        )
    }
}
