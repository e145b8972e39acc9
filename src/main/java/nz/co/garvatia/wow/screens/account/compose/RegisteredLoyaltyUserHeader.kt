/*
 * Draws the loyalty header of the account screen from one AccountViewData value and reports taps
 * upward through the onUserAction callback. RegisteredLoyaltyUserHeader stacks a curved background
 * image behind a column holding the logo, a description, the member card from LoyaltyQrCodeView
 * and, only when loyalty is enabled, a row of three AccountLoyaltyHeaderButton items. The card
 * turns the member id into a QR bitmap through BarcodeUtils and picks one of three displays
 * (spinner, code, or unavailable notice) from the bitmap, the enabled flag and the id status. No
 * state is held here, so every recomposition rebuilds the header from the current view data.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.account.viewdata.AccountViewData
import nz.co.garvatia.wow.utils.BarcodeUtils

/**
 * The Box with TopCenter alignment layers the column over the background image, so content is
 * placed from the top of the image rather than below it.
 */
@Composable
fun RegisteredLoyaltyUserHeader(
    accountViewData: AccountViewData,
    onUserAction: (action: AccountAction) -> Unit
) {
    Box(contentAlignment = Alignment.TopCenter) {
        // The background is fixed at 304dp tall and FillBounds stretches it to the full width, so
        // its aspect ratio changes with screen width while its height does not.
        Image(
            painter = painterResource(id = R.drawable.loyalty_wallet_curved_block),
            contentDescription = stringResource(id = R.string.loyalty_qr_code),
            modifier = Modifier
                .fillMaxWidth()
                .height(304.dp),
            contentScale = ContentScale.FillBounds
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(24.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_mclub_header),
                contentDescription = stringResource(id = R.string.loyalty_qr_code),
                modifier = Modifier.height(64.dp),
                contentScale = ContentScale.Fit
            )
            // The same text slot switches between the wallet description and the unavailable
            // message using only isLoyaltyEnabled, which also gates the button row further down.
            val headerDesc = if (accountViewData.isLoyaltyEnabled) stringResource(R.string.wallet_description) else stringResource(R.string.wallet_unavailable_description)
            
            Text(
                modifier = Modifier.padding(horizontal = 48.dp, vertical = 8.dp),
                textAlign = TextAlign.Center,
                text = headerDesc,
                color = Color.White,
                fontSize = 14.sp
            )

            // The member card is shown whether or not loyalty is enabled; in the disabled case it
            // falls through to its unavailable branch.
            LoyaltyQrCodeView(accountViewData = accountViewData)

            if (accountViewData.isLoyaltyEnabled) {
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                ) {
                    // Only the offers button passes a count, so it is the only one that can show a
                    // badge; the other two use the default of zero.
                    AccountLoyaltyHeaderButton(
                        icon = R.drawable.ic_loyalty_offer_ticket,
                        text = stringResource(R.string.loyalty_offers),
                        count = accountViewData.loyaltyOffersCount,
                        onClick = {
                            onUserAction(AccountAction.LOYALTY_OFFERS)
                        }
                    )
                    AccountLoyaltyHeaderButton(
                        icon = R.drawable.ic_loyalty_carousel_my_cause,
                        text = stringResource(R.string.loyalty_causes),
                        onClick = {
                            onUserAction(AccountAction.LOYALTY_CAUSES)
                        }
                    )
                    AccountLoyaltyHeaderButton(
                        icon = R.drawable.ic_loyalty_faq,
                        text = stringResource(R.string.loyalty_faq),
                        onClick = {
                            onUserAction(AccountAction.LOYALTY_FAQS)
                        }
                    )
                }
            }
        }
    }
}

/**
 * A circular icon with an optional count badge and a bold label below it; the whole column is one
 * tap target announced as a button.
 */
