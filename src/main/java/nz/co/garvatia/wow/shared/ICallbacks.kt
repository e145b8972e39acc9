/*
 * Callbacks that views use to reach their host for wishlist changes, login and sign-up prompts,
 * and opening product details or sets, with isLoggedIn exposing the current login state.
 */
package nz.co.garvatia.wow.shared

import androidx.activity.result.ActivityResultLauncher

import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet

import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.products.ProductDetailParams

interface ICallbacks {
    val isLoggedIn: Boolean
    fun addToWishlist(productId: ItemGist, sourceRef: String)
    fun removeFromWishlist(productId: ItemGist, sourceRef: String? = null)
    fun showLoginPrompt(signupTriggerParamValue: SignUpEventTriggerParamValue, itemGist: ItemGist)
    fun showSignUp(signupTriggerParamValue: SignUpEventTriggerParamValue, resultLauncher: ActivityResultLauncher<*>? = null)
    fun showMasterProductPrompt(itemGist: ItemGist)
    fun openProductDetails(params: ProductDetailParams, isSearchResult: Boolean = false)
    fun openProductSet(productSet: ProductSet, position: Int?, sourceRef: String)

    // Call back for wishlist removal confirmation
    val wishlistRemovalConfirmationRequired: Boolean
        get() = false
    /**
     * Empty default, matching the flag above that defaults to false, so an implementer need
     * override neither.
     */
    fun showWishlistRemovalConfirmation(itemGist: ItemGist) {}
}
