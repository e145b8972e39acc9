/*
 * Draws the checkout list of payment methods as a white column framed by two thin dividers, with
 * an optional red prompt above one row per entry. The composables keep no state of their own:
 * which radio is checked comes only from each entry's selected flag. Taps are handed back through
 * the two callbacks, so the caller must supply a new list before any selection can change. Each
 * row shows a card image when the card type is recognised, then the method text, and at its end
 * either an expiry date for saved instruments or an info icon.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.savedcardmanagement.util.CardUtil

import nz.co.garvatia.wow.R

/**
 * Tapping a row does not check its radio by itself; the caller decides, for example, which entry
 * gets selected = true and then recomposes this with the new list.
 */
@Composable
fun CheckoutPaymentMethodsDisplay(
    checkoutPaymentMethodDisplayDataList: List<CheckoutPaymentMethodDisplayData>,
    showPleaseSelectMessage: Boolean,
    onPaymentMethodClicked: (paymentMethod: CheckoutPaymentMethodDisplayData) -> Unit,
    onPaymentMethodInfoClicked: (paymentMethod: CheckoutPaymentMethodDisplayData) -> Unit
) {
    Column(modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {

        Divider(modifier = Modifier, thickness = 1.dp, color = colorResource(id = R.color.lick_border))

        // The prompt sits between the top divider and the first row, so turning it on pushes every
        // row down.
        if (showPleaseSelectMessage) {
            Text(text = stringResource(id = R.string.please_select_a_payment_method), modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp), color = colorResource(id = R.color.lick_red), fontSize = 14.sp)
        }

        // Rows follow list order; an empty list with no prompt draws only the two dividers back to
        // back.
        for (data in checkoutPaymentMethodDisplayDataList) {
            PaymentMethodDisplayItem(data = data, onPaymentMethodClicked = onPaymentMethodClicked, onPaymentMethodInfoClicked = onPaymentMethodInfoClicked)
        }

        Divider(modifier = Modifier, thickness = 1.dp, color = colorResource(id = R.color.lick_border))
    }
}

@Composable
private fun PaymentMethodDisplayItem(
    data: CheckoutPaymentMethodDisplayData,
    onPaymentMethodClicked: (paymentMethod: CheckoutPaymentMethodDisplayData) -> Unit,
    onPaymentMethodInfoClicked: (paymentMethod: CheckoutPaymentMethodDisplayData) -> Unit
) {
    // The whole row and the radio below call the same selection callback, so a tap anywhere on the
    // row counts as choosing that method.
    Row(Modifier
        .clickable {
            onPaymentMethodClicked(data)
        }
        .padding(start = 0.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
        .fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {

        RadioButton(
            selected = data.selected,
            onClick = {
                onPaymentMethodClicked(data)
            },
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(id = R.color.lick_red),
                unselectedColor = colorResource(id = R.color.lick_grey_dark)
            )
        )

        // The image and its trailing spacer appear only when getCardType returns non-null;
        // otherwise the method text follows straight after the radio.
        CardUtil.getCardType(data.cardType)?.let {
            Image(
                painter = painterResource(CardUtil.getCardTypeIconDrawable(it)),
                contentDescription = it.name,
                modifier = Modifier.size(width = 78.dp, height = 50.dp),
                contentScale = ContentScale.Fit
            )
            Spacer(modifier = Modifier.size(8.dp))
        }

        Text(text = data.paymentMethodText, color = colorResource(id = R.color.lick_grey_dark), fontSize = 16.sp, fontWeight = FontWeight.Bold)

        // This weighted spacer takes up the leftover width, pushing the expiry text or info icon
        // to the row's end edge.
        Spacer(modifier = Modifier.weight(1f))

        // An entry with a paymentInstrumentId never shows the info icon; if its expiryText is also
        // null, nothing is drawn after the spacer.
        if (data.paymentInstrumentId != null) {
            data.expiryText?.let {
                Text(text = it, color = colorResource(id = R.color.lick_grey_medium), fontSize = 16.sp)
                Spacer(modifier = Modifier.size(8.dp))
            }
        } else {
            // The icon has its own clickable, so taps on it call the info callback rather than the
            // row's selection callback.
            Image(
                painter = painterResource(R.drawable.icon_info),
                contentDescription = "Info",
                modifier = Modifier
                    .size(40.dp)
                    .clickable {
                        onPaymentMethodInfoClicked(data)
                    },
                contentScale = ContentScale.Inside
            )
        }
    }
}
