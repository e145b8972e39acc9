/*
 * Renders the cart's delivery methods as a white column of rows, one per
 * CartDeliveryMethodDisplayData, with inset dividers between rows and full-width dividers above
 * and below the list. Each row shows a tick when selected, a title picked by the data's subtype,
 * and a smaller timeframe line. The style of that line depends on whether the method is enabled
 * and, for click and collect, on the loaded status of its times. Disabled rows are dimmed by an
 * overlay and gain an info icon. No state is kept here: taps go back through the two callbacks
 * with the row's deliveryMethod, and the caller must supply new data to change the selection.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.network.Status

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.getTimeFrameWithEstimated
import nz.co.garvatia.wow.extensions.getTimeFrameWithoutEstimated
import nz.co.garvatia.wow.screens.cart.compose.data.CartDeliveryMethodDisplayData
import nz.co.garvatia.wow.screens.cart.models.ClickAndCollectDeliveryType

/**
 * Both callbacks are passed unchanged to every row. An empty list still draws the top and bottom
 * dividers, one straight after the other.
 */
@Composable
fun CartDeliveryMethodsDisplay(
    cartDeliveryMethods: List<CartDeliveryMethodDisplayData>,
    onDeliveryMethodClicked: (deliveryMethod: Any) -> Unit,
    onDisabledInfoClicked: (deliveryMethod: Any?) -> Unit,
) {
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Divider(color = colorResource(id = R.color.lick_border), thickness = 1.dp)
        // The index > 0 check puts dividers only between rows. For example, three methods give two
        // inset dividers plus the two outer full-width ones.
        cartDeliveryMethods.forEachIndexed { index, cartDeliveryMethod ->
            if (index > 0) {
                Divider(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = colorResource(id = R.color.lick_border),
                    thickness = 1.dp
                )
            }
            DeliveryMethodItemDisplay(
                deliveryTimesDisplayData = cartDeliveryMethod,
                onDeliveryMethodClicked = onDeliveryMethodClicked,
                onDisabledInfoClicked = onDisabledInfoClicked
            )
        }
        Divider(color = colorResource(id = R.color.lick_border), thickness = 1.dp)
    }
}

/**
 * Builds one row. The row is clickable only while enabled, so a disabled method can be reached
 * only through its info icon.
 */
