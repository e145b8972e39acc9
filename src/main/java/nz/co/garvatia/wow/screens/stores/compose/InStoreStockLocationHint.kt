/*
 * Draws a card that tells a shopper where a product sits in a store and asks two
 * thumbs-up/thumbs-down questions: whether they found it, and whether the photo matched.
 * InStoreStockLocationHint reads everything from one InStoreLocationHintViewData. It passes each
 * vote's status and callbacks down to ThumbVoteSet and keeps no state of its own. A tap therefore
 * changes nothing on screen until the caller sends new data with an updated status. The card
 * content is built top to bottom: hint text, found vote, optional barcode, product name, product
 * image, then the photo question and its vote.
 */
package nz.co.garvatia.wow.screens.stores.compose

import android.view.View
import android.widget.TextView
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.zxing.BarcodeFormat
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.stores.viewdata.InStoreLocationHintViewData
import nz.co.garvatia.wow.utils.BarcodeUtils

/**
 * Sample view data with the found vote set to POSITIVE and the photo vote set to NEGATIVE, so both
 * highlighted states of ThumbVoteSet appear at once.
 */
private val previewDefaultHintData = InStoreLocationHintViewData(
    productId = "R2711737",
    hintText = "Party Supplies",
    productName = "Artwrap Pirate Eye Patch Party Favours 4 Pack",
    imageUrl = "https://catalog.example/static" +
            "/images/hi-res/97/27/R2711737_30.jpg",
    barcode = "9400988116006",
    productFoundThumbsStatus = InStoreLocationHintViewData.ThumbSetStatus.POSITIVE,
    photoMatchedThumbsStatus = InStoreLocationHintViewData.ThumbSetStatus.NEGATIVE
)

/**
 * Stateless card composable: the highlight of each vote row comes only from data, and each of the
 * four callbacks is forwarded unchanged to the matching thumb in ThumbVoteSet.
 */
