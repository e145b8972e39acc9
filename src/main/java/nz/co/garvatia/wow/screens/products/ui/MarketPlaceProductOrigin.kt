/*
 * Renders a marketplace seller block: a tappable heading with an info icon that reports a
 * learn-more request, then a styled sentence naming the vendor and, if one is set, its country.
 * MarketPlaceProductOrigin reads both names from MarketPlaceShippingState and hands them to the
 * private ShipsAndSoldBy. ShipsAndSoldBy builds an annotated string and maps each tap offset back
 * to the vendor-name annotation. Only taps on the vendor name reach onVendorNameClicked, which
 * receives that name.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.drateza.coreui.component.icon.Info
import com.drateza.coreui.theme.TwgTheme

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.viewdata.productdetail.MarketPlaceShippingState

@Composable
fun MarketPlaceProductOrigin(
    modifier: Modifier = Modifier,
    state: MarketPlaceShippingState,
    onVendorNameClicked: (String) -> Unit,
    onLearnMoreClicked: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The whole heading row is clickable, and the Info icon is given the same
        // onLearnMoreClicked callback.
        Row(modifier = Modifier.clickable(
            onClick = { onLearnMoreClicked() }
        ),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.market_place_seller),
                color = TwgTheme.colorScheme.loyalty,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
            Info(
                Modifier.size(13.dp),
                TwgTheme.colorScheme.loyalty,
                onLearnMoreClicked
            )
        }
        val vendorName = state.vendorName
        val vendorCountryName = state.vendorCountryName
        // The click lambda forwards the vendor name, so the caller learns which vendor was tapped
        // without holding the state itself.
        ShipsAndSoldBy(
            vendorName,
            vendorCountryName,
            onVendorNameClick = { onVendorNameClicked(state.vendorName) }
        )
    }
}


@Composable
private fun ShipsAndSoldBy(
    vendorName: String,
    vendorCountryName: String,
    onVendorNameClick: () -> Unit,
) {
    val annotatedContent = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                fontSize = 16.sp,
                letterSpacing = 0.sp,
            )
        ) {
            // The vendor name and country are appended inside this outer 16sp span, so they
            // inherit its size and spacing while adding their own weight and colour.
            append(stringResource(id = R.string.market_place_vendor_info))
            withStyle(
                style = SpanStyle(
                    color = TwgTheme.colorScheme.loyalty,
                    fontWeight = FontWeight.Bold,
                    textDecoration = TextDecoration.Underline,
                )
            ) {
                // Left open; closed together with the enclosing style
                pushStringAnnotation(
                    tag = "Vendor Name",
                    annotation = "Vendor Name",
                )
                // The annotation covers only these characters, so the click handler below matches
                // taps on the vendor name and nothing else.
                append(vendorName)
            }
            // A blank country drops the whole " from …" clause; with vendor "Acme" and country "
            // ", the text ends at "Acme".
            if (!vendorCountryName.isBlank()) {
                append(" from ")
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(vendorCountryName)
                }
            }
        }
    }
    // A query with start equal to end returns annotations whose range holds the tapped character.
    // An empty result means the tap missed the vendor name, and nothing is called.
    ClickableText(
        text = annotatedContent,
        onClick = { offset ->
            annotatedContent.getStringAnnotations(
                tag = "Vendor Name",
                start = offset,
                end = offset,
            ).firstOrNull()?.let {
                onVendorNameClick()
            }
        }
    )
}