@Composable
private fun DeliveryMethodItemDisplay(
    deliveryTimesDisplayData: CartDeliveryMethodDisplayData,
    onDeliveryMethodClicked: (deliveryMethod: Any) -> Unit,
    onDisabledInfoClicked: (deliveryMethod: Any?) -> Unit,
) {
    // Item row with given min height
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = 48.dp)
            .fillMaxWidth()
            .clickable(
                enabled = deliveryTimesDisplayData.enabled,
                onClick = { onDeliveryMethodClicked(deliveryTimesDisplayData.deliveryMethod) }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selected Tick or Spacer of same size
        if (deliveryTimesDisplayData.selected) {
            // A 20dp tick with 16dp start padding, tinted red.
            Image(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(20.dp),
                painter = painterResource(id = R.drawable.ic_tick),
                contentScale = ContentScale.Fit,
                contentDescription = "Selected",
                colorFilter = ColorFilter.tint(colorResource(id = R.color.lick_red))
            )
        } else {
            // This spacer has the same padding and size as the tick, so the text lines up whether
            // or not a row is selected.
            Spacer(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(20.dp)
            )
        }

        // The weight lets the text take all width left after the tick and the optional info icon.
        // The Box wrapper is what lets the disabled overlay use matchParentSize over the text
        // column.
        Box(modifier = Modifier.weight(1f)) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val descriptionText = deliveryTimesDisplayData.timeframe

                // This starts empty and stays empty for click and collect when the timeframe is
                // null or empty, so the second Text then shows nothing.
                var timeText = buildAnnotatedString { }
                val deliveryMethodTimes = deliveryTimesDisplayData.deliveryMethodTimes
                // The when expression picks the title for the first Text and also assigns timeText
                // as a side effect inside each branch.
                val text = when (deliveryTimesDisplayData) {
                    is CartDeliveryMethodDisplayData.Delivery -> {
                        val deliveryText = stringResource(id = R.string.delivery)

                        // An enabled delivery shows the timeframe with the estimated label. A
                        // disabled one shows only the timeframe in dark grey.
                        timeText = if (deliveryTimesDisplayData.enabled) {
                            getTimeFrameWithEstimated(
                                timeframe = descriptionText,
                                timeframeColor = colorResource(id = R.color.color_light_grey),
                                estimatedLabelColor = colorResource(id = R.color.lick_grey_dark),
                                estimatedLabel = stringResource(id = R.string.estimated)
                            )
                        } else {
                            getTimeFrameWithoutEstimated(timeframe = descriptionText, timeframeColor = colorResource(id = R.color.lick_grey_dark))
                        }

                        deliveryText
                    }

                    is CartDeliveryMethodDisplayData.ClickAndCollect -> {
                        val clickCollectText = stringResource(id = R.string.click_and_collect)

                        if (!descriptionText.isNullOrEmpty()) {
                            timeText = if (deliveryTimesDisplayData.enabled) {
                                // If the times, their state or the status is null, the status is
                                // null and falls to the else branch, which uses dark grey, the
                                // same as any status other than SUCCESS.
                                when (deliveryMethodTimes?.state?.status) {
                                    Status.SUCCESS -> {
                                        // This is reached only with non-null times, because null
                                        // times would have made the status null.
                                        if (deliveryMethodTimes.hasPreferredClickAndCollectStore) {
                                            // Collection today or tomorrow shows the timeframe in
                                            // green without the estimated label. OTHER uses the
                                            // same estimated style as an enabled delivery.
                                            when (deliveryMethodTimes.clickAndCollectDeliveryType) {
                                                ClickAndCollectDeliveryType.TODAY,
                                                ClickAndCollectDeliveryType.TOMORROW -> {
                                                    getTimeFrameWithoutEstimated(timeframe = descriptionText, timeframeColor = colorResource(id = R.color.green_800))
                                                }

                                                ClickAndCollectDeliveryType.OTHER -> {
                                                    getTimeFrameWithEstimated(
                                                        timeframe = descriptionText,
                                                        timeframeColor = colorResource(id = R.color.color_light_grey),
                                                        estimatedLabelColor = colorResource(id = R.color.lick_grey_dark),
                                                        estimatedLabel = stringResource(id = R.string.estimated)
                                                    )
                                                }
                                            }
                                        } else {
                                            // With a successful load but no preferred store, the
                                            // timeframe is shown in red.
                                            getTimeFrameWithoutEstimated(timeframe = descriptionText, timeframeColor = colorResource(id = R.color.lick_red))
                                        }
                                    }
                                    else -> {
                                        getTimeFrameWithoutEstimated(timeframe = descriptionText, timeframeColor = colorResource(id = R.color.lick_grey_dark))
                                    }
                                }
                            } else {
                                // A disabled click and collect shows the plain timeframe in dark
                                // grey, whatever its status.
                                getTimeFrameWithoutEstimated(timeframe = descriptionText, timeframeColor = colorResource(id = R.color.lick_grey_dark))
                            }
                        }

                        clickCollectText
                    }
                }

                // Default click & collect and delivery descriptions
                Text(
                    text = text,
                    color = Color.Black,
                    fontSize = 16.sp,
                )

                // Details about desired timeframe and estimated
                Text(
                    text = timeText,
                    fontSize = 12.sp
                )
            }

            // Overlay that dims the texts of a disabled method
            if (!deliveryTimesDisplayData.enabled) {
                // The overlay is declared after the column, so it draws on top and dims both
                // texts. It only changes appearance, since the row's click is already turned off
                // by the enabled flag.
                Box(
                    modifier = Modifier
                        .background(colorResource(id = R.color.white_disabled))
                        .matchParentSize()
                )
            }
        }

        // The 48dp info icon appears only on disabled rows. It has its own click handler, separate
        // from the row's disabled one, and passes deliveryMethod to onDisabledInfoClicked.
        if (!deliveryTimesDisplayData.enabled) {
            Image(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(48.dp)
                    .clickable { onDisabledInfoClicked(deliveryTimesDisplayData.deliveryMethod) },
                painter = painterResource(id = R.drawable.ic_info),
                contentScale = ContentScale.Inside,
                contentDescription = "Info",
                colorFilter = ColorFilter.tint(colorResource(id = R.color.lick_red))
            )
        }
    }
}
