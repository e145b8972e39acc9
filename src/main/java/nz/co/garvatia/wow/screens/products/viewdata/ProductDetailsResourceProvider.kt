/*
 * Reads app resources through the application context for the product mappers. The default
 * marketplace colour is looked up on every read and returned as a packed colour int.
 */
package nz.co.garvatia.wow.screens.products.viewdata

import android.content.Context
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import nz.co.garvatia.wow.R

class ProductDetailsResourceProvider @Inject constructor(@ApplicationContext private val context: Context) {

    val defaultMarketPlaceColor: Int
        get() = ContextCompat.getColor(context,
            R.color.marketplace_default_color
        )
}
