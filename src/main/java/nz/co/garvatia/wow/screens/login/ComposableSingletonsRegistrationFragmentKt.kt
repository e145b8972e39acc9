package nz.co.garvatia.wow.screens.login

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import nz.co.garvatia.wow.R

// Icons shown on the registration screen.
internal val storeIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.ic_store,
        ),
        contentDescription = "Store Icon",
    )
}

/**
 * Unlike storeIcon, this icon is tinted with the medium grey colour resource, which replaces the
 * drawable's own colours.
 */
internal val marketingIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(
            id = R.drawable.contact_mail,
        ),
        contentDescription = "Marketing Icon",
        colorFilter = ColorFilter.tint( color = colorResource(id = R.color.lick_grey_medium)),
    )
}
