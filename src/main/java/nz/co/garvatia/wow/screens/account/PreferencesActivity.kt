/*
 * Shows the notification settings screen as a list of switches and applies each toggle. initUI
 * builds the rows once in onCreate, and onStart re-reads the stored states through
 * refreshNotificationOptions, which also renews the deals subscription and its analytics property.
 * A switch click reaches preferenceChanged, which syncs the switch, hands off to one enable method
 * per preference and logs an event. Turning an alert on goes through a permission request whose
 * callback does the subscribing, while turning it off acts at once.
 */
package nz.co.garvatia.wow.screens.account

import nz.co.garvatia.wow.shared.WHBaseActivity
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsBackInStock
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsWishlist
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(WHBaseActivity::class)
class PreferencesActivity : Hilt_PreferencesActivity(), IPreferenceActions {
    override val analyticsName: String = "Notification Setting"
    private val analyticsScreenName = "notification preferences"
    private val pageType = "account"
    private val adapter = PreferenceAdapter(this)

    @JvmField
    @Inject
    var sharedPreference: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preference)
        wireControl()
        setupActionBar()
        initUI()
    }
    
    fun wireControl() {
        val view: RecyclerView = findViewById(R.id.recycler_view)
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(this)
        swipeRefreshLayout?.isEnabled = false
    }

    private fun initUI() {
        val categoryList = ArrayList<WHPreference>()
        // Rows reuse the shared WHPreference entries, so the enabled flags set here are the same
        // ones the view holders flip and preferenceChanged reads. Deals comes first and back in
        // stock last, with wishlist between them only for a logged-in session.
        val dealNotification = WHPreference.DEAL_NOTIFICATION.apply { enabled = pushNotificationEnabled() }
        categoryList.add(dealNotification)

        if (appSession.isLoggedIn) {
            val wishlistNotification = WHPreference.WISHLIST_NOW_CHEAPER_NOTIFICATION.apply {
                enabled = wishlistNowCheaperNotificationEnabled()
            }
            categoryList.add(wishlistNotification)
        }

        val backInStockNotification = WHPreference.BACK_IN_STOCK_NOTIFICATION.apply { enabled = backInStockNotificationEnabled() }
        categoryList.add(backInStockNotification)

        adapter.setItems(categoryList)
        showScreenContent()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start after onCreate's initUI, so the switches show freshly read states
        // each time the screen becomes visible.
        refreshNotificationOptions()
        analytics.firebaseTracker().trackFirebaseScreen(analyticsScreenName, this, Bundle().apply { putString("pageType",pageType) })
    }

    private fun refreshNotificationOptions() {
        val pushEnabled = pushNotificationEnabled()
        val nowCheaperEnabled = wishlistNowCheaperNotificationEnabled()
        val backInStockNotification = backInStockNotificationEnabled()

        adapter.refreshNotificationOptions(pushEnabled,nowCheaperEnabled, backInStockNotification)
        // The adapter gets the new flags first, then every row is redrawn so each switch matches
        // them.
        adapter.notifyDataSetChanged()

        subscribeToDealsPushNotification()
        // The Opted In or Opted Out user property follows the deals state read on this refresh.
        setFirebaseDealNotificationSubscribedProperty(pushEnabled)
    }

    private fun setFirebaseDealNotificationSubscribedProperty(isEnabled: Boolean) {
        if (isEnabled) {
            analytics.firebaseTracker().setUserProperty("deals_push_subscriber", "Opted In")
        } else {
            analytics.firebaseTracker().setUserProperty("deals_push_subscriber", "Opted Out")
        }
    }

    override fun preferenceChanged(whPreference: WHPreference, toggle: Checkable) {
        // The view holder has already flipped the flag, so the switch is set to match it before
        // any branch changes it again.
        toggle.isChecked = whPreference.enabled

        when (whPreference) {
            WHPreference.DEAL_NOTIFICATION -> {
                enableDealsNotification(whPreference.enabled)
                setFirebaseDealNotificationSubscribedProperty(whPreference.enabled)
            }
            WHPreference.WISHLIST_NOW_CHEAPER_NOTIFICATION -> {
                enableWishlistNowCheaperNotification(whPreference,toggle)
            }
            WHPreference.BACK_IN_STOCK_NOTIFICATION -> {
                enableBackInStockNotification(whPreference.enabled)
            }
        }

        val label = getString(whPreference.title)
        analytics.googleTracker().trackGAEvent("Notification Setting",
                if (whPreference.enabled) "Subscribe Topic" else "Unsubscribe Topic", label)
    }

    override fun finish() {
        super.finish()
        // The exit animation slides the screen toward the bottom; 0 means no enter animation for
        // the screen shown next.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    override fun getRootContainerId(): Int = R.id.recycler_view

    private fun enableDealsNotification(enable: Boolean) {
        if (enable) {
            // The callback subscribes and refreshes once more; the refresh below runs straight
            // away without waiting for it, so the switch shows the stored state in the meantime.
            requestDealsNotificationsPermission(false) {
                subscribeToDealsPushNotification(true)
                refreshNotificationOptions()
            }
            refreshNotificationOptions()
        } else {
            // Turning deals off needs no permission and unsubscribes at once.
            subscribeToDealsPushNotification(false)
        }
    }

    private fun enableWishlistNowCheaperNotification(preference: WHPreference,
                                                     toggle: Checkable) {
        analytics.googleTracker().trackGAEvent(AnalyticsWishlist.CATEGORY_WISHLIST.label,
                if (preference.enabled) AnalyticsWishlist.ALERT_SUBSCRIPTIONS.label else AnalyticsWishlist.ALERT_UNSUBSCRIBED.label,
                AnalyticsWishlist.LABEL_FROM_NOTIFICATION_PREFERENCES.label)

        if (preference.enabled) {
            // Keep the switch off until the permission request succeeds
            toggle.isChecked = false
            // Both the flag and the switch start off, so a click or refresh before the callback
            // treats the alert as disabled; the callback sets both back to on together.
            preference.enabled = false
            requestWishlistNotificationsPermission(false) {
                wishlistViewModel.wishlistNotificationSwitchToggled(true)
                toggle.isChecked = true
                preference.enabled = true
            }
        } else wishlistViewModel.wishlistNotificationSwitchToggled(false)
    }

    private fun enableBackInStockNotification(enable: Boolean) {
        // Action labels come from AnalyticsWishlist, with only the category taken from
        // AnalyticsBackInStock.
        analytics.googleTracker().trackGAEvent(AnalyticsBackInStock.BACK_IN_STOCK.label,
                if (enable) AnalyticsWishlist.ALERT_SUBSCRIPTIONS.label else AnalyticsWishlist.ALERT_UNSUBSCRIBED.label,
                AnalyticsWishlist.LABEL_FROM_NOTIFICATION_PREFERENCES.label)

        if (enable) {
            // Same pattern as deals: subscribe and refresh in the callback, plus an immediate
            // refresh so the list reflects the stored state until then.
            requestBackInStockNotificationsPermission(false) {
                productAvailabilityViewModel.backInStockNotificationSwitchToggled(true)
                refreshNotificationOptions()
            }
            refreshNotificationOptions()
        } else {
            productAvailabilityViewModel.backInStockNotificationSwitchToggled(false)
        }
    }
}