@Composable
private fun AccountLoyaltyHeaderButton(
    @DrawableRes icon: Int,
    text: String,
    count: Int = 0,
    onClick: () -> Unit
) {
    // Padding comes before clickable, so the 8dp margin around the button is outside the touch
    // area and ripple.
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(8.dp)
            .clickable(
                role = Role.Button,
                onClick = onClick
            )
    ) {
        // The outer 72dp box matches the icon circle and aligns to TopEnd, so the badge is drawn
        // over the circle's top-right corner instead of beside it.
        Box(modifier = Modifier.size(72.dp), contentAlignment = Alignment.TopEnd) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(colorResource(id = R.color.loyalty_black_sand)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = text,
                    tint = Color.White,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(32.dp)
                )
            }
            // The badge appears only for counts above zero; zero or negative counts hide it, and
            // the number is shown as is, with no cap or abbreviation.
            if (count > 0) {
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .border(1.dp, colorResource(id = R.color.lick_grey_light), CircleShape)
                        .clip(CircleShape)
                        .background(colorResource(id = R.color.lick_red)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = count.toString(),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Text(
            modifier = Modifier.padding(vertical = 8.dp),
            text = text,
            color = colorResource(id = R.color.loyalty_black_sand),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * A white card with the user's name and email above a status area that shows a spinner, the
 * membership QR code with a caption, or an unavailable notice.
 */
@Composable
private fun LoyaltyQrCodeView(accountViewData: AccountViewData) {
    // Density is read here, in composable scope, because the drawWithContent lambda runs during
    // drawing and cannot read composition locals.
    val density = LocalDensity.current

    Surface(
        modifier = Modifier
            .padding(8.dp)
            .defaultMinSize(minWidth = 280.dp, minHeight = 264.dp)
            // Clip at the top edge only, so the shadow shows on the sides and bottom
            .drawWithContent {
                // The value is 8dp in pixels, for example 24 at a density of 3.0, and it widens
                // the clip by that much on the left, right and bottom.
                val onePixel = with(density) { 8.dp.toPx() }
                // top is left at its default of zero, so anything the elevation shadow draws above
                // the card is cut off while the other three sides keep a margin for it.
                clipRect(
                    left = -onePixel,
                    right = size.width + onePixel,
                    bottom = size.height + onePixel,
                ) {
                    this@drawWithContent.drawContent()
                }
            },
        color = Color.White,
        elevation = 4.dp,
        shape = RectangleShape
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // orEmpty turns a missing name or email into an empty string, so the Text still takes
            // its line instead of the call failing on null.
            Text(
                text = accountViewData.userFullName.orEmpty(),
                color = colorResource(id = R.color.black),
                fontSize = 18.sp
            )
            Text(
                text = accountViewData.userEmail.orEmpty(),
                color = colorResource(id = R.color.lick_grey_dark),
                fontSize = 14.sp
            )
            // A bitmap is attempted only when a member id exists, and the generator's nullable
            // result means a failed encoding also yields null.
            val bitmap = accountViewData.loyaltyMemberId?.let {
                // The QR is rendered at the on-screen size in pixels, for example 210dp at density
                // 2.0 gives a 420 by 420 bitmap, so it is not scaled when drawn.
                val size = with(LocalDensity.current) { (210.dp).toPx().toInt() }
                BarcodeUtils.generateQRBitmap(
                    it,
                    size,
                    size,
                )?.asImageBitmap()
            }

            // All three conditions must hold for the spinner; a LOADING status with a bitmap
            // already built, or loyalty disabled, skips to the last branch.
            if (bitmap == null && accountViewData.isLoyaltyEnabled && accountViewData.loyaltyIdStatus == AccountViewData.LoyaltyIdStatus.LOADING) {
                Box(
                    modifier = Modifier.size(210.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = colorResource(id = R.color.lick_red),
                    )
                }
            } else if (bitmap != null && accountViewData.isLoyaltyEnabled && accountViewData.loyaltyIdStatus == AccountViewData.LoyaltyIdStatus.LOADED) {
                Image(
                    bitmap = bitmap,
                    contentDescription = stringResource(id = R.string.loyalty_membership_code),
                    modifier = Modifier.size(210.dp)
                )
                // The caption reuses the code's content-description string, upper-cased, on a
                // rounded dark pill at least 160dp wide.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(color = colorResource(id = R.color.loyalty_black_sand))
                        .defaultMinSize(minWidth = 160.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                        text = stringResource(
                            id = R.string.loyalty_membership_code
                        ).uppercase(),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                // Catch-all for every other combination, including disabled loyalty and any status
                // other than LOADING or LOADED. Padding after size keeps the outer box at 210dp,
                // matching the other branches, while the drawing shrinks to 178dp.
                Image(
                    painter = painterResource(id = R.drawable.roadwork),
                    contentDescription = stringResource(id = R.string.loyalty_membership_code),
                    modifier = Modifier
                        .size(210.dp)
                        .padding(16.dp),
                )
                Text(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    text = stringResource(
                        id = R.string.loyalty_unavailable
                    ),
                    fontSize = 16.sp,
                    color = colorResource(id = R.color.black)
                )
            }
        }
    }
}
