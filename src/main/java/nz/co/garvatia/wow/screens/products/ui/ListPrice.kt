/*
 * Shows a plain list price by passing its value straight to Price, with no offer colour, badge or
 * end notice.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.drateza.coreui.products.viewdata.ListPrice

@Composable
fun ListPriceLayout(modifier: Modifier = Modifier, data: ListPrice) {
    Price(modifier = modifier, price = data.price)
}
