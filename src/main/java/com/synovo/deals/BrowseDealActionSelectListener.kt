/*
 * Callback contract through which browse-deal code hands off product, product-set and search
 * selections, impression tracking, master-product and login prompts, and login checks; each call
 * carries a Context for the implementer to act on.
 */
package com.synovo.deals

import android.content.Context

import com.drateza.middleware.models.response.product.Product

interface BrowseDealActionSelectListener {
    fun onProductSetSelect(activity: Context, product: Product, index: Int)
    fun onSearchSelect(activity: Context)
    fun onProductSelect(activity: Context, product: Product, index: Int)
    fun clearProductImpressionsHistory(activity: Context)
    fun trackProductImpression(activity: Context, product: Product, index: Int)
    fun trackProductImpressions(activity: Context)
    fun showMasterProductPrompt(activity: Context, product: Product)
    fun showLoginPrompt(activity: Context, productToAddToWishlist: Product)
    fun isLoggedIn(activity: Context): Boolean
}
