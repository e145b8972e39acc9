/*
 * Draws a clickable full-width sign-up banner: a Surface in the theme's marketClub colour holds a
 * row with the message, a call-to-action label and a chevron, and a tap anywhere on it calls
 * onClick. Colour, type and spacing are read from TwgTheme.
 */
package com.drateza.coreui.signupbanner

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.drateza.coreui.R
import com.drateza.coreui.theme.Spacing
import com.drateza.coreui.theme.TwgTheme

@Composable
fun SignUpBanner(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The black contentColor becomes the default colour for the Text and Icon children, none of
    // which sets its own.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = TwgTheme.colorScheme.marketClub,
        contentColor = TwgTheme.colorScheme.black,
        onClick = onClick,
        content = {
            Row(modifier = Modifier.padding(horizontal = Spacing.x2, vertical = Spacing.x4)) {
                // weight(1f) gives the message all leftover row width, which pushes the label and
                // chevron to the end.
                Text(
                    text = stringResource(id = R.string.marketing_activation_sign_up_banner_text),
                    style = TwgTheme.typography.bodyStrongMedium,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    text = stringResource(id = R.string.marketing_activation_sign_up_banner_cta),
                    style = TwgTheme.typography.bodyStrongMedium
                )
                // A null contentDescription marks the chevron as decorative; the label beside it
                // carries the meaning.
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                )
            }
        }
    )
}