@Composable
fun InStoreStockLocationHint(
    modifier: Modifier = Modifier,
    data: InStoreLocationHintViewData,
    onProductFoundClicked: () -> Unit,
    onProductNotFoundClicked: () -> Unit,
    onPhotoMatchedClicked: () -> Unit,
    onPhotoNotMatchedClicked: () -> Unit
) {
    // Box stacks its children in declaration order, so the header label declared last is drawn
    // over the hint box. The hint box's 8dp top padding moves its border down, which makes the
    // top-centred label straddle that border.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        //Hint box
        Box(
            modifier =
                Modifier
                    .padding(top = 8.dp)
                    .defaultMinSize(minHeight = 32.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .border(
                        width = 2.dp,
                        color = colorResource(R.color.lick_blue),
                        shape = RoundedCornerShape(16.dp)
                    ),
            contentAlignment = Alignment.TopStart
        ) {
            //Hint content
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                //Hint text
                val formattedHint = if (data.isHintTextPrefixed) {
                    // A hint that already carries its prefix is shown as given; otherwise it is
                    // inserted as the argument of the stock_location_hint_text template.
                    data.hintText
                } else {
                    stringResource(R.string.stock_location_hint_text, data.hintText)
                }
                // A classic TextView is hosted here because the hint is parsed as HTML by
                // HtmlCompat. factory only creates and styles the view; update runs after
                // composition and again whenever the formattedHint it reads changes, so new hint
                // text is re-parsed and set without rebuilding the view.
                AndroidView(
                    factory = { context ->
                        TextView(context).apply {
                            // The float setter of TextView takes the size in sp, which matches the
                            // 18.sp used by the Compose Text elsewhere on the card.
                            textSize = 18F
                            textAlignment = View.TEXT_ALIGNMENT_CENTER
                            setTextColor(resources.getColor(R.color.black))
                        }
                    },
                    modifier = Modifier.padding(8.dp),
                    update = { textView ->
                        val htmlText =
                            HtmlCompat.fromHtml(formattedHint, HtmlCompat.FROM_HTML_MODE_COMPACT)
                        textView.text = htmlText
                    }
                )
                //Found it / did not find voting
                val positiveFoundSubtitle =
                    stringResource(R.string.stock_location_hint_found_it)
                val negativeFoundSubtitle =
                    stringResource(R.string.stock_location_hint_did_not_find)
                // First vote row: reports whether the product was found at the hinted location,
                // with extra bottom padding to separate it from the barcode below.
                ThumbVoteSet(
                    modifier = Modifier.padding(bottom = 16.dp),
                    positiveSubtitle = positiveFoundSubtitle,
                    negativeSubtitle = negativeFoundSubtitle,
                    status = data.productFoundThumbsStatus,
                    onPositiveClicked = onProductFoundClicked,
                    onNegativeClicked = onProductNotFoundClicked
                )
                //Barcode rendering
                data.barcode
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { barcode ->
                        //Barcode
                        val barcodeFormat = if (barcode.length <= 8) {
                            // The format is chosen only from the string length. For example, the
                            // 13-character "9400988116006" gives EAN_13 and an 8-character code
                            // gives EAN_8. Any length from 9 up is also sent as EAN_13.
                            BarcodeFormat.EAN_8
                        } else {
                            BarcodeFormat.EAN_13
                        }
                        // The bitmap size is converted from dp to pixels with the current density
                        // so it stays sharp. At density 2.0, 300dp becomes 600px and 50dp becomes
                        // 100px. The result is nullable and is checked below.
                        val barcodeBitmap = BarcodeUtils.createBarcodeBitmap(
                            barCode = barcode,
                            barcodeFormat = barcodeFormat,
                            width = with(LocalDensity.current) {
                                300.dp.toPx().toInt()
                            },
                            height = with(LocalDensity.current) {
                                50.dp.toPx().toInt()
                            }
                        )
                        // When the bitmap could not be made, the else branch shows the
                        // missing-barcode instruction with the raw number instead of an image. A
                        // null or empty barcode skips this whole section.
                        val barcodeBitmapImageBitmap = barcodeBitmap?.asImageBitmap()
                        if (barcodeBitmapImageBitmap != null) {
                            // The image is laid out at the same 300x50 dp used to size the bitmap,
                            // so the bars are not rescaled.
                            Image(
                                bitmap = barcodeBitmapImageBitmap,
                                contentDescription = "Barcode image",
                                modifier = Modifier.size(300.dp, 50.dp)
                            )
                            // The instruction text embeds the barcode digits, so the number is
                            // still readable beside the bars.
                            Text(
                                text = stringResource(
                                    R.string.stock_location_barcode_instruction,
                                    barcode
                                ),
                                modifier = Modifier.padding(8.dp),
                                color = colorResource(R.color.lick_grey_dark),
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                        } else {
                            // Same styling as the normal instruction, so the card layout does not
                            // shift when only the bitmap is missing.
                            Text(
                                text = stringResource(
                                    R.string.stock_location_barcode_missing_instruction,
                                    barcode
                                ),
                                modifier = Modifier.padding(8.dp),
                                color = colorResource(R.color.lick_grey_dark),
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                //Product name
                Text(
                    text = data.productName,
                    modifier = Modifier.padding(8.dp),
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )
                //Product image
                val imageRequest = ImageRequest
                    .Builder(LocalContext.current)
                    .data(data.imageUrl)
                    .placeholder(R.drawable.placeholder_content)
                    .error(R.drawable.placeholder_content)
                    .build()
                // Coil loads imageUrl asynchronously. The placeholder drawable shows while loading
                // and also replaces the image on error. The minimum height keeps the slot from
                // collapsing before the image arrives.
                Image(
                    painter = rememberAsyncImagePainter(
                        model = imageRequest,
                        contentScale = ContentScale.Fit
                    ),
                    contentDescription = stringResource(R.string.product_image),
                    contentScale = ContentScale.Fit,
                    modifier =
                        Modifier
                            .defaultMinSize(minHeight = 72.dp)
                            .fillMaxWidth()
                            .padding(12.dp)
                )
                //Photo matching question
                Text(
                    text = stringResource(R.string.stock_location_hint_photo_match_question),
                    modifier = Modifier.padding(8.dp),
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )
                //Photo matched / not matched voting
                val positivePhotoSubtitle =
                    stringResource(R.string.stock_location_hint_yes_it_did)
                val negativePhotoSubtitle =
                    stringResource(R.string.stock_location_hint_did_not_match)
                // Second vote row, for whether the photo matched the product. It has no bottom
                // padding because it ends the column.
                ThumbVoteSet(
                    positiveSubtitle = positivePhotoSubtitle,
                    negativeSubtitle = negativePhotoSubtitle,
                    status = data.photoMatchedThumbsStatus,
                    onPositiveClicked = onPhotoMatchedClicked,
                    onNegativeClicked = onPhotoNotMatchedClicked
                )
            }
        }
        //Hint header box
        Box(
            modifier =
                Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(colorResource(R.color.lick_blue)),
            contentAlignment = Alignment.Center
        ) {
            // The header shows the branch name when one is present and otherwise the generic title
            // resource, uppercased in both cases.
            Text(
                text = (
                        data.branchName
                            ?: stringResource(R.string.stock_location_hint_title)
                        ).uppercase(),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * Draws a pair of thumb buttons side by side for one yes/no question. Each button is disabled
 * while status already equals its own value, so tapping the current choice does nothing. The other
 * button stays clickable so the vote can be switched. A POSITIVE status tints the up thumb green
 * and a NEGATIVE status tints the down thumb red. Any other status leaves both grey and both
 * clickable. Only the callback is fired; the new status must come back through the status
 * argument.
 */
@Composable
fun ThumbVoteSet(
    modifier: Modifier = Modifier,
    positiveSubtitle: String,
    negativeSubtitle: String,
    status: InStoreLocationHintViewData.ThumbSetStatus,
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The clickable modifier is applied after padding, so the whole padded column, icon and
        // subtitle together, is the touch target. Role.Button lets accessibility services announce
        // it as a button.
        Column(
            modifier = Modifier
                .padding(10.dp)
                .clickable(
                    onClick = onPositiveClicked,
                    enabled = status != InStoreLocationHintViewData.ThumbSetStatus.POSITIVE,
                    role = Role.Button,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The subtitle is also the icon's content description, so a screen reader reads the
            // same label that is shown under the icon.
            Icon(
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                painter = painterResource(id = R.drawable.ic_vote_up),
                contentDescription = positiveSubtitle,
                tint = if (status == InStoreLocationHintViewData.ThumbSetStatus.POSITIVE) {
                    colorResource(R.color.green_700)
                } else {
                    colorResource(R.color.lick_grey_dark)
                }
            )
            // maxLines = 1 keeps the subtitle on a single line, so both columns keep the same
            // height.
            Text(
                text = positiveSubtitle,
                color = colorResource(R.color.lick_grey_dark),
                fontSize = 12.sp,
                maxLines = 1
            )
        }
        // A fixed gap separates the two thumbs so a tap on one is unlikely to land on the other.
        Spacer(Modifier.width(56.dp))
        Column(
            modifier = Modifier
                .padding(10.dp)
                .clickable(
                    onClick = onNegativeClicked,
                    enabled = status != InStoreLocationHintViewData.ThumbSetStatus.NEGATIVE,
                    role = Role.Button,
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This mirrors the positive column, with a red tint when status is NEGATIVE.
            Icon(
                modifier = Modifier
                    .padding(8.dp)
                    .size(48.dp),
                painter = painterResource(id = R.drawable.ic_vote_down),
                contentDescription = negativeSubtitle,
                tint = if (status == InStoreLocationHintViewData.ThumbSetStatus.NEGATIVE) {
                    colorResource(R.color.lick_red)
                } else {
                    colorResource(R.color.lick_grey_dark)
                }
            )
            Text(
                text = negativeSubtitle,
                color = colorResource(R.color.lick_grey_dark),
                fontSize = 12.sp,
                maxLines = 1,
            )
        }
    }
}
