/*
 * Holds one reusable RowScope composable that shows the add label in capitals.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import nz.co.garvatia.wow.R

internal object ComposableSingletonsCheckoutDeliveryDisplay1 {
  val `lambda-1`: @Composable() RowScope.() -> Unit = @Composable {
    // Kotlin's uppercase() is locale-invariant, so the casing ignores device locale.
    Text(text = stringResource(id = R.string.add).uppercase())
  }
}
