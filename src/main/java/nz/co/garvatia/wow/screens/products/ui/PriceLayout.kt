/*
 * Picks the composable for a price by its runtime type and passes the modifier through unchanged,
 * so callers can show any kind of Price with one call. A Price that matches none of the four
 * branches draws nothing.
 */
package nz.co.garvatia.wow.screens.products.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.drateza.coreui.products.viewdata.ClubPrice
import com.drateza.coreui.products.viewdata.ListPrice
import com.drateza.coreui.products.viewdata.MemberPrice
import com.drateza.coreui.products.viewdata.Price
import com.drateza.coreui.products.viewdata.SalePrice

@Composable
fun PriceLayout(modifier: Modifier = Modifier, price: Price) {
    when (price) {
        is ListPrice -> ListPriceLayout(modifier, price)
        is SalePrice -> SalePriceLayout(modifier, price)
        is ClubPrice -> ClubPriceLayout(modifier, price)
        is MemberPrice -> MemberPriceLayout(modifier, price)
    }
}
