/*
 * Hosts the app's five main tabs in a ViewPager driven by a bottom navigation bar, keeping the
 * pager page, the checked bar item and the search bar visibility in step. Taps on the bar,
 * incoming intents and the back key all set mViewPager.currentItem, and the page change listener
 * then checks the matching bar item, so NavigationAction ordinals are the shared key between bar
 * ids and pager positions. onCreate wires every view before anything reads mViewPager, then
 * subscribes to app-wide bus events that show or dismiss a maintenance dialog and refresh tabs. It
 * also pushes user properties to Firebase and Salesforce Marketing Cloud, keeps a wishlist badge
 * in sync with a LiveData flag, and needs a second back press before leaving.
 */
package nz.co.garvatia.wow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.airbnb.deeplinkdispatch.DeepLink
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.synovo.common.utils.DeviceUtil
import com.synovo.productlisting.deals.presentation.dealslist.DealsListFragment
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.min
import nz.co.garvatia.wow.dialogs.MaintenanceModeDialogFragment
import nz.co.garvatia.wow.dialogs.SoftUpdateDialogFragment
import nz.co.garvatia.wow.extensions.hasMyWishList
import nz.co.garvatia.wow.feature.BandFragment
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsWishlist
import nz.co.garvatia.wow.infrastructure.data.annotations.DataAnnotationsHelper
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.navigation.NavigationAction
import nz.co.garvatia.wow.screens.account.MyAccountFragment
import nz.co.garvatia.wow.screens.browse.BrowseFragment
import nz.co.garvatia.wow.screens.scan.fragments.PriceScanUnavailableFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScanOnboardingFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScanOptionsFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScannerLandingFragment
import nz.co.garvatia.wow.screens.search.SearchActivity
import nz.co.garvatia.wow.screens.specials.SpecialsFragment
import nz.co.garvatia.wow.screens.wishlist.WishlistFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.OnErrorsListener
import nz.co.garvatia.wow.shared.WHSnackbar
import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import timber.log.Timber
import java.util.Locale

