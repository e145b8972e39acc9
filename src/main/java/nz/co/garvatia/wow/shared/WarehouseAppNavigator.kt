/*
 * Turns navigation requests into Intents for the app's Activities and starts them, covering
 * category and product lists, deals, home-screen tiles, app links, login and account screens.
 * Where the caller is an Activity, most starts are followed by an enter/hold transition.
 * ConfigManager is the only shared dependency: it supplies feature flags (live chat, order
 * history) and the page ids and URLs that several methods need, and when such a value is null the
 * method does nothing. Tiles enter through onTileSelect, which dispatches on the content type. An
 * "applink" tile is passed on to onAppLinkNavigation, which dispatches again on the link id and
 * reuses openDeals, openOnlineOrders and performHomeScreenAction.
 */
package nz.co.garvatia.wow.shared

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.middleware.models.response.bands.Tile
import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.category.Redirect
import com.drateza.middleware.models.response.deals.Deal
import com.drateza.middleware.models.response.product.Product
import com.synovo.productlisting.deals.presentation.browsedeal.model.Badge
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import java.util.Locale
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.dialogs.SoftUpdateDialogFragment
import nz.co.garvatia.wow.extensions.openUrl
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.about.AboutActivity
import nz.co.garvatia.wow.screens.account.PreferencesActivity
import nz.co.garvatia.wow.screens.account.SavedCardActivity
import nz.co.garvatia.wow.screens.addresses.ManageAddressActivity
import nz.co.garvatia.wow.screens.browse.CategoriesActivity
import nz.co.garvatia.wow.screens.browsehistory.BrowsingHistoryActivity
import nz.co.garvatia.wow.screens.cart.CartActivity
import nz.co.garvatia.wow.screens.deals.BrowseDealActivity
import nz.co.garvatia.wow.screens.deals.DealsListActivity
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.master.MasterContentActivity
import nz.co.garvatia.wow.screens.orders.OrderHistoryActivity
import nz.co.garvatia.wow.screens.products.FeatureUnderMaintenanceActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.products.ProductSetActivity
import nz.co.garvatia.wow.screens.receipts.StoreReceiptsActivity
import nz.co.garvatia.wow.screens.scan.ScanLandingActivity
import nz.co.garvatia.wow.screens.stores.StorePickerActivity
import nz.co.garvatia.wow.screens.stores.StoresMapActivity
import nz.co.garvatia.wow.screens.teamcard.ManageTeamCardActivity
import nz.co.garvatia.wow.screens.webviews.HtmlContentActivity
import timber.log.Timber

/**
 * Holds no state of its own besides configManager, whose values are read at each call rather than
 * cached here.
 */
class WarehouseAppNavigator(private val configManager: ConfigManager) : AppNavigator {
    override fun openAboutActivity(context: Context) {
        val intent = Intent(context, AboutActivity::class.java).apply {
            // Assigning flags replaces any earlier flags, so it must come before addNewTaskFlag.
            // That helper ORs its flag in, so both flags survive.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }

        // if this function is called from somewhere else that is not an activity or a fragment
        // then we want to add to new task flag to avoid 'cannot start new activity from non-activity context'
        if (!context.isActivityOrFragment()) {
            intent.addNewTaskFlag()
        }

        // overridePendingTransition only affects the start that has just happened, so it has to
        // follow startActivity. A non-Activity context starts the screen with the default
        // animation.
        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_bottom,
            R.anim.hold,
        )
    }

