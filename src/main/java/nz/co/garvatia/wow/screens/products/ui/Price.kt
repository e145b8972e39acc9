/*
 * Renders a price as a small bold dollar sign followed by the amount in a larger bold size, with
 * both parts in the same colour. Top alignment in the Row keeps the sign level with the top of the
 * digits instead of their baseline, so it sits raised beside them.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.drateza.coreui.theme.TwgTheme

@Composable
fun Price(
    modifier: Modifier = Modifier,
    price: Float,
    color: Color = TwgTheme.colorScheme.black,
) {
    Row(
        modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = "$",
            fontSize = 16.sp,
            color = color,
            fontWeight = FontWeight.SemiBold,
        )
        // The amount always shows two decimals, so 3.5f displays as "3.50". Turning off font
        // padding removes the extra space above the large digits, which lets their top line up
        // with the top of the sign.
        Text(
            text = "%.2f".format(price),
            fontSize = 27.sp,
            color = color,
            fontWeight = FontWeight.SemiBold,
            style = LocalTextStyle.current.merge(
                TextStyle(
                    platformStyle = PlatformTextStyle(includeFontPadding = false),
                ),
            ),
        )
    }
}
