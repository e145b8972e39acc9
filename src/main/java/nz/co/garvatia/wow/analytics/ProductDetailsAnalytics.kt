package nz.co.garvatia.wow.analytics

import android.os.Bundle
import com.drateza.analytics.AnalyticsConstants
import com.drateza.analytics.firebase.putFirebaseFloat
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.response.category.Category

/**
 * The "view_item" event of a product page: the viewed product (the selected option of a master
 * product) as the only element of "items", with its price as the value. dimension80 carries the
 * variant group the page was opened for, else the product's own.
 */
fun ProductDetails.toFirebaseAnalyticsProductViewBundle(
    allCategories: List<Category>?,
    productVariantGroupId: String?,
): Bundle {
    val viewed = selectedProductOption ?: this
    val item = viewed.toFirebaseAnalyticsClickBundle(0, allCategories).also {
        it.putFirebaseString("item_category", categoryId)
        it.putFirebaseString("dimension80", productVariantGroupId ?: variantGroupId ?: productId)
    }
    return Bundle().also {
        it.putString("currency", AnalyticsConstants.CURRENCY_NZD.currencyCode)
        it.putFirebaseFloat("value", viewed.priceInfo?.price)
        it.putParcelableArrayList("items", arrayListOf(item))
    }
}
