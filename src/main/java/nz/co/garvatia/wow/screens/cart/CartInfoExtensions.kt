/*
 * Extension functions on CartInfo that split cart items by their click-and-collect flag. They find
 * the items that clash with each delivery method and combine the two lists to detect a cart that
 * no single method can satisfy. A separate function builds the parameter bundle for a Facebook
 * purchase event.
 */
package nz.co.garvatia.wow.screens.cart

import android.os.Bundle

import com.facebook.appevents.AppEventsConstants
import com.drateza.analytics.AnalyticsConstants
import com.drateza.middleware.ClickAndCollect
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem

/**
 * These are items that block click and collect: the flag is null or equals NOT_AVAILABLE, ignoring
 * case. A null cartItems gives an empty list.
 */
fun CartInfo.allClickAndCollectClashItems() : ArrayList<CartItem> {
    return arrayListOf<CartItem>().apply {
        addAll(cartItems?.filter {
            it.clickAndCollect == null ||
            ClickAndCollect.CLICK_AND_COLLECT_NOT_AVAILABLE.equals(it.clickAndCollect, true)
        }.orEmpty())
    }
}

/**
 * These are items whose flag equals MANDATORY, ignoring case, so they cannot go by delivery.
 */
fun CartInfo.allDeliveryClashItems() : ArrayList<CartItem> {
    return arrayListOf<CartItem>().apply {
        addAll(cartItems?.filter {
            it.clickAndCollect != null &&
            ClickAndCollect.CLICK_AND_COLLECT_MANDATORY.equals(it.clickAndCollect, true)
        }.orEmpty())
    }
}

/**
 * This is true only when the cart holds both kinds of item, so neither method covers every item.
 */
fun CartInfo.isBothDeliveryMethodsClashed(): Boolean {
    return allClickAndCollectClashItems().isNotEmpty() && allDeliveryClashItems().isNotEmpty()
}

fun CartInfo.toFacebookAnalyticsPurchaseBundle(): Bundle {
    return Bundle().apply {
        // For example, one item with variantGroupId A and one with only productId B give ['A',
        // 'B'].
        val productIds = "[" + cartItems?.joinToString(separator = ", ") {
            "'" + (it.variantGroupId ?: it.productId) + "'"
        } + "]"
        putString(
            AppEventsConstants.EVENT_PARAM_CONTENT_ID,
            productIds
        )
        putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
        putString(AppEventsConstants.EVENT_PARAM_CURRENCY, AnalyticsConstants.CURRENCY_NZD.toString())
    }
}
