/*
 * Renders one saved payment card as a white, bordered panel: a top row with the card-type image
 * beside the holder, masked number and expiry, then a divider, then a row of action buttons.
 * CardListItem is the only public entry point, and it passes the same Card down to three private
 * helpers. Nothing here changes a card; the buttons hand the card back through the caller's
 * callbacks, so the list's owner decides what happens. Most nodes use one string as both layoutId
 * and testTag, and also set a semantics description, so UI tests can find each part.
 */
package com.drateza.savedcardmanagement.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.drateza.middleware.models.domain.Card
import com.drateza.savedcardmanagement.R
import com.drateza.savedcardmanagement.util.CardUtil
import com.drateza.savedcardmanagement.util.expiryText

@Composable
fun CardListItem(
    card: Card,
    onDeleteClicked: (Card) -> Unit,
    onMakeDefaultClicked: (Card) -> Unit,
) {
    // The bottom padding sits outside the background and border of the inner Column, so it shows
    // as a gap between stacked items rather than as space inside the card.
    Box(
        modifier = Modifier
            .layoutId("box_card_list_item")
            .testTag("box_card_list_item")
            .semantics { contentDescription = "card list item box" }
            .padding(bottom = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Modifier order matters here: the background is painted before the border, so the 1dp
        // border is drawn on top of the white fill.
        Column(
            modifier = Modifier
                .layoutId("column_card_list_item")
                .testTag("column_card_list_item")
                .semantics { contentDescription = "card list item column" }
                .fillMaxWidth()
                .background(Color.White)
                .border(1.dp, colorResource(id = R.color.divider_line_color)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .layoutId("row_card_details")
                    .testTag("row_card_details")
                    .semantics { contentDescription = "card details row" }
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The image has a fixed 100x60dp size and the info column takes weight 1f, so the
                // texts get all the width that is left after the image and the row's 16dp padding
                // on each side.
                CardListItemImage(card = card)
                CardListItemInfoTexts(
                    modifier = Modifier.weight(1f),
                    card = card
                )
            }
            Divider(
                modifier = Modifier
                    .layoutId("divider_card_list_item")
                    .testTag("divider_card_list_item")
                    .semantics { contentDescription = "card list item divider" }
                    .fillMaxWidth()
                    .height(1.dp),
                color = colorResource(id = R.color.divider_line_color),
            )
            // Both callbacks are passed on unchanged and no state is kept here, so the
            // make-default button only disappears when the caller supplies a Card whose isDefault
            // is true.
            CardListItemActionButtons(
                card = card,
                onDeleteClicked = onDeleteClicked,
                onMakeDefaultClicked = onMakeDefaultClicked,
            )
        }
    }
}

@Composable
private fun CardListItemImage(card: Card) {
    // If CardUtil.getCardTypeIconDrawable returns null, the photo_loading drawable is shown
    // instead, and a null cardType gives the literal "cardType" as the description. The border is
    // drawn with the 8dp rounded shape and clip then rounds the grey background and the image.
    // ContentScale.Fit keeps the whole icon visible inside the 100x60dp box, with grey showing
    // around it.
    Image(
        painter = painterResource(CardUtil.getCardTypeIconDrawable(card) ?: R.drawable.photo_loading),
        contentDescription = card.cardType ?: "cardType",
        modifier = Modifier
            .layoutId("image_card_list_item_icon")
            .testTag("image_card_list_item_icon")
            .size(width = 100.dp, height = 60.dp)
            .border(
                width = 1.dp,
                color = colorResource(id = R.color.card_border),
                shape = RoundedCornerShape(8.dp)
            )
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(id = R.color.lick_grey)),
        contentScale = ContentScale.Fit
    )
}

/**
 * This helper is not in RowScope, so it cannot call weight itself; the caller builds the weight
 * modifier and passes it in.
 */
@Composable
private fun CardListItemInfoTexts(
    modifier: Modifier = Modifier,
    card: Card
) {
    // The start padding is chained after the caller's modifier, so the weighted width includes the
    // 16dp inset and the text gets 16dp less.
    Column(
        modifier = modifier
            .layoutId("column_card_list_item_info_texts")
            .testTag("column_card_list_item_info_texts")
            .semantics { contentDescription = "card list item info texts column" }
            .padding(start = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Holder and masked number are each skipped when null, so the column can shrink to the
        // expiry line alone, which is always shown.
        card.holder?.let {
            Text(
                it,
                modifier = Modifier
                    .layoutId("text_card_holder")
                    .testTag("text_card_holder")
                    .semantics { contentDescription = "card holder text" },
                color = colorResource(id = R.color.lick_grey_dark),
                fontWeight = FontWeight.Bold,
            )
        }
        card.maskedNumber?.let {
            Text(
                it,
                modifier = Modifier
                    .layoutId("text_card_masked_number")
                    .testTag("text_card_masked_number")
                    .semantics { contentDescription = "card masked number text" },
                color = colorResource(id = R.color.lick_grey_dark),
            )
        }
        // card.expiryText is placed into the R.string.expires format resource as its single
        // argument.
        Text(
            stringResource(R.string.expires, card.expiryText),
            modifier = Modifier
                .layoutId("text_card_expires")
                .testTag("text_card_expires")
                .semantics { contentDescription = "card expires text" },
            color = colorResource(id = R.color.lick_grey_dark),
        )
    }
}

@Composable
private fun CardListItemActionButtons(
    card: Card,
    onDeleteClicked: (Card) -> Unit,
    onMakeDefaultClicked: (Card) -> Unit,
) {
    // IntrinsicSize.Min gives the row a definite height taken from its children's minimum
    // intrinsic heights, so the vertical divider's fillMaxHeight matches the buttons' height.
    Row(
        modifier = Modifier
            .layoutId("row_card_list_item_action_buttons")
            .testTag("row_card_list_item_action_buttons")
            .semantics { contentDescription = "card list item action buttons row" }
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.Top
    ) {
        // With weight 1f, Delete fills the whole row when it is the only button. When the
        // make-default button is shown, the two buttons split the width left after the 1dp divider
        // equally.
        TextButton(
            modifier = Modifier
                .weight(weight = 1f)
                .layoutId("text_button_delete")
                .testTag("text_button_delete")
                .semantics { contentDescription = "delete text button" },
            onClick = { onDeleteClicked(card) }
        ) {
            Text(stringResource(R.string.delete))
        }
        // For a default card the divider and the make-default button are left out together, so no
        // separator is left without a second button.
        if (!card.isDefault) {
            Divider(
                modifier = Modifier
                    .layoutId("divider_between_buttons")
                    .testTag("divider_between_buttons")
                    .semantics { contentDescription = "divider between buttons" }
                    .fillMaxHeight()
                    .width(1.dp),
                color = colorResource(id = R.color.divider_line_color),
            )
            TextButton(
                modifier = Modifier
                    .weight(weight = 1f)
                    .layoutId("text_button_make_default")
                    .testTag("text_button_make_default")
                    .semantics { contentDescription = "make default text button" },
                onClick = { onMakeDefaultClicked(card) }
            ) {
                Text(stringResource(R.string.make_default))
            }
        }
    }
}
