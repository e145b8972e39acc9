/*
 * Extension functions that turn an ItemGist or a receipt TransactionProduct into a per-item
 * analytics Bundle for AnalyticsHub. Both hard-code the currency and add an index only when one is
 * given.
 */
package nz.co.garvatia.wow.infrastructure.analytics

import android.os.Bundle
import com.drateza.analytics.firebase.putFirebaseString
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.receipt.TransactionProduct

fun ItemGist.firebaseAnalyticsBaseItemGistBundle(
    index: Int? = null
):  Bundle = Bundle().apply {
    putString("item_id", productId)
    putString("item_name", productName)
    catId?.let { putString("item_category", it) }
    colourDescription?.let { putString("item_variant", it) }
    brandDescription?.let { putString("item_brand", it) }
    // Optional fields are left out rather than stored as null, while item_id and item_name are
    // always put.
    unitPrice?.let { putFloat("price", it.toFloat()) }
    putString("currency", "NZD")
    index?.let { putInt("index", it) }
    putBoolean("dimension88", this@firebaseAnalyticsBaseItemGistBundle.isMarketPlace)
    putFirebaseString("dimension89", this@firebaseAnalyticsBaseItemGistBundle.vendorName)
}

fun TransactionProduct.firebaseAnalyticsBundle(
    index: Int?
):Bundle = Bundle().apply {
    // Falls back to the barcode and then to an empty string, so item_id is never null.
    putString("item_id", productId ?: barcode ?: "")
    putString("item_name", description)
    putString("currency", "NZD")
    unitPrice?.let { putDouble("price", it.toDouble()) }
    index?.let { putInt("index", it) }
}