@Suppress("TooManyFunctions", "LargeClass", "SpreadOperator")
@AndroidEntryPoint(AbstractBaseActivity::class)
@DeepLink("https://{host}/", "https://{host}/home", "https://{host}/home/", "https://{host}/wishlist", "https://{host}/wishlist/")
class MainActivity : Hilt_MainActivity(), OnErrorsListener, ScanOnboardingFragment.ScanListener,
    MaintenanceModeDialogFragment.IMaintenanceDialogEvents {

    override val analyticsName: String
        get() = "Main"

    override val autoLogScreenViewAnalytics = false

    private var isScanLandingScreenSelected = false

    private val viewModel: MainViewModel by viewModels()

    @Inject
    lateinit var mUserManager: UserManager
    /**
     * Wall-clock time in milliseconds of the last back press that showed the exit toast; 0 means
     * none yet, so the first press always exceeds the threshold.
     */
    private var mLastClosingAttempt: Long = 0

    private lateinit var appBarLayout: AppBarLayout
    private lateinit var bottomNavigation: BottomNavigationView

    /**
     * lateinit and assigned only in wireControl, so any read before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewPager: ViewPager
    private lateinit var searchBarCt: RelativeLayout
    private var tvLookAhead: TextView? = null
    private var ivScan: ImageView? = null

    /**
     * Records which Scan page the adapter last built: true when PriceScanUnavailableFragment was
     * created. checkShowScanMaintenance compares it with fresh config to decide whether the pager
     * must rebuild.
     */
    private var isScanMaintenanceScreenShown = false
    /**
     * Held so a second show request is skipped while the dialog is visible, and so
     * hideMaintenanceMode can dismiss it later.
     */
    private var maintenanceModeDialog: MaintenanceModeDialogFragment? = null
    private var softUpdateDialogFragment: SoftUpdateDialogFragment? = null
    private var animationOverlay: LottieAnimationView? = null

    /**
     * Toolbar elevation in pixels, applied only while the app bar is fully collapsed.
     */
    private var toolbarElevation = DeviceUtil.dpToPx(8.0f)

    /**
     * Filled in onPrepareOptionsMenu with the search item only; until the menu is prepared lookups
     * return null and the alpha updates elsewhere do nothing.
     */
    private val toolbarIconViews = HashMap<Int, MenuItem>()

    /**
     * Maps each bar item id to its pager position by NavigationAction ordinal. The adapter builds
     * pages by the same ordinals, so enum order, this map and the bar menu must agree. Example:
     * tapping bottom_nav_scan sets the pager to Scan.ordinal, and the page listener finds that
     * value here and checks bottom_nav_scan. The badge helpers also use the wishlist value as the
     * child index inside the bar's menu view.
     */
    private val bottomNavigationItemMap = mapOf(
        Pair(R.id.bottom_nav_home, NavigationAction.Home.ordinal),
        Pair(R.id.bottom_nav_browse, NavigationAction.Browse.ordinal),
        Pair(R.id.bottom_nav_scan, NavigationAction.Scan.ordinal),
        Pair(R.id.bottom_nav_wishlist, NavigationAction.Wishlist.ordinal),
        Pair(R.id.bottom_nav_account, NavigationAction.Account.ordinal),
    )

    /**
     * One-shot flags per activity instance; the App Launch entry flips to true in
     * doAppConfigRelatedTracking so later config loads do not report again.
     */
    private val appInitialisationTrackableEvents: MutableMap<String, Boolean> = mutableMapOf(
        APP_LAUNCH_CATEGORY to false
    )

    // region Inner Class
    inner class PagerAdapter(
        fm: FragmentManager,
        behaviour: Int
    ) : FragmentStatePagerAdapter(fm, behaviour) {

        private val mDataAnnotationsHelper: DataAnnotationsHelper =
            DataAnnotationsHelper(this@MainActivity)

        // Builds a fresh fragment for a page by mapping the position to NavigationAction by
        // ordinal. The when has no else, so the enum holds exactly these five values.
        // FragmentStatePagerAdapter calls this only when it has no live or saved fragment for the
        // position, which is why the Scan branch records which variant it built.
        override fun getItem(position: Int): Fragment {

            return when (NavigationAction.values()[position]) {
                NavigationAction.Home -> {
                    BandFragment.newInstance("homePage", "homepage", "Home")
                }
                NavigationAction.Browse -> BrowseFragment.newInstance()
                NavigationAction.Scan -> {
                    // The flag is read at build time only; if it changes later,
                    // checkShowScanMaintenance calls notifyDataSetChanged so getItemPosition drops
                    // this page and getItem runs again.
                    if (configManager.isScanEnabled) {
                        isScanMaintenanceScreenShown = false
                        ScanOptionsFragment.newInstance()
                    } else {
                        isScanMaintenanceScreenShown = true
                        PriceScanUnavailableFragment.newInstance()
                    }
                }
                NavigationAction.Wishlist -> WishlistFragment()
                NavigationAction.Account -> MyAccountFragment()
            }
        }

        // Called for each live fragment after notifyDataSetChanged. POSITION_NONE makes the
        // adapter destroy the scan, deals and specials fragments and call getItem again; every
        // other fragment keeps its position and instance.
        override fun getItemPosition(`object`: Any): Int {
            return if (`object` is ScanOnboardingFragment || `object` is ScanOptionsFragment || `object` is PriceScanUnavailableFragment || `object` is ScannerLandingFragment || `object` is DealsListFragment || `object` is SpecialsFragment) {
                //return POSITION_NONE ensures that previously loaded fragments will get WIPED and reloaded
                POSITION_NONE
            } else {
                super.getItemPosition(`object`)
            }
        }

        // Five pages, matching the five entries of bottomNavigationItemMap.
        override fun getCount(): Int {
            return NavigationAction.values().size
        }
    }
    // endregion

    fun getCurrentSelectedFragment(): Fragment? {
        // instantiateItem returns the fragment attached to the pager for the current page.
        val pagerAdapter = mViewPager.adapter as? PagerAdapter
        // Returns null when the adapter is not this PagerAdapter; the index used is the current
        // tab's NavigationAction ordinal.
        return pagerAdapter?.instantiateItem(mViewPager, mViewPager.currentItem) as? Fragment
    }

    @Suppress("LongMethod", "ComplexMethod")
    override fun onCreate(savedInstanceState: Bundle?) {
        // wireControl must run right after setContentView, since every later step, including
        // handleIntent, reads mViewPager, bottomNavigation or searchBarCt.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        wireControl()

        // Blank title so only the logo set in wireControl shows in the action bar.
        title = ""

        subscribeToEventBus()
        viewModel.prefetchData()
        // Fetches only for a logged-in session; guests start with no wishlist request.
        fetchWishlist()

        // The flag is nullable: null leaves the badge as it is, true adds one badge view, false
        // removes it. Both helpers check the item's child count, so repeated values do not stack
        // views.
        wishlistViewModel.showBadgeNotificationLiveData.observe(this) { showBadge ->
            showBadge?.let {
                if (showBadge) {
                    addWishlistItemBadge()
                } else {
                    removeWishlistItemBadge()
                }
            }
        }

        // Handle the persisted nav state or intent data
        intent?.action?.let {
            // Only intents with a non-null action are routed at launch; onNewIntent passes every
            // later intent through unconditionally.
            handleIntent(intent)
        }

        // These tracking calls read the session and store selection as they stand at launch.
        salesForceMarketingCloudManager.syncPushToken()
        subscribeToDealsPushNotification()
        setFirebaseUserAccountState()
        setFirebaseDealsPushNotificationProperty()
        setFirebaseAndSfmcPreferredStoreProperty()
        setGroupByTrackerInstance()
    }

    /**
     * When the config flag is on, sets up the tracker from analytics.gbTracker() with the
     * configured customer id and area, using empty strings when groupByConfig is null, plus the
     * current login state and login id.
     */
    private fun setGroupByTrackerInstance() {
        if (configManager.isGroupByEnabled()) {
            val groupByAnalytics = analytics.gbTracker()
            val customerId = configManager.groupByConfig?.customerId ?: ""
            val area = configManager.groupByConfig?.area ?: ""
            groupByAnalytics.getGbTrackerInstance(customerId, area, appSession.isLoggedIn(), loginManager.groupByLoginId)
        }
    }

    private fun fetchWishlist() {
        if (appSession.isLoggedIn()) {
            wishlistViewModel.fetchWishlist()
        }
    }

    /**
     * Sets the has_preferred_stores Firebase property by priority: the stored ids string from
     * preferences if non-blank, else "No" when no stores are selected, else the result of
     * getFirstSeveralBranchIdsFromList with 6 and "|". The Salesforce Marketing Cloud attributes
     * below are worked out independently of that choice.
     */
    @Suppress("ComplexMethod")
    private fun setFirebaseAndSfmcPreferredStoreProperty() {
        val storedStores = mUserManager.loadSelectedStoreIdsFromPref()
        if (!storedStores.isNullOrBlank()) {
            // Firebase - If storedstore contains data then use that
            analytics.firebaseTracker().setUserProperty("has_preferred_stores", storedStores)
        } else {
            // selectedStoreIds is read again below with !!, which relies on it not changing
            // between this check and that call.
            if (mUserManager.selectedStoreIds.isNullOrEmpty()) {
                // Firebase - Default to No when there are neither stored nor selected stores
                analytics.firebaseTracker().setUserProperty("has_preferred_stores", "No")
            } else {
                // Firebase - If storedstore does not contain data, use the selected store ids
                val selectedStores = userManager.getFirstSeveralBranchIdsFromList(
                    mUserManager.selectedStoreIds!!,
                    6, "|"
                )
                analytics.firebaseTracker().setUserProperty("has_preferred_stores", selectedStores)
            }
        }

        // A null or empty stored region becomes "None"; ifEmpty covers "", the elvis covers null.
        val storeRegion =
            mUserManager.loadSelectedStoreRegionsFromPref()?.ifEmpty { "None" }
                ?: "None"
        // SFMC - accept the default of None or use cached values
        val storeIds = mUserManager.selectedStoreIds?.let { branches ->
            if (branches.isEmpty()) {
                "None"
            } else {
                // Example: selected ids [12, 34] are sent as "12,34"; null or an empty list is
                // sent as "None".
                branches.joinToString(",")
            }
        } ?: "None"
        salesForceMarketingCloudManager.setAttribute("Preferred Stores", storeIds)
        salesForceMarketingCloudManager.setAttribute("Preferred Store Region", storeRegion)
    }

    private fun setFirebaseUserAccountState() {
        if (appSession.isLoggedIn()) {
            analytics.firebaseTracker().setUserProperty("account_state", "Signed in")
        } else {
            analytics.firebaseTracker().setUserProperty("account_state", "Guest")
        }
    }

    private fun setFirebaseDealsPushNotificationProperty() {
        if (pushNotificationEnabled()) {
            analytics.firebaseTracker().setUserProperty("deals_push_subscriber", "Opted In")
        } else {
            analytics.firebaseTracker().setUserProperty("deals_push_subscriber", "Opted Out")
        }
    }

    private fun subscribeToEventBus() {
        // Observed on the UI scheduler because every handler touches views or dialogs. A
        // version-info load error shows the maintenance dialog; a successful load dismisses it,
        // re-checks the scan flag, does one-time launch tracking and schedules wishlist background
        // work; a homepage refresh reloads the Home tab. An error in the stream is only logged,
        // and in Rx it ends the subscription, so no further events arrive.
        val eventBusSubscription = RxEventBus.getInstance().eventBus
            .observeOn(schedulerProvider.ui())
            .subscribe({ event ->
                if (event is RxEvents.VersionInfoLoadingError) {
                    checkForMaintenanceMode(event)
                }
                if (event is RxEvents.VersionInfoLoaded) {
                    hideMaintenanceMode()
                    checkForFeaturesEnableDisable(event)
                    doAppConfigRelatedTracking()
                    viewModel.scheduleWishlistNowForLessBackgroundWork()
                }
                if (event is RxEvents.RefreshHomepage) {
                    reloadDataForFragmentAtPosition(NavigationAction.Home.ordinal)
                }
            }, { error ->
                Timber.e(error)
            })
        // Added to compositeSubscription so the subscription is owned by the base activity's
        // collection rather than left loose.
        compositeSubscription.add(eventBusSubscription)
    }

    private fun checkForFeaturesEnableDisable(event: RxEvents.VersionInfoLoaded?) {
        // A missing event or version info counts as enabled.
        val isScanEnabled = event?.versionInfo?.isScanEnabled ?: true
        val isDealsListEnabled = event?.versionInfo?.isDealsListEnabled ?: true
        checkShowScanMaintenance(isScanEnabled)
        syncNavDrawerState()
    }

    /**
     * Rebuilds pages only when the built Scan variant no longer matches the flag. Enabled with the
     * normal page built returns; disabled with the unavailable page built returns; either mismatch
     * calls notifyDataSetChanged, which through getItemPosition recreates the Scan page along with
     * the other fragment types listed there.
     */
    private fun checkShowScanMaintenance(isScanEnabled: Boolean) {
        if (isScanEnabled && !isScanMaintenanceScreenShown) {
            return
        }
        if (!isScanEnabled && isScanMaintenanceScreenShown) {
            return
        }
        mViewPager.adapter?.notifyDataSetChanged()
    }

    private fun checkForMaintenanceMode(err: RxEvents.VersionInfoLoadingError?) {
        if (err != null) {
            showMaintenanceMode()
        }
    }

    /**
     * Called on every onResume. Shows the soft update dialog only when the device SDK is at least
     * the configured minimum, the update is not forced, soft update is flagged, the config allows
     * showing it now, and in-app updates are off. Example: SDK 28 with a minimum of 29 returns at
     * the first check.
     */
    private fun checkShowSoftUpdate() {
        // The update prompt is only shown from the configured minimum SDK onwards
        if (Build.VERSION.SDK_INT < configManager.minimumSdkForUpdatePrompt) {
            return
        }
        if (configManager.isForceUpdate) {
            // Only soft updates are prompted here
            return
        }
        if (configManager.isSoftUpdate &&
            configManager.canShowSoftUpdate() &&
            !configManager.isInAppUpdatesEnabled() ) {
            showSoftUpdateDialogFragment()
        }
    }

    private fun showSoftUpdateDialogFragment() {
        // Skips while a previous dialog is on screen, so repeated resumes do not stack dialogs.
        if (softUpdateDialogFragment?.isVisible == true) {
            return
        }
        softUpdateDialogFragment = SoftUpdateDialogFragment.newInstance()
        softUpdateDialogFragment?.show(
            supportFragmentManager,
            SoftUpdateDialogFragment::class.java.simpleName
        )
    }

    private fun hideMaintenanceMode() {
        // dismissAllowingStateLoss lets this run from a bus event even after state has been saved;
        // with no dialog ever created the safe call does nothing.
        maintenanceModeDialog?.dismissAllowingStateLoss()
    }

    private fun showMaintenanceMode() {
        if (maintenanceModeDialog?.isVisible == true) {
            return
        }
        maintenanceModeDialog = MaintenanceModeDialogFragment.newInstance()
        maintenanceModeDialog?.show(
            supportFragmentManager,
            MaintenanceModeDialogFragment::class.java.simpleName
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity comes to the front, so config, store locations and the soft
        // update check are refreshed after returning from other screens.
        viewModel.fetchAppConfig()
        viewModel.silentlyFetchStoreLocations()
        checkShowSoftUpdate()
    }

    private fun wireControl() {
        bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation).also {
            // Tapping the current item resets that tab instead of switching; a null tint list
            // below keeps the icons' own colours.
            it.setOnNavigationItemReselectedListener { handleBottomNavigationReSelection(it) }
            it.setOnNavigationItemSelectedListener { menuItem -> handleBottomNavigationSelection(menuItem) }
            it.itemIconTintList = null
        }

        // Only layouts that provide a drawer get the hamburger toggle; syncState matches the icon
        // to the drawer's current open state.
        drawer?.let {
            val toggle = ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
            drawer?.addDrawerListener(toggle)
            toggle.syncState()
        }

        supportActionBar?.setDisplayUseLogoEnabled(true)
        supportActionBar?.setLogo(R.drawable.ic_logo_new)
        mViewPager = findViewById(R.id.pager)
        // With five pages, a limit of 4 keeps every page's fragment alive whichever page is
        // current, so tabs keep their state when switching; only POSITION_NONE in getItemPosition
        // rebuilds them.
        mViewPager.offscreenPageLimit = 4
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // visible tab reaches RESUMED.
        mViewPager.adapter = PagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Reverse lookup by pager position keeps the bar in step however the page changes,
                // whether by swipe, intent, back press or deep link. Opening the wishlist this way
                // also records the badge analytics.
                bottomNavigationItemMap.entries.firstOrNull {
                    it.value == position
                }?.key?.let { id ->
                    updateSelectedNavigationIcon(id)
                    if (id == R.id.bottom_nav_wishlist) {
                        handleWishlistNowForLessBadge()
                    }
                }
            }
        })

        animationOverlay = findViewById(R.id.animation_overlay)
        animationOverlay?.let { overlay ->
            overlay.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hides the overlay once its animation finishes so it no longer covers the
                    // screen.
                    overlay.hide()
                }
            })
        }

        toolbar?.setOnClickListener {
            initiateSequenceSurprise()
        }

        appBarLayout = findViewById(R.id.app_bar_layout)
        // The offset is 0 when fully expanded and grows negative as the bar collapses, down to
        // -totalScrollRange.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            handleAppBarLayoutScroll(offset)
        })
        searchBarCt = findViewById(R.id.search_bar_ct)
        // Logs the header tap before opening SearchActivity.
        searchBarCt.setOnClickListener{
            analytics.googleTracker().trackGAEvent(
                "Home Header",
                "Home Header Clicked",
                "Search"
            )
            startActivity(Intent(this, SearchActivity::class.java))
        }
        tvLookAhead = findViewById(R.id.tv_content_environment_look_ahead)
        ivScan = findViewById<ImageView>(R.id.iv_home_page_scan).apply {
            setOnClickListener {
                openBarcodeScanner()
                analytics.googleTracker().trackGAEvent(
                    "Home Header",
                    "Home Header Clicked",
                    "Scan"
                )
            }
        }
    }

    private fun handleWishlistNowForLessBadge() {
        // The label must be read before notificationBadgeSeen runs below, so it reflects whether
        // the badge was showing when the wishlist was opened.
        val analyticsLabel =
            if (wishlistViewModel.showBadgeNotificationLiveData.value == true) AnalyticsWishlist.LABEL_WISHLIST_NOW_FOR_LESS.label else AnalyticsWishlist.LABEL_NONE.label
        analytics.googleTracker().trackGAEvent(
            AnalyticsWishlist.CATEGORY_WISHLIST.label,
            AnalyticsWishlist.ACTION_WISHLIST_VIEW.label,
            analyticsLabel
        )
        wishlistViewModel.notificationBadgeSeen()
    }

    private fun updateSelectedNavigationIcon(targetItemId: Int) {
        // Only moves the check mark; the pager has already been moved by the caller.
        bottomNavigation.menu.findItem(targetItemId)?.isChecked = true
    }

    /**
     * The toolbar search icon is the opposite of the search bar: fully opaque (255) when the bar
     * is GONE, transparent otherwise, so one search entry shows at a time. On Home and Browse,
     * updateToolbarSearchIconState then overrides the alpha as the app bar scrolls.
     */
    private fun updateSearchViewVisibility(visibility: Int) {
        searchBarCt.visibility = visibility
        if (visibility == View.GONE) {
            toolbarIconViews[R.id.action_search]?.icon?.alpha = 255
        } else {
            toolbarIconViews[R.id.action_search]?.icon?.alpha = 0
        }
    }

    /**
     * Elevation appears only at full collapse. Example: totalScrollRange 200 and offset -200 give
     * toolbarElevation; offset -150 gives 0.
     */
    private fun handleAppBarLayoutScroll(offset: Int) {
        updateToolbarSearchIconState(offset)
        if (abs(offset) == appBarLayout.totalScrollRange) {
            toolbar?.elevation = toolbarElevation
        } else {
            toolbar?.elevation = 0f
        }
    }

    /**
     * Fades the toolbar search icon in as the search bar scrolls away, on Home and Browse only.
     * Example: bar height 120 px and offset -60 give 60 / 120 * 255 = 127; offsets at or beyond
     * -120 give 255.
     */
    private fun updateToolbarSearchIconState(offset: Int) {
        if (mViewPager.currentItem == NavigationAction.Home.ordinal || mViewPager.currentItem == NavigationAction.Browse.ordinal) {
            toolbarIconViews[R.id.action_search]?.icon?.apply {
                alpha =
                    (1.0f * min(abs(offset), searchBarCt.measuredHeight) / searchBarCt.measuredHeight * 255).toInt()
            }
        }
    }

    private fun addWishlistItemBadge() {
        // Reaches into the bar's view tree: its first child as BottomNavigationMenuView, then the
        // item view at the wishlist position. An item with more than two children counts as
        // already badged, so repeated true values add one badge only. The 16 dp badge is centred
        // horizontally, shifted 12 dp toward the end and 5 dp down. Any exception from this chain
        // or the inflation is logged, not thrown.
        val wishlistPos = bottomNavigationItemMap[R.id.bottom_nav_wishlist] ?: return
        try {
            (bottomNavigation.getChildAt(0) as? BottomNavigationMenuView)
                ?.getChildAt(wishlistPos)
                ?.let { it ->
                    (it as? BottomNavigationItemView)
                        ?.let {
                            if (it.childCount > 2) {
                                return@let
                            }
                            val inflator = LayoutInflater.from(this)
                            val badgeView = inflator.inflate(
                                R.layout.layout_nav_wishlist_alert,
                                bottomNavigation,
                                false
                            )
                            val wishListAlertSize = DeviceUtil.dpToPx(16.0f).toInt()
                            val params = FrameLayout.LayoutParams(
                                wishListAlertSize,
                                wishListAlertSize
                            ).also {
                                it.gravity = Gravity.CENTER_HORIZONTAL
                                it.marginStart = DeviceUtil.dpToPx(12.0f).toInt()
                                it.topMargin = DeviceUtil.dpToPx(5.0f).toInt()
                            }
                            it.addView(badgeView, params)
                        }
                }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun removeWishlistItemBadge() {
        // Treats index 2, where addWishlistItemBadge appends its view, as the badge; items with
        // fewer than three children are left alone.
        val wishlistPos = bottomNavigationItemMap[R.id.bottom_nav_wishlist] ?: return
        try {
            (bottomNavigation.getChildAt(0) as? BottomNavigationMenuView)
                ?.getChildAt(wishlistPos)
                ?.let {
                    (it as? BottomNavigationItemView)
                        ?.let {
                            if (it.childCount < 3) {
                                return@let
                            }
                            it.removeViewAt(2)
                        }
                }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Caches the search item here because the scroll and visibility code needs it outside the
        // menu callbacks.
        menu.findItem(R.id.action_search)?.let {
            toolbarIconViews[R.id.action_search] = it
        }
        return super.onPrepareOptionsMenu(menu)
    }

    private fun handleBottomNavigationReSelection(item: MenuItem) {
        Timber.d("Bottom nav item REselection: $item")
        // Reselecting a tab resets the fragment on the current page rather than switching pages.
        resetFragment()
    }

    private fun handleBottomNavigationSelection(item: MenuItem): Boolean {
        Timber.d("Bottom nav item selection: $item")

        // An unknown id sends the pager to page 0 (Home), but the when below returns false for it,
        // so the bar does not mark that item selected. The event label is the item title
        // lowercased, e.g. "Wishlist" is sent as "wishlist".
        mViewPager.currentItem = bottomNavigationItemMap[item.itemId] ?: 0
        syncNavDrawerState()

        analytics.firebaseTracker().trackEvent(
            "click_tab",
            bundleOf(
                "eventLabel" to item.title.toString().lowercase(Locale.getDefault()),
                "eventCategory" to "navigation"
            )
        )

        when(item.itemId) {
            R.id.bottom_nav_home -> { updateSearchViewVisibility(View.VISIBLE) }
            R.id.bottom_nav_browse -> { updateSearchViewVisibility(View.VISIBLE) }
            R.id.bottom_nav_scan -> { updateSearchViewVisibility(View.GONE) }
            R.id.bottom_nav_wishlist -> { updateSearchViewVisibility(View.GONE) }
            R.id.bottom_nav_account -> { updateSearchViewVisibility(View.GONE) }
            else -> return false
        }

        return true
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Only Home and Browse change the search bar here; the rest of the drawer handling is left
        // to the superclass call below.
        when(item.itemId){
            R.id.nav_home -> { updateSearchViewVisibility(View.VISIBLE) }
            R.id.nav_browse -> { updateSearchViewVisibility(View.VISIBLE) }
        }

        return super.onNavigationItemSelected(item)
    }

    /**
     * Plays the overlay animation only when the toolbar is tapped on one fixed month and day; taps
     * on any other day do nothing. The listener set in wireControl hides the overlay once it ends.
     */
    private fun initiateSequenceSurprise() {
        val date = LocalDate.now()
        var result = false
        if (date.month == Month.DECEMBER && date.dayOfMonth == 25) {
            result = true
        }
        if (result) {
            animationOverlay?.run {
                show()
                playAnimation()
            }
        }
    }

    override fun onLogin() {
        // Passes true, unlike the argument-less fetch done at startup.
        wishlistViewModel.fetchWishlist(true)
    }

    override fun onLogout() {
        // Marks the badge seen before clearing, so no wishlist badge remains for the logged-out
        // session.
        wishlistViewModel.notificationBadgeSeen()
        wishlistViewModel.clearWishlist()
    }

    /**
     * A null position means the current page. The fragment is resolved now, but its reload is
     * posted one second later: an IHomeScreenTab reloads its data and a BandFragment also reloads
     * its UI. Handler() with no looper binds to the calling thread, here the UI thread, because
     * bus events are observed there.
     */
    private fun reloadDataForFragmentAtPosition(fragmentPosition: Int?) {
        val currentFragment =
            mViewPager.adapter?.instantiateItem(mViewPager, fragmentPosition ?: mViewPager.currentItem)

        Handler().postDelayed({
            (currentFragment as? IHomeScreenTab)?.reloadData()
            (currentFragment as? BandFragment)
                ?.reloadUi()
        }, 1000)
    }

    private fun resetFragment() {
        val currentFragment =
            mViewPager.adapter?.instantiateItem(mViewPager, mViewPager.currentItem)
        (currentFragment as? IHomeScreenTab)?.reset()
        // Reselecting the wishlist tab also counts as seeing its badge.
        if (currentFragment is WishlistFragment) {
            wishlistViewModel.notificationBadgeSeen()
        }
    }

    fun expandAppBar() {
        // Expands with animation; callers use it to bring the search bar back into view.
        appBarLayout.setExpanded(true, true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true shows the menu, which onPrepareOptionsMenu then caches from.
        return true
    }

    override fun showScanLandingScreen() {
        isScanLandingScreenSelected = true
        // Refreshes the adapter so the scan-related fragments, which getItemPosition marks
        // POSITION_NONE, are rebuilt.
        mViewPager.adapter?.notifyDataSetChanged()
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent is not called, so intent still returns the launching Intent afterwards.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * Deep links flagged by is_deep_link_flag whose URI hasMyWishList jump to the Wishlist tab and
     * stop; other deep links fall through to the action switch. Each action moves the pager, whose
     * listener updates the bar, and sets the search bar the same way
     * handleBottomNavigationSelection does for that tab. Unknown actions change nothing.
     */
    fun handleIntent(intent: Intent) {
        // If a deep link action
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            val uri = intent.data
            if (uri != null && uri.hasMyWishList()) {
                mViewPager.currentItem = NavigationAction.Wishlist.ordinal
                return
            }
        }
        when (intent.action) {
            HomeScreenAction.HOME.value -> {
                mViewPager.currentItem = NavigationAction.Home.ordinal
                updateSearchViewVisibility(View.VISIBLE)
            }
            HomeScreenAction.SCAN.value -> {
                mViewPager.currentItem = NavigationAction.Scan.ordinal
                updateSearchViewVisibility(View.GONE)
            }
            HomeScreenAction.BROWSE.value -> {
                mViewPager.currentItem = NavigationAction.Browse.ordinal
                updateSearchViewVisibility(View.VISIBLE)
            }
            HomeScreenAction.WISHLIST.value -> {
                mViewPager.currentItem = NavigationAction.Wishlist.ordinal
                updateSearchViewVisibility(View.GONE)
            }
            HomeScreenAction.ACCOUNT.value -> {
                mViewPager.currentItem = NavigationAction.Account.ordinal
                updateSearchViewVisibility(View.GONE)
            }
        }
    }

    override fun onBackPressed() {
        // Order matters: close the drawer if open; else return to Home from any other tab; else,
        // with an empty back stack, require a second press within 2000 ms. Example: presses at
        // 10000 and 11500 exit (delta 1500); a lone press at 12500 shows the toast again and
        // restarts the window.
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (handleBackPress()) {
                return
            }
            // Prompt only if there are no fragments on the backstack
            val fragments = supportFragmentManager.backStackEntryCount
            if (fragments == 0) {
                val mCurrentTimeMillis = System.currentTimeMillis()
                val delta = mCurrentTimeMillis - mLastClosingAttempt
                if (delta > LAST_CLOSING_ATTEMPT_THRESHOLD) {
                    Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show()
                    mLastClosingAttempt = mCurrentTimeMillis
                    return
                }
            }
            super.onBackPressed()
        }
    }

    private fun handleBackPress(): Boolean {
        // Calls handleBottomNavigationSelection directly so the search bar matches Home; this also
        // sends a click_tab event as if Home had been tapped.
        if (mViewPager.currentItem!= 0) {
            mViewPager.currentItem = NavigationAction.Home.ordinal
            handleBottomNavigationSelection(bottomNavigation.menu.findItem(R.id.bottom_nav_home))
            return true
        }
        return false
    }

    override fun onErrors(error: ErrorData) {
        showErrors(error)
    }

    private fun showErrors(error: ErrorData) {
        // runOnUiThread because errors may be reported from any thread; nothing shows while
        // rootContainer is null, and a null uiMessage falls back to the generic message.
        runOnUiThread {
            rootContainer?.let {
                WHSnackbar.make(
                    it,
                    error.uiMessage ?: ErrorCodes.GENERICERRORMESSAGE,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onMaintenanceDialogBackPressed() {
        // Leaving the maintenance dialog with back closes the whole activity rather than exposing
        // the screen underneath.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to each top-level fragment in supportFragmentManager; child
        // fragments are not reached by this loop.
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onScanBegin() {
    }

    override fun onScanEnd() {
    }

    /**
     * Runs on each VersionInfoLoaded event but reports only once per activity instance: the stored
     * hero_filter preference, if present, is sent as an App Launch event. The flag is set before
     * reading, so a missing preference still counts as done.
     */
    private fun doAppConfigRelatedTracking() {
        if (appInitialisationTrackableEvents[APP_LAUNCH_CATEGORY] == false) {
            appInitialisationTrackableEvents[APP_LAUNCH_CATEGORY] = true
            sharedPreferences.getString(HERO_FILTER_PREF_KEY, null)?.let { previousState ->
                analytics.googleTracker().trackGAEvent(
                    APP_LAUNCH_CATEGORY,
                    PREV_TOGGLE_STATE_ACTION,
                    previousState
                )
            }
        }
    }

    companion object {

        //milliseconds
        private const val LAST_CLOSING_ATTEMPT_THRESHOLD = 2000L

        private const val APP_LAUNCH_CATEGORY = "App Launch"
        private const val PREV_TOGGLE_STATE_ACTION = "PLP Toggle State"
        private const val HERO_FILTER_PREF_KEY = "hero_filter"

        // region Helpers
        fun launchMain(context: Context, homeAction: HomeScreenAction) {
            val i = Intent(context, MainActivity::class.java)
            i.action = homeAction.value
            if (context is MainActivity) {
                context.handleIntent(i)
            } else {
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                context.startActivity(i)
                if (context is Activity) {
                    (context as Activity).finish()
                }
            }
        }
    }
}
