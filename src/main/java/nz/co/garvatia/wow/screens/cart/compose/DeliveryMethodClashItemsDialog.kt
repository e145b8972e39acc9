/*
 * Shows a dialog listing the cart items that clash with the selected delivery method, and lets the
 * user move them to the wishlist, remove them, or cancel. The caller supplies a
 * DeliveryMethodClashItemsDialogData; its flags decide the title wording and which buttons appear,
 * and each item is drawn by ClashCartItem inside a height-capped scrolling list. Every callback
 * receives the dialog's deliveryMethod, so the caller can tell which method the clash concerns.
 * The dialog keeps no state of its own, so the caller must stop composing it after handling a
 * callback.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.component.button.GhostButton
import com.drateza.coreui.component.text.Header1
import com.drateza.coreui.theme.LocalShapes
import com.drateza.coreui.theme.TwgTheme
import com.drateza.middleware.models.response.containers.DeliveryMethod
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.cart.compose.data.ClashCartItemData
import nz.co.garvatia.wow.screens.cart.compose.data.DeliveryMethodClashItemsDialogData

/**
 * Stateless dialog: visibility and follow-up actions belong to the caller through the three
 * callbacks.
 */
@Composable
fun DeliveryMethodClashItemsDialog(
    dialogData: DeliveryMethodClashItemsDialogData,
    onMoveDeliveryMethodClashItemsToWishlistClicked: (DeliveryMethod) -> Unit,
    onRemoveDeliveryMethodClashItemsClicked: (DeliveryMethod) -> Unit,
    onDeliveryMethodProductsClashDialogDismissed: (DeliveryMethod) -> Unit
) {
    // With both flags true, a back press and an outside tap reach onDismissRequest, so they end in
    // the same callback as the Cancel button.
    val dialogProperties =
        DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true)
    AlertDialog(
        // dismiss the dialog when the user clicks outside the dialog or on the back
        // button. If you want to disable that functionality, simply use an empty
        // onDismissRequest.
        onDismissRequest = {
            onDeliveryMethodProductsClashDialogDismissed(dialogData.deliveryMethod)
        }, confirmButton = {
            Column(
                horizontalAlignment = Alignment.End
            ) {
                // When every cart item clashes, only Cancel is offered, because the move and
                // remove buttons are skipped.
                if (!dialogData.isAllCartItems) {
                    // Only registered users get the wishlist option; guests see Remove and Cancel
                    // only.
                    if (dialogData.isRegisteredUser){
                        GhostButton(
                            onClick = {
                                onMoveDeliveryMethodClashItemsToWishlistClicked(dialogData.deliveryMethod)
                            },
                        ) {
                            Text(
                                text = stringResource(id = R.string.move_items_to_wishlist),
                                letterSpacing = 0.em,
                                style = TwgTheme.typography.termsLink
                            )
                        }
                    }
                    GhostButton(
                        onClick = {
                            onRemoveDeliveryMethodClashItemsClicked(dialogData.deliveryMethod)
                        },
                    ) {
                        Text(
                            text = stringResource(id = R.string.remove_items),
                            letterSpacing = 0.em,
                            style = TwgTheme.typography.termsLink
                        )
                    }
                }
                // Cancel is always shown and calls the dismissal callback, so the caller cannot
                // tell it apart from a back press or an outside tap.
                GhostButton(
                    onClick = {
                        onDeliveryMethodProductsClashDialogDismissed(dialogData.deliveryMethod)
                    },
                ) {
                    Text(
                        text = stringResource(id = R.string.cancel),
                        letterSpacing = 0.em,
                        style = TwgTheme.typography.termsLink
                    )
                }
            }
        }, title = {
            val title = when {
                // The all-items title is a plain string without a count. Any method other than
                // DeliveryMethod.Delivery falls through to the click-and-collect wording.
                dialogData.isAllCartItems -> {
                    stringResource(
                        id = if (dialogData.deliveryMethod == DeliveryMethod.Delivery)
                            R.string.all_not_home_delivery_title else R.string.all_not_click_and_collect_title
                    )
                }

                else -> {
                    // The plural form is picked from clashCartItems.size. For example, three
                    // ClickAndCollect clashes select the "other" quantity of
                    // not_click_and_collect_title in English, and a single item selects "one".
                    pluralStringResource(
                        id = if (dialogData.deliveryMethod == DeliveryMethod.Delivery)
                            R.plurals.not_home_delivery_title else R.plurals.not_click_and_collect_title,
                        count = dialogData.clashCartItems.size
                    )
                }
            }
            Header1(
                text = title, weight = FontWeight.Bold,
                fontSize = 16.sp, lineHeight = 18.sp
            )
        }, text = {
            LazyColumn(modifier = Modifier.heightIn(max = 165.dp)) {
                // The surrounding LazyColumn is capped at 165dp, so a long clash list scrolls
                // inside the dialog instead of pushing the buttons off screen.
                items(dialogData.clashCartItems) { clashItem ->
                    ClashCartItem(clashItem = clashItem)
                }
            }
        },
        shape = LocalShapes.current.cardShape,
        containerColor = TwgTheme.colorScheme.white,
        tonalElevation = 0.dp,
        properties = dialogProperties
    )
}

/**
 * One row per clashing item, with the thumbnail on the left and the product name vertically
 * centred beside it.
 */
@Composable
private fun ClashCartItem(clashItem: ClashCartItemData){
    Row(verticalAlignment = Alignment.CenterVertically){
        // Coil loads thumbnailUrl asynchronously, shows the photo_loading_small placeholder until
        // the image arrives, then crossfades it in. The product name doubles as the accessibility
        // description.
        Image(
            painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(clashItem.thumbnailUrl)
                    .crossfade(true)
                    .placeholder(R.drawable.photo_loading_small)
                    .build(),
                contentScale = ContentScale.Fit
            ),
            contentDescription = clashItem.productName,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .padding(8.dp)
                .size(48.dp)
        )
        // Long product names are limited to two lines and end in an ellipsis, so each row keeps a
        // bounded height inside the capped list.
        Text(
            text = clashItem.productName,
            color = colorResource(id = R.color.black),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier
        )
    }
}

/**
 * Sample data: a guest with three ClickAndCollect clashes that are not the whole cart. Fed to the
 * dialog, it shows Remove and Cancel under a plural click-and-collect title with a count of three.
 */
private val defaultPreviewDeliveryMethodClashItemsDialogData = DeliveryMethodClashItemsDialogData(
    deliveryMethod = DeliveryMethod.ClickAndCollect,
    clashCartItems = listOf<ClashCartItemData>(
        ClashCartItemData(
            thumbnailUrl = "",
            productName = "Anker PowerCore 10000 2.4A External Battery"
        ),
        ClashCartItemData(
            thumbnailUrl = "",
            productName = "PURE Lemon Lime Energy Gel 50g"
        ),
        ClashCartItemData(
            thumbnailUrl = "",
            productName = "Third Item"
        )
    ),
    isRegisteredUser = false,
    isAllCartItems = false
)
