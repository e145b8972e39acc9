/*
 * Renders the click-and-collect part of checkout as a stateless composable. Every shown value,
 * error and flag comes from CheckoutClickAndCollectSectionDisplayData, and every user action goes
 * back out through a callback, so edits only appear once the caller supplies updated display data.
 * From top to bottom it draws a divider, the store picker, an optional delivery-time banner, the
 * first and last name fields, the contact number, the order-updates switch, a guest-only email
 * field, collection instructions and a closing divider. The local focus manager is read once and
 * used by the store picker to drop keyboard focus before its callback runs.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.network.Status
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType

/**
 * The value-change callbacks get the new field text. The focus callbacks get the field's
 * FocusState. The toggle callback gets the desired new switch value, not the current one.
 */
@Composable
fun CheckoutClickAndCollectDisplay(
    checkoutClickAndCollectSectionDisplayData: CheckoutClickAndCollectSectionDisplayData,
    onClickAndCollectStorePickerClicked: () -> Unit,
    onClickAndCollectItemDeliveryDetailsClicked: () -> Unit,
    onClickAndCollectFirstNameFocusEvent: (FocusState) -> Unit,
    onClickAndCollectFirstNameValueChangeEvent: (String) -> Unit,
    onClickAndCollectLastNameFocusEvent: (FocusState) -> Unit,
    onClickAndCollectLastNameValueChangeEvent: (String) -> Unit,
    onClickAndCollectEmailFocusEvent: (FocusState) -> Unit,
    onClickAndCollectEmailValueChangeEvent: (String) -> Unit,
    onClickAndCollectContactNumberFocusEvent: (FocusState) -> Unit,
    onClickAndCollectContactNumberValueChangeEvent: (String) -> Unit,
    onClickAndCollectSendOrderUpdatesToggled: (Boolean) -> Unit,
) {
    // Captured here so the store picker's click handler can clear focus from whichever text field
    // is being edited.
    val localFocusManager = LocalFocusManager.current

    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // START divider
        Divider(
            modifier = Modifier.padding(bottom = 8.dp),
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
        // END divider

        // START branch picker
        CheckoutInputTextField(
            modifier = Modifier.padding(horizontal = 4.dp),
            inCurrentValue = checkoutClickAndCollectSectionDisplayData.branchName.orEmpty(),
            inHint = stringResource(R.string.choose_a_store_required),
            inOnValueChanged = {},
            errorStatus = checkoutClickAndCollectSectionDisplayData.branchError,
            enabledStatus = true,
            trailingIcon = {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null
                )
            },
            onClicked = remember(localFocusManager, onClickAndCollectStorePickerClicked) {
                {
                    // Clearing focus first means no text field still holds focus or an open
                    // keyboard when the picker callback runs. The remember keys cover both
                    // captured values, so the lambda is rebuilt only when one of them changes.
                    localFocusManager.clearFocus()
                    onClickAndCollectStorePickerClicked()
                }
            }
        )

        // A null branchDeliveryMethodTimes skips the whole banner; the fields below render either
        // way.
        checkoutClickAndCollectSectionDisplayData.branchDeliveryMethodTimes?.let { possibleBranchDeliveryTimes ->
            val possibleClickAndCollectPickupMessageTemplate = possibleBranchDeliveryTimes.pickupMessageTemplate
            val possibleClickAndCollectPickupTime = possibleBranchDeliveryTimes.pickupMessageTime

            // START delivery info banner
            val clickAndCollectDeliveryInfoStatus = possibleBranchDeliveryTimes.state?.status
            // The banner shows only for Status.SUCCESS. A null state or any other status draws
            // nothing here.
            if (clickAndCollectDeliveryInfoStatus == Status.SUCCESS) {
                // The whole banner row, including its icon, text and chevron, is one tap target
                // that opens the delivery details.
                Row(
                    modifier = Modifier
                        .clickable(onClick = onClickAndCollectItemDeliveryDetailsClicked)
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val colourLickRed = colorResource(id = R.color.lick_red)
                    // A var so the when below can recolour it while building the text. Its final
                    // value also tints the clock icon, so the icon is green for TODAY or TOMORROW
                    // and orange for OTHER.
                    var linkColour = colorResource(id = R.color.green_600)

                    val clickAndCollectItemDeliveryText = with(AnnotatedString.Builder()) {
                        // The branch picks both the sentence and the highlight colour. Whichever
                        // branch runs, the red " See details" suffix is appended afterwards.
                        when (possibleBranchDeliveryTimes.clickAndCollectDeliveryType) {
                            ClickAndCollectDeliveryType.TODAY,
                            ClickAndCollectDeliveryType.TOMORROW -> {
                                linkColour = colorResource(id = R.color.green_600)

                                // Use the supplied message template when both it and the pickup time
                                // are present; otherwise fall back to the built-in message.
                                if (possibleClickAndCollectPickupMessageTemplate != null && possibleClickAndCollectPickupTime != null) {
                                    // The template is used as a format string with the pickup time
                                    // as its only argument. For example, a template of "Ready from
                                    // %s." with time "2pm" gives "Ready from 2pm.".
                                    val pickupMessage = String.format(
                                        possibleClickAndCollectPickupMessageTemplate,
                                        possibleClickAndCollectPickupTime
                                    )

                                    // indexOf finds the first occurrence of the time in the
                                    // formatted message. In the example, "2pm" spans 11 to 14, and
                                    // only that span gets the bold link colour.
                                    val startIndex = pickupMessage.indexOf(possibleClickAndCollectPickupTime)
                                    val endIndex = pickupMessage.indexOf(possibleClickAndCollectPickupTime) + possibleClickAndCollectPickupTime.length

                                    append(pickupMessage)
                                    addStyle(
                                        SpanStyle(
                                            color = linkColour,
                                            fontWeight = FontWeight.Bold
                                        ),
                                        start = startIndex,
                                        end = endIndex
                                    )
                                } else {
                                    // Built-in sentence used when either the template or the
                                    // pickup time is null. It highlights clickAndCollectTime
                                    // between pushStyle and pop.
                                    append("We estimate that all items will be ready for collection ")
                                    pushStyle(SpanStyle(color = linkColour, fontWeight = FontWeight.Bold))
                                    append(possibleBranchDeliveryTimes.clickAndCollectTime)
                                    pop()
                                    append(".")
                                }
                            }

                            // Used when some items are not ready today or tomorrow. Both the
                            // highlight and the icon turn orange, and the sentence names the
                            // current store.
                            ClickAndCollectDeliveryType.OTHER -> {
                                linkColour = colorResource(id = R.color.orange_800)
                                append("Please note that some items will take between ")
                                pushStyle(SpanStyle(color = linkColour, fontWeight = FontWeight.Bold))
                                append(possibleBranchDeliveryTimes.clickAndCollectTime)
                                pop()
                                append(" before they can be collected in ${possibleBranchDeliveryTimes.currentClickAndCollectStoreName}.")
                            }
                        }
                        // Added after every branch, so the red bold " See details" always ends the
                        // message, before any asterisk.
                        pushStyle(SpanStyle(color = colourLickRed, fontWeight = FontWeight.Bold))
                        append(" See details")
                        pop()

                        // A trailing asterisk marks that the order contains pre-order items.
                        if (possibleBranchDeliveryTimes.hasPreOrderItems) {
                            append("*")
                        }
                        // The last expression of the with block, so the finished AnnotatedString
                        // becomes clickAndCollectItemDeliveryText.
                        toAnnotatedString()
                    }

                    // Composed after the text builder has run, so the tint uses the colour chosen
                    // for this delivery type.
                    Image(
                        painter = painterResource(R.drawable.clock_outline),
                        contentDescription = "Estimated delivery time icon",
                        modifier = Modifier.size(28.dp, 28.dp),
                        contentScale = ContentScale.Inside,
                        colorFilter = ColorFilter.tint(linkColour)
                    )

                    // weight(1f) lets the message take all width left between the clock icon and
                    // the chevron, wrapping instead of pushing the chevron off screen.
                    Text(
                        text = clickAndCollectItemDeliveryText,
                        modifier = Modifier
                            .weight(1f)
                            .padding(8.dp),
                        color = colorResource(id = R.color.black),
                        fontSize = 14.sp,
                        letterSpacing = 0.sp
                    )

                    Image(
                        painter = painterResource(R.drawable.ic_chevron_right),
                        contentDescription = "Estimated delivery time details chevron",
                        modifier = Modifier.padding(start = 4.dp)
                    )
                }
            }
            // END delivery info banner
        }

        // START billing/contact info
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // First and last name share one row, each with weight(1f), so they split the width
            // equally. ImeAction.Next moves the keyboard on to the following field.
            CheckoutInputTextField(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .weight(1f),
                inCurrentValue = checkoutClickAndCollectSectionDisplayData.firstName,
                inHint = stringResource(R.string.first_name_req),
                inOnFocus = onClickAndCollectFirstNameFocusEvent,
                inOnValueChanged = onClickAndCollectFirstNameValueChangeEvent,
                errorStatus = checkoutClickAndCollectSectionDisplayData.firstNameError,
                inCustomKeyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )

            CheckoutInputTextField(
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .weight(1f),
                inCurrentValue = checkoutClickAndCollectSectionDisplayData.lastName,
                inHint = stringResource(R.string.last_name_req),
                inOnFocus = onClickAndCollectLastNameFocusEvent,
                inOnValueChanged = onClickAndCollectLastNameValueChangeEvent,
                errorStatus = checkoutClickAndCollectSectionDisplayData.lastNameError,
                inCustomKeyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                )
            )
        }
        // The IME action depends on what follows. Guests get Next because the email field comes
        // later; signed-in users get Done because this is their last text field.
        CheckoutInputTextField(
            modifier = Modifier.padding(horizontal = 4.dp),
            inCurrentValue = checkoutClickAndCollectSectionDisplayData.contactNumber,
            inHint = stringResource(R.string.contact_number_mandatory),
            inOnFocus = onClickAndCollectContactNumberFocusEvent,
            inOnValueChanged = onClickAndCollectContactNumberValueChangeEvent,
            errorStatus = checkoutClickAndCollectSectionDisplayData.contactNumberError,
            inCustomKeyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Phone,
                imeAction = if (checkoutClickAndCollectSectionDisplayData.isGuest) { ImeAction.Next } else { ImeAction.Done }
            )
        )
        // Tapping anywhere on the row sends the opposite of the current sendOrderUpdateTexts
        // value. The display data is a remember key, so the lambda is rebuilt when the value
        // changes; without that key it would keep negating a stale value, and repeated taps would
        // send the same result.
        Row(
            modifier = Modifier
                .clickable(
                    onClick = remember(
                        onClickAndCollectSendOrderUpdatesToggled,
                        checkoutClickAndCollectSectionDisplayData
                    ) {
                        {
                            onClickAndCollectSendOrderUpdatesToggled(
                                !checkoutClickAndCollectSectionDisplayData.sendOrderUpdateTexts
                            )
                        }
                    }
                )
                .padding(start = 16.dp, end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) pushes the switch to the row's end edge, and the label wraps if it is
            // long.
            Text(
                text = stringResource(R.string.send_me_order_updates_by_text),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // The switch reports its new checked value straight to the same callback as a row tap,
            // so both paths deliver the desired state. The switch only moves when the caller feeds
            // back updated data.
            Switch(
                checked = checkoutClickAndCollectSectionDisplayData.sendOrderUpdateTexts,
                onCheckedChange = onClickAndCollectSendOrderUpdatesToggled,
                modifier = Modifier,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = colorResource(id = R.color.lick_red),
                    uncheckedThumbColor = colorResource(id = R.color.lick_grey)
                )
            )
        }
        // The email field appears only for guests, which matches the Next action on the contact
        // number field above.
        if (checkoutClickAndCollectSectionDisplayData.isGuest) {
            CheckoutInputTextField(
                modifier = Modifier.padding(horizontal = 4.dp),
                inCurrentValue = checkoutClickAndCollectSectionDisplayData.email,
                inHint = stringResource(R.string.email_req),
                inOnFocus = onClickAndCollectEmailFocusEvent,
                inOnValueChanged = onClickAndCollectEmailValueChangeEvent,
                errorStatus = checkoutClickAndCollectSectionDisplayData.emailError,
                inCustomKeyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.None,
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Done
                )
            )
        }
        // Small grey instruction text shown to every user, guest or not, just above the closing
        // divider.
        Text(
            text = stringResource(R.string.click_and_collect_collection_id_instructions),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 8.dp,
                end = 12.dp,
                bottom = 8.dp
            ),
            color = colorResource(id = R.color.lick_grey_medium),
            fontSize = 12.sp
        )
        // END billing/contact info

        // START divider
        Divider(
            modifier = Modifier.padding(top = 8.dp),
            color = colorResource(id = R.color.lick_border),
            thickness = 1.dp,
            startIndent = 0.dp
        )
        // END divider
    }
}
