/*
 * Renders one cart line item as a white card built from a CartProductDisplayData, and reports each
 * tap to the caller through a callback that receives the item's cartItemId. A ConstraintLayout
 * places the image, name, colour and size details, per-item price, quantity box, price column,
 * messages and remove button, with barriers keeping lower rows beneath whichever anchor ends
 * lowest. Null-or-empty strings in the data decide which pieces appear. An unavailable message
 * adds a dimming overlay and an alert row, and it disables quantity editing and the discounts tap.
 * A bonus item hides the remove button and locks the quantity, and an original price switches the
 * price column to a discounted layout.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.CartProductDisplayData

/**
 * Holds no state of its own, so every branch is decided again from cartProductDisplayData on each
 * recomposition. Each of the four callbacks receives cartItemId rather than the whole data object.
 */
@Composable
fun CartProductDisplay(
    cartProductDisplayData: CartProductDisplayData,
    onProductClicked: (cartItemId: String) -> Unit,
    onRemoveClicked: (cartItemId: String) -> Unit,
    onViewDiscountsClicked: (cartItemId: String) -> Unit,
    onEditQuantityClicked: (cartItemId: String) -> Unit
) {
    // Taps anywhere on the card go to onProductClicked. The exceptions are the remove button, and
    // the quantity box and price column while their clickables are enabled, because those handle
    // their own taps.
    Column(
        Modifier
            .background(Color.White)
            .clickable {
                onProductClicked(cartProductDisplayData.cartItemId)
            }) {
        ConstraintLayout(
            Modifier.fillMaxWidth()
        ) {
            // Nine references are destructured here. The overlay reference is only constrained
            // when an unavailable message is present.
            val (image, name, details, perItemPrice, quantity, price, messages, overlay, removeButton) = createRefs()
            // The barrier sits at the bottom of the image's padded box. The 8dp padding comes
            // before constrainAs, so that box is 116dp tall, and the per-item price row therefore
            // starts at 116 + 8 = 124dp from the top.
            val imageBottom = createBottomBarrier(image)
            // Tracks the lowest of the per-item price, price column and quantity box. For example,
            // a three-line discounted price column pushes the messages below it even when the
            // quantity box ends higher.
            val barrier = createBottomBarrier(perItemPrice, price, quantity)

            // Coil loads the image asynchronously, showing the small loading drawable until the
            // request finishes and then crossfading to the result.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(cartProductDisplayData.imageUrl)
                        .crossfade(true)
                        .placeholder(R.drawable.photo_loading_small)
                        .build(),
                    contentScale = ContentScale.Fit
                ),
                contentDescription = cartProductDisplayData.productName,
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, bottom = 8.dp, end = 8.dp)
                    .size(100.dp)
                    .constrainAs(image) {
                        // Pinned to the top-left corner. The name, details and per-item price rows
                        // are all positioned relative to this image.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                contentScale = ContentScale.Fit
            )

            Text(
                text = cartProductDisplayData.productName,
                modifier = Modifier.constrainAs(name) {
                    end.linkTo(removeButton.start)
                    start.linkTo(image.end)
                    top.linkTo(parent.top, margin = 8.dp)
                    // Spans from the image's end to the remove button's start. Long names wrap
                    // to at most two lines and then end in an ellipsis.
                    width = Dimension.fillToConstraints
                },
                color = colorResource(id = R.color.black),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // Details Column
            Column(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .constrainAs(details) {
                        // Sits under the name and starts at the name's left edge, which is the
                        // image's end.
                        top.linkTo(name.bottom)
                        start.linkTo(name.start)
                    },
            ) {
                // Shown only when color is non-null and non-empty. Kotlin's contract on
                // isNullOrEmpty lets append take color as non-null inside this branch.
                if (cartProductDisplayData.color.isNullOrEmpty().not()) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                                append("Colour: ")
                            }
                            append(cartProductDisplayData.color)
                        },
                        color = colorResource(id = R.color.lick_grey_dark),
                        fontSize = 14.sp,
                    )
                }
                // Same rule for size. When both color and size are missing, the column holds only
                // its 8dp top padding.
                if (cartProductDisplayData.size.isNullOrEmpty().not()) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                                append("Size: ")
                            }
                            append(cartProductDisplayData.size)
                        },
                        color = colorResource(id = R.color.lick_grey_dark),
                        fontSize = 14.sp,
                    )
                }
            }

            // Price per item
            Box(
                modifier = Modifier
                    .width(100.dp)
                    .constrainAs(perItemPrice) {
                        // The 100dp-wide box starts at the image's left edge, 8dp below the image
                        // barrier.
                        top.linkTo(imageBottom, margin = 8.dp)
                        start.linkTo(image.start)
                    }, contentAlignment = Alignment.Center
            ) {
                // The Box is composed even when perItemPrice is empty. The quantity box anchors
                // its start to it, and the bottom barrier includes it.
                if (cartProductDisplayData.perItemPrice.isNullOrEmpty().not()) {
                    Text(
                        text = cartProductDisplayData.perItemPrice,
                        color = colorResource(id = R.color.lick_grey_medium),
                        fontSize = 10.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Editable Quantity text field
            ProductQuantityTextField(
                modifier = Modifier.constrainAs(quantity) {
                    // Placed a fixed 40dp below the name's bottom, independent of how many detail
                    // lines appear. The box is editable only when there is no unavailable message
                    // and the item is not a bonus item, and a non-empty quantityErrorMessage
                    // colours the number red.
                    top.linkTo(name.bottom, margin = 40.dp)
                    start.linkTo(perItemPrice.start)
                },
                quantity = cartProductDisplayData.qty,
                hasError = cartProductDisplayData.quantityErrorMessage.isNullOrEmpty().not(),
                editable = cartProductDisplayData.unavailableOverlayMessage.isNullOrEmpty() && cartProductDisplayData.isBonusItem.not(),
                onClick = {
                    onEditQuantityClicked(cartProductDisplayData.cartItemId)
                }
            )

            // The whole column is tappable only when an original price exists and the item has no
            // unavailable message. Because clickable comes before padding, the tap area includes
            // the 16dp end padding.
            Column(
                horizontalAlignment = Alignment.End,
                modifier = Modifier
                    .clickable(
                        enabled = cartProductDisplayData.originalPrice.isNullOrEmpty()
                            .not() && cartProductDisplayData.unavailableOverlayMessage.isNullOrEmpty(),
                        onClick = {
                            onViewDiscountsClicked(cartProductDisplayData.cartItemId)
                        }
                    )
                    .padding(end = 16.dp)
                    .constrainAs(price) {
                        // Aligns the price's top with the quantity box's top so both start on the
                        // same line.
                        top.linkTo(quantity.top)
                        end.linkTo(parent.end)
                    }
            ) {
                // With an original price, the column shows it struck through, then the current
                // price in red, then the view-discounts label, which is the visible cue for the
                // tap enabled above. Without one, only the price appears, in black.
                if (cartProductDisplayData.originalPrice.isNullOrEmpty().not()) {
                    Text(
                        text = cartProductDisplayData.originalPrice,
                        color = colorResource(id = R.color.lick_grey_medium),
                        fontSize = 14.sp,
                        style = TextStyle(textDecoration = TextDecoration.LineThrough),
                    )
                    Text(
                        text = cartProductDisplayData.price,
                        color = colorResource(id = R.color.lick_red),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(id = R.string.view_discounts),
                        color = colorResource(id = R.color.lick_blue),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    Text(
                        text = cartProductDisplayData.price,
                        color = colorResource(id = R.color.black),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Bottom messages Column
            Column(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .constrainAs(messages) {
                        // Anchored 8dp below the lowest of the three price and quantity elements
                        // and aligned to the right edge. The column wraps to its widest row.
                        top.linkTo(barrier, margin = 8.dp)
                        end.linkTo(parent.end)
                    },
            ) {
                // The quantity error row is aligned to the start of the column. That alignment
                // only shows when the pre-order row is wider.
                if (cartProductDisplayData.quantityErrorMessage.isNullOrEmpty().not()) {
                    Row(
                        modifier = Modifier.align(Alignment.Start),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.icon_alert),
                            contentDescription = "Quantity alert"
                        )
                        Text(
                            text = cartProductDisplayData.quantityErrorMessage,
                            modifier = Modifier.padding(start = 4.dp),
                            fontSize = 12.sp,
                        )
                    }
                }
                // The pre-order note is right-aligned within the column, so it stays flush with
                // the price above.
                if (cartProductDisplayData.preOrderMessage.isNullOrEmpty().not()) {
                    Row(
                        modifier = Modifier.align(Alignment.End),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.End
                    ) {
                        Text(
                            text = cartProductDisplayData.preOrderMessage,
                            color = colorResource(id = R.color.lick_grey_medium),
                            fontSize = 14.sp,
                            textAlign = TextAlign.End,
                        )
                    }
                }
            }

            // Composed only when an unavailable message exists. All four sides are linked to the
            // parent with fillToConstraints, so it covers the whole constraint area and tints
            // everything declared before it with the disabled white. The remove button is declared
            // after it, so the button draws on top and is not dimmed.
            if (cartProductDisplayData.unavailableOverlayMessage.isNullOrEmpty().not()) {
                Box(
                    modifier = Modifier
                        .background(color = colorResource(id = R.color.white_disabled))
                        .constrainAs(overlay) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                            height = Dimension.fillToConstraints
                        }
                )
            }

            // Remove button, only display if not bonus item
            Box(
                modifier = Modifier
                    .height(48.dp)
                    .constrainAs(removeButton) {
                        // Pinned to the top-right corner. Because the name's end is linked to this
                        // box's start, the name loses exactly this box's width.
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                // Bonus items cannot be removed, so a 16dp spacer takes the button's place. The
                // box then wraps to 16dp wide instead of 48dp, and the name still keeps a gap from
                // the right edge.
                if (cartProductDisplayData.isBonusItem.not()) {
                    // A 48dp IconButton gives a full-size touch target around the small close
                    // icon.
                    IconButton(
                        modifier = Modifier.size(48.dp),
                        onClick = {
                            onRemoveClicked(cartProductDisplayData.cartItemId)
                        }
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = "Remove",
                            modifier = Modifier,
                            tint = Color.Red,
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.width(16.dp))
                }
            }

        }

        // Placed outside the ConstraintLayout, so the overlay, which fills only that layout, never
        // dims this alert row.
        if (cartProductDisplayData.unavailableOverlayMessage.isNullOrEmpty().not()) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.Top
            ) {
                Image(
                    painter = painterResource(id = R.drawable.icon_alert),
                    contentDescription = "Unavailable message"
                )
                Text(
                    text = cartProductDisplayData.unavailableOverlayMessage,
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = 12.sp,
                )
            }
        }
        // Always adds 8dp at the bottom of the card, whether or not the alert row is shown.
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Draws a fixed 80 by 30dp quantity box showing a bold "Qty: " label followed by the number. When
 * editable is true, the box gets a background drawable, a pencil icon and a click that calls
 * onClick. When editable is false, only the plain text shows and taps are not handled. hasError
 * colours only the digits red. The quantity is printed with toString and has no range check, so
 * zero or negative values appear as they are.
 */
@Composable
private fun ProductQuantityTextField(
    modifier: Modifier = Modifier,
    quantity: Int,
    hasError: Boolean,
    editable: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = modifier
            .size(width = 80.dp, height = 30.dp)
            .clickable(enabled = editable, onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        if (editable) {
            // The editable background is fetched as a Drawable through ContextCompat and passed to
            // Coil's async painter. matchParentSize together with FillBounds stretches it to the
            // box's 80 by 30dp.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(
                            ContextCompat.getDrawable(
                                LocalContext.current,
                                R.drawable.background_editable_text
                            )
                        )
                        .crossfade(true)
                        .placeholder(R.drawable.photo_loading_small)
                        .build(),
                    contentScale = ContentScale.FillBounds
                ),
                contentDescription = "Background",
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
        }
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all the row width left after the edit icon, keeping the
            // icon at the right end.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append("Qty: ")
                    }

                    // Only the digits change colour on error, and the label keeps its bold style.
                    if (hasError) {
                        withStyle(
                            style = SpanStyle(
                                color = colorResource(id = R.color.lick_red)
                            )
                        ) {
                            append(quantity.toString())
                        }
                    } else {
                        append(quantity.toString())
                    }
                },
                modifier = Modifier.weight(1f),
                color = colorResource(id = R.color.lick_grey_dark),
                fontSize = 14.sp,
                textAlign = TextAlign.Start,
            )
            // The pencil icon appears only when the box is editable, matching the background drawn
            // above.
            if (editable) {
                Image(
                    painter = painterResource(id = R.drawable.ic_mode_edit),
                    contentDescription = "Edit",
                    modifier = Modifier
                )
            }
        }
    }
}
