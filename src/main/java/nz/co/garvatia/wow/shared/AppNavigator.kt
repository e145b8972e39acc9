/*
 * Declares the app's navigation entry points as an interface with no bodies here. Callers pass a
 * Context, or an Activity for some targets, plus the item to show: a tile, deal, category, product
 * or store id. An implementation decides which screen opens. Default arguments let most callers
 * pass only the context and the item.
 */
package nz.co.garvatia.wow.shared

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.product.Product

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue

interface AppNavigator {
    fun onAppLinkNavigation(context: Context, deepLinkUrl: String, accountLink: String? = null)
    fun onTileSelect(context: Context, tile: Tile)
    fun openLoyaltyDeals(context: Context)
    fun openLoyaltyDeal(context: Context, deal: LoyaltyDealViewData)
    /**
     * The optional launcher defaults to null, so the caller chooses whether to receive the
     * registration result; showLogin below takes the same optional launcher.
     */
    fun showRegistration(context: Context, signupTriggerParamValue: SignUpEventTriggerParamValue, resultLauncher: ActivityResultLauncher<Intent>? = null)
    fun showLogin(context: Context, signupTriggerParamValue: SignUpEventTriggerParamValue, resultLauncher: ActivityResultLauncher<Intent>? = null)
    fun performHomeScreenAction(context: Context, action: HomeScreenAction)
    /**
     * focusedStoreId defaults to null, so no particular store is named.
     */
    fun openStoresMap(activity: Activity, focusedStoreId: String? = null)
    fun showCategoryProducts(context: Context, category: Category, ignoreHeaderClick: Boolean = false)
    /**
     * This overload takes an id string instead of a Category. By default the id is treated as a
     * front-end category id, with an empty filter code and new arrivals off.
     */
    fun showCategoryProducts(context: Context, categoryId: String, isFrontEndCategoryId: Boolean = true, filterCode: String = "", applyNewArrivals: Boolean = false)
    fun showCategoryProductsWithSubCategories(context: Context, category: Category)
    fun showSubCategories(context: Context, category: Category)
    fun openProductDetail(context: Context, product: Product)
    fun openProductSet(context: Context, product: Product)
    fun showCart(activity: Activity)
    fun openBrowseDeal(context: Context, deal: Deal)
    fun openBrowseHistory(context: Context)
    fun openStoreReceipts(activity: Activity)
    fun openLoyaltyWallet(activity: Activity)
    fun openPreferencesActivity(context: Context)
    fun openTeamCard(activity: Activity)
    fun openStorePicker(activity: Activity)
    fun openOnlineOrders(activity: Activity)
    fun openSavedCards(activity: Activity)
    fun openPrivacyPolicy(activity: Activity)
    fun openAboutActivity(context: Context)
    fun openTermsAndConditions(activity: Activity)
    fun openManageAddresses(activity: Activity)
    fun openFAQs(activity: Activity)
    fun openHelp(activity: Activity)
    fun restartApp(activity: Activity)
}
