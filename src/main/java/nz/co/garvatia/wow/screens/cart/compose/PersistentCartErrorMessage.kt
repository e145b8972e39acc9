/*
 * Draws a full-width warning banner for the cart, with a fixed-size warning icon followed by the
 * given message in bold black 16sp text on a light yellow background. Both children sit in one
 * row, vertically centred.
 */
package nz.co.garvatia.wow.screens.cart.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nz.co.garvatia.wow.R

@Composable
fun PersistentCartErrorMessage(message: String) {
    // Background comes before padding, so the yellow also fills the 5dp inset around the icon and
    // text.
    Row(
        modifier = Modifier
            .background(color = colorResource(R.color.yellow_light))
            .padding(5.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_warning), contentDescription = "Alert image",
            modifier = Modifier.size(width = 30.dp, height = 27.dp)
        )

        // The start padding gives a 5dp gap between icon and text, because the row adds no spacing
        // between its children.
        Text(
            modifier = Modifier.padding(start = 5.dp),
            text = message,
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp,
            lineHeight = 18.sp)
    }
}
