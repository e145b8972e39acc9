/*
 * Routes the actions of the deals list and browse-deal screens to screen launches, analytics
 * events and sign-up or login prompts. Its singleton dependencies are pulled from the application
 * graph through a Hilt entry point when the handler is constructed, so TwgCommonLib's application
 * context must already be available at that point. Most callbacks cast the result of
 * context.hiltContext() to BrowseDealActivity or ICallbacks, and they quietly do nothing when the
 * host is neither. Selecting a product set turns the Product into a ProductSet by serialising it
 * to JSON with Moshi and reading it back.
 */
package nz.co.garvatia.wow.modules

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.squareup.moshi.JsonAdapter
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.product.Product
import com.drateza.middleware.moshi.MoshiHelper
import com.synovo.common.TwgCommonLib
import com.synovo.productlisting.deals.BrowseDealActionSelectListener
import com.synovo.productlisting.deals.DealsListActionSelectListener
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.deals.BrowseDealActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductSetActivity
import nz.co.garvatia.wow.screens.search.SearchActivity
import nz.co.garvatia.wow.shared.ICallbacks
import nz.co.garvatia.wow.shared.hiltContext

/**
 * Implementation of BrowseDealActionSelectListener based on the BrowseDealActivity navigation.
 */
class DealsModuleHandler : BrowseDealActionSelectListener, DealsListActionSelectListener {

    /**
     * Gives this class, which Hilt does not inject, access to singleton-scoped bindings.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface DealsHandlerEntryPoint {
        fun configManager(): ConfigManager
        fun analyticsHub(): AnalyticsHub
    }

    /**
     * Runs in the constructor, so a failing graph lookup makes creating the handler fail.
     */
    private val dealsHandlerEntryPoint = EntryPointAccessors.fromApplication(
        TwgCommonLib.instance().applicationContext,
        DealsHandlerEntryPoint::class.java
    )

    /**
     * Both dependencies are resolved eagerly and held for the handler's lifetime.
     */
    private val configManager = dealsHandlerEntryPoint.configManager()
    private val analyticsHub = dealsHandlerEntryPoint.analyticsHub()

    /**
     * The adapters are built once per handler and reused for every product-set conversion.
     */
    private val productSetAdapter: JsonAdapter<ProductSet> = MoshiHelper.moshi.adapter(ProductSet::class.java)
    private val productAdapter: JsonAdapter<Product> = MoshiHelper.moshi.adapter(Product::class.java)

    override fun onProductSelect(
        context: Context,
        product: Product,
        position: Int
    ) {
        (context.hiltContext() as? BrowseDealActivity)?.productListTracker?.trackProductClicked(product, position)
        // Click tracking above only runs inside BrowseDealActivity, but the details screen opens
        // from any context.
        context.startActivity(
            ProductDetailsActivity.startingIntentWith(
                context,
                product.productId,
                isTargeted = true, // override targeted
                searchAttributionToken = product.searchAttributionToken
            )
        )
    }
    override fun onProductSetSelect(
        context: Context,
        product: Product,
        position: Int
    ) {
        // This call never throws, so the set screen still opens with an empty ProductSet when
        // conversion fails.
        val set = toProductSet(product)
        val intent = Intent(context, ProductSetActivity::class.java).apply {
            putExtra("EXTRA_PRODUCT_SET", set)
            putExtra("EXTRA_PRODUCT_SET_ID", set.productId)
        }
        context.startActivity(intent)
        // The click is logged after the screen launch, with the position the caller supplied.
        analyticsHub.logProductClick(itemGist = set, positionIndex = position, itemListName = AnalyticsListName.BROWSE_THE_DEAL.label)
    }

    // Converts the product through its JSON form; falls back to an empty set on failure.
    private fun toProductSet(product: Product): ProductSet {
        return try {
            // The copy only carries over data when Product and ProductSet share JSON field names.
            val json = productAdapter.toJson(product)
            // If fromJson returns null, for example for a JSON null, an empty ProductSet is also
            // used.
            productSetAdapter.fromJson(json) ?: ProductSet()
        } catch (e: Exception) {
            ProductSet()
        }
    }

    override fun onSearchSelect(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    override fun onDealSelect(
        context: Context,
        deal: Deal,
        isRecommendation: Boolean
    ) {
        // The referrer label depends on isRecommendation: "Deals List Recommendation" when true,
        // otherwise "Deals List Page".
        val parentScreenName = if (isRecommendation) "Deals List Recommendation" else "Deals List Page"
        analyticsHub.logDealSelection(deal = deal, referrer = parentScreenName, isRecommended = isRecommendation)

        // The selection is logged even when promotionId is null, and the method then returns
        // without navigating.
        val promotionId = deal.promotionId ?: return
        // A null category list becomes empty, and null ids are dropped, so ids [5, null, 7] become
        // [5, 7].
        val catIdList = deal.dealCategoryList?.mapNotNull { it.categoryId } ?: emptyList()
        BrowseDealActivity.startBrowseDealActivity(
            context = context,
            browseDealPromotionData = BrowseDealPromotionData(
                promotionId = promotionId,
                categoryIds = catIdList,
                promotionDescription = deal.promotionDescription ?: "",
                promotionLegalText = deal.legalText,
                promotionEndDate = deal.expiryDateTime,
            )
        )
    }

    override fun isLoggedIn(context: Context): Boolean {
        // Returns false whenever the host does not implement ICallbacks.
        return (context.hiltContext() as? ICallbacks)?.isLoggedIn ?: false
    }

    override fun showSignUp(context: Context, activityResultLauncher: ActivityResultLauncher<Intent>) {
        (context.hiltContext() as? ICallbacks)?.showSignUp(SignUpEventTriggerParamValue.BROWSE_DEALS, activityResultLauncher)
    }

    override fun showLoginPrompt(context: Context, productToAddToWishlist: Product) {
        // Only the product ID is passed to the login prompt.
        val itemGist = ItemGist(productToAddToWishlist.productId)
        (context.hiltContext() as? ICallbacks)?.showLoginPrompt(SignUpEventTriggerParamValue.ADD_TO_WISHLIST, itemGist)
    }

    override fun showMasterProductPrompt(context: Context, product: Product) {
        val itemGist = ItemGist(product.productId)
        (context.hiltContext() as? ICallbacks)?.showMasterProductPrompt(itemGist)
    }

    /**
     * Impressions are recorded only when the host is BrowseDealActivity and has a
     * productListTracker.
     */
    override fun trackProductImpression(context: Context, product: Product, position: Int) {
        (context.hiltContext() as? BrowseDealActivity)?.productListTracker?.trackProductImpression(product, position)
    }

    /**
     * Sends the impressions gathered so far as one bundle through the same tracker.
     */
    override fun trackProductImpressions(context: Context) {
        (context.hiltContext() as? BrowseDealActivity)?.productListTracker?.trackProductImpressionBundle()
    }

    /**
     * Clears the tracker's history so that later impressions are recorded again.
     */
    override fun clearProductImpressionsHistory(context: Context) {
        (context.hiltContext() as? BrowseDealActivity)?.productListTracker?.clearTrackingHistory()
    }
}
