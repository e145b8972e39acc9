/*
 * Draws the checkout delivery section as a stateless Compose column. Everything it shows comes
 * from one CheckoutDeliverySectionDisplayData, and every tap is passed out through a callback, so
 * nothing is stored here. The address and instructions blocks each pick one of two layouts: a
 * filled layout that shows the saved text with an edit control, or an empty layout that shows a
 * title and an add button. Below them come a signature switch and, only when the data's flag is
 * set, an order-updates switch. Both switches show only the value in the data, so the caller must
 * recompose with new data for a switch to move.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.component.button.GhostButton

import nz.co.garvatia.wow.R

/**
 * The four click callbacks take no arguments. The two toggle callbacks receive the requested new
 * state, not the current one.
 */
@Composable
fun CheckoutDeliveryDisplay(
    checkoutDeliverySectionDisplayData: CheckoutDeliverySectionDisplayData,
    onDeliveryAddAddressClicked: () -> Unit,
    onDeliveryEditAddressClicked: () -> Unit,
    onDeliveryInstructionsEditClicked: () -> Unit,
    onDeliveryRequiresSignatureToggled: (Boolean) -> Unit,
    onDeliverySendOrderUpdatesToggled: (Boolean) -> Unit,
) {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The top divider is always drawn. Each block below draws its own bottom divider, except
        // the signature row, so no two dividers ever stack.
        Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)

        val addressSummary = checkoutDeliverySectionDisplayData.addressSummary
        // A null or empty address picks the add layout. A whitespace-only address such as " " is
        // not empty, so it still picks the filled layout. This differs from the instructions check
        // further down, which treats blank text as missing.
        if (!addressSummary.isNullOrEmpty()) {
            Row(
                modifier = Modifier
                    .clickable {
                        // The whole row and the Edit button both call the same edit callback, so
                        // the row is tappable anywhere, not only on the button.
                        onDeliveryEditAddressClicked.invoke()
                    }
                    .padding(start = 16.dp, top = 12.dp, end = 12.dp, bottom = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    // The recipient line appears only when the recipient is non-null and not
                    // blank. Otherwise the address text stands alone at the top of the column.
                    checkoutDeliverySectionDisplayData.recipient?.let { recipient ->
                        if (recipient.isNotBlank()) {
                            Text(
                                text = recipient,
                                color = Color.Unspecified,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    Text(
                        text = addressSummary,
                        color = Color.Unspecified,
                        fontSize = 14.sp,
                        letterSpacing = 0.sp,
                        lineHeight = 16.sp
                    )
                }
                GhostButton(
                    content = {
                        Text(
                            text = "Edit",
                            fontSize = 16.sp
                        )
                    },
                    onClick = {
                        onDeliveryEditAddressClicked.invoke()
                    }
                )
            }
            Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)
        } else {
            // This row sets only horizontal padding, so its height comes from the title, the
            // optional error and the button.
            Row(
                modifier = Modifier
                    .clickable {
                        onDeliveryAddAddressClicked.invoke()
                    }
                    .padding(start = 16.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = stringResource(R.string.delivery_address),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The error text shows under the title only in the add layout. A filled
                    // address never shows addressError, even if one is set.
                    if (!checkoutDeliverySectionDisplayData.addressError.isNullOrEmpty()) {
                        Text(
                            modifier = Modifier,
                            text = checkoutDeliverySectionDisplayData.addressError ?: "",
                            color = colorResource(R.color.lick_red),
                            fontSize = 14.sp,
                        )
                    }
                }
                GhostButton(
                    content = {
                        Text(
                            text = "Add address",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    },
                    onClick = {
                        onDeliveryAddAddressClicked.invoke()
                    }
                )
            }
            Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)
        }

        val deliveryInstructions = checkoutDeliverySectionDisplayData.deliveryInstructions
        // isNullOrBlank sends null, empty and whitespace-only instructions to the add layout. Only
        // text with at least one visible character shows in the filled layout.
        if (!deliveryInstructions.isNullOrBlank()) {
            Row(
                modifier = Modifier
                    .clickable {
                        onDeliveryInstructionsEditClicked.invoke()
                    }
                    .padding(start = 16.dp, top = 8.dp, end = 12.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = stringResource(R.string.delivery_instructions),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = deliveryInstructions,
                        color = Color.Unspecified,
                        fontSize = 14.sp,
                        letterSpacing = 0.sp
                    )
                }

                // The edit icon has its own click handler that calls the same instructions
                // callback as the row. ContentScale.Inside draws the drawable inside the 40dp box
                // without scaling it up. The tint recolours it with the grey resource.
                Image(
                    modifier = Modifier
                        .size(40.dp)
                        .clickable {
                            onDeliveryInstructionsEditClicked.invoke()
                        },
                    painter = painterResource(id = nz.co.garvatia.wow.R.drawable.ic_edit),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.lick_grey_dark)),
                    contentDescription = "Edit",
                    contentScale = ContentScale.Inside
                )
            }
            Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)
        } else {
            // In the empty layout, the row and the "Add instructions" button both open the same
            // editor that the filled layout uses. One callback therefore covers both adding and
            // editing instructions.
            Row(
                modifier = Modifier
                    .clickable {
                        onDeliveryInstructionsEditClicked.invoke()
                    }
                    .padding(start = 16.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes weight 1f, which pushes the button to the trailing edge. The
                // address add layout uses the same arrangement.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.delivery_instructions),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                GhostButton(
                    content = {
                        Text(
                            text = "Add instructions",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    },
                    onClick = {
                        onDeliveryInstructionsEditClicked.invoke()
                    }
                )
            }
            Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)
        }

        // The Switch reads this local copy. The row click reads the property again and negates it.
        // Both reads give the same value within a single composition.
        val requiresSignature = checkoutDeliverySectionDisplayData.requiresSignature
        Row(
            modifier = Modifier
                .clickable {
                    // A tap anywhere on the row sends the opposite of the current data value. For
                    // example, false sends true. The row and the Switch thumb can therefore both
                    // trigger a toggle.
                    onDeliveryRequiresSignatureToggled.invoke(!checkoutDeliverySectionDisplayData.requiresSignature)
                }
                .padding(start = 16.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.delivery_requires_signature),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // The checked state comes only from the display data. onCheckedChange passes the state
            // the user asked for. If the caller does not update the data, the switch springs back
            // on the next recomposition.
            Switch(
                checked = requiresSignature,
                onCheckedChange = {
                    onDeliveryRequiresSignatureToggled.invoke(it)
                },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(R.color.lick_red),
                    uncheckedThumbColor = colorResource(R.color.lick_grey)
                )
            )
        }

        // The order-updates block appears only when showSendOrderUpdatesTexts is true. Its leading
        // divider separates it from the signature row above, which draws no divider of its own.
        if (checkoutDeliverySectionDisplayData.showSendOrderUpdatesTexts) {
            Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)

            val sendOrderUpdateTexts = checkoutDeliverySectionDisplayData.sendOrderUpdateTexts
            Row(
                modifier = Modifier
                    .clickable {
                        // As with the signature row, a tap on the row sends the negated data
                        // value. For example, true sends false. The Switch below passes the value
                        // it receives directly.
                        onDeliverySendOrderUpdatesToggled.invoke(!checkoutDeliverySectionDisplayData.sendOrderUpdateTexts)
                    }
                    .padding(start = 16.dp, end = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(R.string.send_me_order_updates_by_text),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Switch(
                    checked = sendOrderUpdateTexts,
                    onCheckedChange = {
                        onDeliverySendOrderUpdatesToggled.invoke(it)
                    },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = colorResource(R.color.lick_red),
                        uncheckedThumbColor = colorResource(R.color.lick_grey)
                    )
                )
            }
        }

        // This closing divider always follows the last row, whether that is the signature row or
        // the order-updates row, so the section always ends with one border.
        Divider(color = colorResource(R.color.lick_border), thickness = 1.dp)
    }
}