    override fun showCategoryProducts(context: Context, category: Category, showBanner: Boolean) {
        // A category with a redirect is opened through a Redirect that carries the category name.
        // If building that intent returns null, the plain category intent is used instead; a
        // category without a redirect goes straight to the category intent.
        val intent = category.categoryRedirect?.let { categoryRedirect ->
            val redirect = Redirect.fromCategoryRedirect(categoryRedirect, category.name)
            ProductListActivity.startingIntentWith(redirect, context, showTitle = showBanner)
            ?: ProductListActivity.startingIntentWith(category, context, showTitle = showBanner)
        } ?: ProductListActivity.startingIntentWith(category, context, showTitle = showBanner)

        // if this function is called from somewhere else that is not an activity or a fragment
        // then we want to add to new task flag to avoid 'cannot start new activity from non-activity context'
        if (!context.isActivityOrFragment()) {
            intent.addNewTaskFlag()
        }

        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_right,
            R.anim.hold,
        )
    }

    /**
     * onTileSelect calls this overload with four arguments, so showFilters takes the default
     * declared on AppNavigator.
     */
    override fun showCategoryProducts(
        context: Context,
        categoryId: String,
        showBanner: Boolean,
        title: String,
        showFilters: Boolean,
    ) {
        val intent = ProductListActivity.startingIntentWith(
            categoryId,
            context,
            title,
            showBanner,
            showFilters,
        )

        // if this function is called from somewhere else that is not an activity or a fragment
        // then we want to add to new task flag to avoid 'cannot start new activity from non-activity context'
        if (!context.isActivityOrFragment()) {
            intent.addNewTaskFlag()
        }

        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_right,
            R.anim.hold,
        )
    }

    override fun showSubCategories(context: Context, category: Category) {
        val intent = Intent(context, CategoriesActivity::class.java).apply {
            // The whole Category travels in the intent under this key, so the key must match the
            // one CategoriesActivity reads.
            putExtra("EXTRA_CATEGORY", category)
        }

        // if this function is called from somewhere else that is not an activity or a fragment
        // then we want to add to new task flag to avoid 'cannot start new activity from non-activity context'
        if (!context.isActivityOrFragment()) {
            intent.addNewTaskFlag()
        }

        context.startActivity(intent)
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_right,
            R.anim.hold,
        )
    }

    /**
     * The suppression covers the lint check on the format arguments passed to getString below.
     */
    @SuppressLint("StringFormatInvalid")
    override fun showCategoryProductsWithSubCategories(context: Context, category: Category) {
        with(context) {
            val intent = category.categoryRedirect?.let {
                val redirect = Redirect.fromCategoryRedirect(it, category.name)
                ProductListActivity.startingIntentWith(redirect, context)
                ?: ProductListActivity.startingIntentWith(category, context)
            } ?: ProductListActivity.startingIntentWith(category, context)

            // These extras are added to whichever intent the redirect/category choice produced, so
            // both paths get the subcategory container. Its title is formatted from the string
            // resource with category.name.
            intent.putExtra("SHOW_SUBCATEGORY_CONTAINER", true)
            intent.putExtra(
                "SUBCATEGORY_CONTAINER_TITLE",
                context.getString(R.string.subcategories_container_title, category.name),
            )

            // if this function is called from somewhere else that is not an activity or a fragment
            // then we want to add to new task flag to avoid 'cannot start new activity from non-activity context'
            if (!context.isActivityOrFragment()) {
                intent.addNewTaskFlag()
            }

            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(
                R.anim.activity_enter_from_right,
                R.anim.hold,
            )
        }
    }

    override fun openPreferencesActivity(context: Context) {
        val intent = Intent(context, PreferencesActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }

        // Same rule as the other Context-based openers: a non-Activity context needs NEW_TASK to
        // start an Activity.
        if (!context.isActivityOrFragment()) {
            intent.addNewTaskFlag()
        }

        context.startActivity(intent)

        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_bottom,
            R.anim.hold,
        )
    }

    /**
     * addFlags ORs the flag into the existing ones, so REORDER_TO_FRONT set earlier is kept. It
     * returns the same Intent, and callers ignore that return value.
     */
    private fun Intent.addNewTaskFlag(): Intent {
        return this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Only a real Activity passes. A ContextWrapper around an Activity, or the application
     * context, returns false and so gets NEW_TASK added.
     */
    private fun Context.isActivityOrFragment(): Boolean {
        return this is Activity
    }

    /**
     * Only the product id is put in the intent; no transition or new-task handling is applied
     * here.
     */
    override fun openProductDetail(context: Context, product: Product) {
        context.startActivity(
            ProductDetailsActivity.startingIntentWith(
                context,
                product.productId,
            ),
        )
    }

    override fun openProductSet(context: Context, product: Product) {
        val intent = Intent(context, ProductSetActivity::class.java).apply {
            // The product's own id is sent as the product set id.
            putExtra("EXTRA_PRODUCT_SET_ID", product.productId)
        }
        context.startActivity(intent)
    }

    /**
     * Not part of AppNavigator; onAppLinkNavigation's "deals" branch calls it. A null dealsId is
     * passed through unchanged.
     */
    fun openDeals(context: Context, dealsId: String?) {
        context.startActivity(DealsListActivity.startingIntentWith(context, dealsId))
    }

    override fun openLoyaltyDeal(context: Context, deal: LoyaltyDealViewData) {
        val promotionId = deal.promotionId
        // A null or blank id, for example "   ", opens the Browse tab of MainActivity instead of a
        // deal screen.
        if (promotionId.isNullOrBlank()) {
            // Some deals don't have a promotionId but we still need to navigate somewhere
            MainActivity.launchMain(context, HomeScreenAction.BROWSE)
            return
        }
        // Maps the loyalty view data into the deals module's model with loyaltyOffer set to true.
        // Each badge is copied field by field into that module's Badge type.
        BrowseDealActivity.startBrowseDealActivity(
            context,
            browseDealPromotionData = BrowseDealPromotionData(
                promotionId = promotionId,
                promotionDescription = deal.description,
                promotionLegalText = deal.legalText,
                promotionEndDate = deal.expiryDate,
                loyaltyOffer = true,
                badges = deal.badges.map {
                    Badge(
                        text = it.text,
                        contentColor = it.contentColor,
                        containerColor = it.containerColor,
                    )
                },
                brandUrls = deal.brandUrls.filterNotNull(),
                progress = deal.progress,
                progressText = deal.progressText,
            ),
        )
    }

    override fun openLoyaltyDeals(context: Context) {
        // When seeAllPageLink is null nothing opens, and the caller gets no feedback.
        configManager.seeAllPageLink?.let {
            context.startActivity(
                MasterContentActivity.startingIntent(
                    it,
                    context,
                    context.getString(R.string.marketclub_deals_title),
                ),
            )
        }
    }

    override fun openBrowseDeal(context: Context, deal: Deal) {
        // Unlike openLoyaltyDeal, a missing promotionId gives no fallback screen; the call simply
        // returns.
        val promotionId = deal.promotionId ?: return

        BrowseDealActivity.startBrowseDealActivity(
            context,
            browseDealPromotionData = BrowseDealPromotionData(
                promotionId = promotionId,
                categoryIds = deal.dealCategoryList?.mapNotNull { it.categoryId } ?: emptyList(),
                marketClubExclusive = deal.isMarketClubExclusive,
                promotionDescription = deal.promotionDescription ?: "",
                promotionLegalText = deal.legalText,
                promotionAdditionalMessage = deal.marketClubExclusiveMessage,
                promotionEndDate = deal.expiryDateTime,
            ),
        )
    }

    override fun openBrowseHistory(context: Context) {
        // Unlike the category openers, this one never adds NEW_TASK, whatever the context.
        context.startActivity(Intent(context, BrowsingHistoryActivity::class.java))
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_right,
            R.anim.hold,
        )
    }

    override fun onTileSelect(context: Context, tile: Tile) {
        // Tiles without content are ignored. The type is compared without regard to case, so
        // "Category" and "CATEGORY" both match. A type that matches no branch does nothing.
        val content = tile.content ?: return
        if (content.type.equals("category", ignoreCase = true)) {
            val redirect = content.redirect
            // A redirect takes priority over categoryId. The third argument, false, is passed
            // positionally to the redirect overload.
            if (redirect != null) {
                context.startActivity(
                    ProductListActivity.startingIntentWith(redirect, context, false),
                )
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.hold,
                )
            } else {
                val categoryId = content.categoryId
                if (categoryId != null) {
                    // The id overload is called with showBanner true and the tile name as title,
                    // or "" if the name is null.
                    showCategoryProducts(
                        context,
                        categoryId,
                        true,
                        tile.content?.name ?: "",
                    )
                }
            }
        } else if (content.type.equals("search", ignoreCase = true)) {
            val searchPhrase = content.search
            if (searchPhrase != null) {
                // The search intent is built directly on ProductListActivity instead of through
                // startingIntentWith, so these three keys must match what that screen reads.
                val intent = Intent(context, ProductListActivity::class.java).apply {
                    putExtra("SEARCH_QUERY", content.search)
                    putExtra("SHOW_TITLE", false)
                    putExtra("FROM_HOMEPAGE", true)
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.hold,
                )
            }
        } else if (content.type.equals("url", ignoreCase = true)) {
            val urlContent = content.url
            // The match is exact: the URL must equal "mailto:" followed by the resource string.
            // Any extra text after the address falls through to openUrl. The mail handlers run
            // only when the context is an AbstractBaseActivity.
            if (urlContent == "mailto:" + context.getString(R.string.customer_support_email)) {
                (context as? AbstractBaseActivity)?.openEmailCustomerSupport()
            } else if (urlContent == "mailto:" + context.getString(R.string.feedback_email)) {
                (context as? AbstractBaseActivity)?.openAppFeedback()
            } else {
                // Other URLs open only when the context is an AppCompatActivity; with any other
                // context the tap does nothing.
                urlContent?.let { url ->
                    (context as? AppCompatActivity)?.openUrl(url)
                }
            }
        } else if (content.type.equals("product", ignoreCase = true)) {
            val productId = content.productId
            // A product tile with a null productId is ignored.
            if (productId != null) {
                context.startActivity(
                    ProductDetailsActivity.startingIntentWith(
                        context,
                        productId,
                    ),
                )
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.hold,
                )
            }
        } else if (content.type.equals("html", ignoreCase = true)) {
            // Opens in-app HTML content by id; a null id does nothing.
            content.htmlContentId?.let { htmlContentId ->
                context.startActivity(
                    HtmlContentActivity.startingIntent(
                        context = context,
                        htmlContentId = htmlContentId,
                    ),
                )
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.hold
                )
            }
        } else if (content.type.equals("applink", ignoreCase = true)) {
            // The tile name is passed in the dealsId position, so for a "deals" link it reaches
            // DealsListActivity as the deals id.
            content.linkId?.let { linkId ->
                onAppLinkNavigation(context, linkId, content.name)
            }
        } else if (content.type.equals("pagelink", ignoreCase = true)) {
            // Opens a content page by id, using the tile name as its title.
            content.pageId?.let { pageId ->
                context.startActivity(
                    MasterContentActivity.startingIntent(
                        pageId,
                        context,
                        title = content.name,
                    ),
                )
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_right,
                    R.anim.hold,
                )
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun onAppLinkNavigation(context: Context, linkId: String, dealsId: String?) {
        // The link id is lowercased with the default locale first, so "StoreFinder" matches
        // "storefinder". The account, register and live chat branches need an
        // AbstractBaseActivity, and "orders" needs an Activity; otherwise they do nothing. Any
        // unrecognised id shows SoftUpdateDialogFragment with the link id, but only from an
        // AppCompatActivity.
        when (linkId.lowercase(Locale.getDefault())) {
            "account" -> (context as? AbstractBaseActivity)?.openMyAccount()
            "register" -> (context as? AbstractBaseActivity)?.showRegistration(SignUpEventTriggerParamValue.APPLINK)
            "orders" -> (context as? Activity)?.let { openOnlineOrders(it) }
            "browse" -> performHomeScreenAction(context, HomeScreenAction.BROWSE)
            "wishlist" -> performHomeScreenAction(context, HomeScreenAction.WISHLIST)

            "deals" -> {
                openDeals(context, dealsId)
            }
            "storefinder" -> {
                // No branch id is passed here, unlike openStoresMap.
                val intent = Intent(context, StoresMapActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
                context.startActivity(intent)
                (context as? Activity)?.overridePendingTransition(
                    R.anim.activity_enter_from_bottom,
                    R.anim.hold,
                )
            }

            "scanner" -> {
                // Started without a custom transition.
                val intent = Intent(context, ScanLandingActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
                context.startActivity(intent)
            }

            "livechat" -> {
                // When the flag is off the link is only logged, and the user sees nothing.
                if (configManager.isLiveChatEnabled) {
                    (context as? AbstractBaseActivity)?.openLiveChat()
                } else {
                    Timber.d("LiveChat applink selected but LiveChat is feature gated off.")
                }
            }

            "none" -> Timber.d(
                "Tile Clicked - AppLink type is 'none', so nothing to do here. The show is over folks.",
            )

            else -> {
                // Unknown applink: suggest updating the app
                (context as? AppCompatActivity)?.let { appCompatActivity ->
                    appCompatActivity.supportFragmentManager?.let { fragmentManager ->
                        SoftUpdateDialogFragment.newInstance(
                            context.getString(R.string.update_app_maybe_later),
                            context.getString(R.string.update_app_new_feature),
                            linkId,
                        ).show(fragmentManager, SoftUpdateDialogFragment::class.java.simpleName)
                    }
                }
            }
        }
    }

    /**
     * Every home-screen action goes through MainActivity.launchMain, which receives the context as
     * given.
     */
    override fun performHomeScreenAction(context: Context, action: HomeScreenAction) {
        MainActivity.launchMain(context, action)
    }

    override fun showLogin(
        context: Context,
        signUpEventTrigger: SignUpEventTriggerParamValue,
        launcher: ActivityResultLauncher<Intent>?,
    ) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // showLogin and showRegistration build the same LoginActivity intent and differ only
            // in this boolean extra, "isLogin" here versus "isRegistration".
            putExtra("isLogin", true)
            // The sign-up trigger is stored under the key named by
            // CustomParam.SIGNUP_TRIGGER.label.
            putExtra(CustomParam.SIGNUP_TRIGGER.label, signUpEventTrigger)
        }

        // With a launcher, the caller receives the activity result; without one, the screen is
        // started with no result. The transition is applied in both cases.
        if (launcher != null) {
            launcher.launch(intent)
        } else {
            context.startActivity(intent)
        }
        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_bottom,
            R.anim.hold,
        )
    }

    /**
     * Takes an Activity, so no new-task handling is needed, and no transition is set.
     */
    override fun showCart(context: Activity) {
        context.startActivity(Intent(context, CartActivity::class.java))
    }

    override fun showRegistration(
        context: Context,
        signUpEventTrigger: SignUpEventTriggerParamValue,
        launcher: ActivityResultLauncher<Intent>?,
    ) {
        val intent = Intent(context, LoginActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            // Same intent as showLogin except for this extra.
            putExtra("isRegistration", true)
            putExtra(CustomParam.SIGNUP_TRIGGER.label, signUpEventTrigger)
        }

        if (launcher != null) {
            launcher.launch(intent)
        } else {
            context.startActivity(intent)
        }

        (context as? Activity)?.overridePendingTransition(
            R.anim.activity_enter_from_bottom,
            R.anim.hold,
        )
    }

    override fun openStoreReceipts(activity: Activity) {
        val intent = Intent(activity, StoreReceiptsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        // Like the other Activity-only openers below, this one needs no NEW_TASK check because the
        // caller is always an Activity.
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    override fun openOnlineOrders(activity: Activity) {
        var intent = Intent(activity, OrderHistoryActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }

        // Show the maintenance screen instead while order history is disabled
        if (!configManager.isOrderHistoryEnabled) {
            // The replacement intent does not carry REORDER_TO_FRONT. Its TITLE extra reuses the
            // online orders string.
            intent = Intent(activity, FeatureUnderMaintenanceActivity::class.java).apply {
                putExtra("TITLE", activity.getString(R.string.online_orders))
            }
        }

        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    override fun openManageAddresses(activity: Activity) {
        val intent = Intent(activity, ManageAddressActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    override fun openSavedCards(activity: Activity) {
        val intent = Intent(activity, SavedCardActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        }
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    override fun openStorePicker(activity: Activity) {
        activity.startActivity(Intent(activity, StorePickerActivity::class.java))
        // Uses slide_up/fade_out rather than the enter/hold pair the other openers use.
        activity.overridePendingTransition(R.anim.slide_up, R.anim.fade_out)
    }

    override fun openStoresMap(activity: Activity, branchId: String?) {
        activity.startActivity(
            Intent(
                activity,
                StoresMapActivity::class.java,
            ).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                // The key is added only for a non-null branchId, so the stores screen sees no key
                // rather than a null value.
                branchId?.let { putExtra("key_selected_branch_id", it) }
            },
        )
        activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
    }

    override fun openHelp(activity: Activity) {
        // If pageNames or contactUs is null nothing opens. The "Help" title is a literal, not a
        // string resource.
        configManager.pageNames?.contactUs?.let {
            activity.startActivity(
                MasterContentActivity.startingIntent(
                    it,
                    activity,
                    title = "Help",
                ),
            )
            activity.overridePendingTransition(
                R.anim.activity_enter_from_right,
                R.anim.hold,
            )
        }
    }

    override fun openTermsAndConditions(activity: Activity) {
        // Uses the openUrl extension through a bound reference; a null helpSiteUrls or URL opens
        // nothing.
        configManager.helpSiteUrls?.urlTermsAndConditions?.let(activity::openUrl)
    }

    override fun openPrivacyPolicy(activity: Activity) {
        // Same pattern as terms and conditions, using the privacy policy URL.
        configManager.helpSiteUrls?.urlPrivacyPolicy?.let(activity::openUrl)
    }

    override fun openFAQs(activity: Activity) {
        // Same pattern, using the FAQs URL.
        configManager.helpSiteUrls?.urlFaqs?.let(activity::openUrl)
    }

    override fun openLoyaltyWallet(activity: Activity) {
        // Opens the same title as openLoyaltyDeals but uses contentIds.marketclubDeals rather than
        // seeAllPageLink, and brings an existing instance to the front.
        configManager.contentIds?.marketclubDeals?.let {
            activity.startActivity(
                MasterContentActivity.startingIntent(
                    it,
                    activity,
                    activity.getString(R.string.marketclub_deals_title),
                ).apply { flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT },
            )
            activity.overridePendingTransition(R.anim.activity_enter_from_bottom, R.anim.hold)
        }
    }

    override fun restartApp(activity: Activity) {
        val intent = Intent(activity, SplashScreenActivity::class.java).apply {
            // CLEAR_TOP clears the Activities above SplashScreenActivity when it is already in the
            // task; otherwise the splash screen is simply started. The calling Activity is not
            // finished here.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        activity.startActivity(intent)
    }

    override fun openTeamCard(activity: Activity) {
        // Started plainly, with no flags and no transition.
        activity.startActivity(Intent(activity, ManageTeamCardActivity::class.java))
    }
}
