/*
 * Renders a small Material 3 badge in the theme's market club colour, holding bold 12sp text.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drateza.coreui.theme.TwgTheme

@Composable
fun ClubPriceBadge(modifier: Modifier = Modifier, text:String) {
    // The caller's modifier applies to the badge container, while the text always gets its own
    // padding modifier.
    Badge(
        modifier = modifier,
        containerColor = TwgTheme.colorScheme.marketClub,
        contentColor = TwgTheme.colorScheme.grey700,
    ) {
        // The explicit black colour overrides the badge's grey700 content colour for this text.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = TwgTheme.colorScheme.black,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
