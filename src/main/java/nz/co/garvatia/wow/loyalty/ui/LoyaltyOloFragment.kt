/*
 * Shows a loyalty web page in a WebView and turns certain page navigations into native actions.
 * onCreate builds the page URL from the argument or saved URL, replacing any token and Environment
 * parameters with the current session values, then compiles the offer-ID pattern and observes the
 * view model. onCreateView wires up the views and starts the load. LoyaltyOloWebViewClient
 * switches between the loading, error and web views, and watches visited URLs to trigger an NPS
 * redirect, an exit or an offer selection. An offer result opens offer details with request code
 * 107, and onActivityResult shows the web view again. The network receiver is registered in
 * onResume and unregistered in onPause.
 */
package nz.co.garvatia.wow.loyalty.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.Group
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.drateza.analytics.Analytics
import com.drateza.coreui.screens.band.model.toLoyaltyDealViewData
import com.drateza.middleware.session.AppSession

import dagger.hilt.android.AndroidEntryPoint

import java.util.regex.Pattern

import javax.inject.Inject

import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.onExploreOfferClick
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.shared.WHSnackbar
import nz.co.garvatia.wow.utils.NetworkConnectivityListener
import nz.co.garvatia.wow.utils.NetworkConnectivityReceiver
import nz.co.garvatia.wow.utils.WebViewUtils

import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class LoyaltyOloFragment : Hilt_LoyaltyOloFragment(), NetworkConnectivityListener {

    /**
     * Sent as the "pageType" parameter with each screen-tracking event in onResume.
     */
    private val pageType = "loyalty"

    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var appSession: AppSession
    @Inject
    lateinit var configManager: ConfigManager

    /**
     * Extracts the numeric OLO offer ID from OLO URLs.
     * e.g. .../offers?selected=123 has a match 123
     */
    private lateinit var exploreUrlPatternMatcher: Pattern
    /**
     * Built in onCreate from the configured offers path. The lookbehind keeps the prefix out of
     * the match, so with oloOffers "offers" the URL ".../offers?selected=123" yields just "123".
     * Because \d* allows zero digits, "offers?selected=" with no digits still matches, and the
     * match is an empty string.
     */
    private lateinit var regexPatternExploreOffer: String

    private val loyaltyOloViewModel : LoyaltyOloViewModel by viewModels()

    /**
     * Created with this fragment as its listener and registered on the host activity. onResume
     * registers it and onPause unregisters it, so each register is paired with one unregister.
     */
    private val networkConnectivityReceiver = NetworkConnectivityReceiver(this)

    /**
     * Holds the URL with the token added, set in onCreate. It is null when neither the saved state
     * nor the arguments carry a URL, and the loaders then load "".
     */
    private var url: String? = null
    private var mWebView: WebView? = null
    private var mProgressBar: ProgressBar? = null
    private var mErrorLayoutGroup: Group? = null
    private var mRetryButton: Button? = null

    private var onlineOverlayActionListener: OnlineOverlayActionListener? = null

    private var npsRedirectActionListener: NpsRedirectActionListener? = null

    /**
     * Set in onCreate; it is an empty string when the host is not an AbstractBaseActivity or no
     * base URL is configured.
     */
    private lateinit var oloBaseUrl: String
    private var oloOffers: String? = null
    /**
     * Set in onAttach and combined with oloBaseUrl by isUrlOnBoardSuccess.
     */
    private var oloUrlSuccess: String? = null

    companion object {
        private const val ARG_LOYALTY_OLO_URL = "loyalty_olo_url"
        /**
         * Stores the raw URL only; the token and Environment parameters are added later in
         * onCreate.
         */
        fun newInstance(url: String): LoyaltyOloFragment {
            val args = Bundle()
            args.putString(ARG_LOYALTY_OLO_URL, url)

            val fragment = LoyaltyOloFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Case-insensitive substring checks in a fixed order, and the first match wins, so
     * ".../coins?tab=offers" is reported as "giveit - coins". Each path comes from
     * configManager.oloUrls, or from the literal fallback when that map or key is missing. The
     * result is "giveit" when url is null or nothing matches.
     */
    private fun getAnalyticsScreenName(): String {
        var analyticsName = "giveit"
        url?.let { baseUrl ->
            when {
                baseUrl.contains(configManager.oloUrls?.get("cause") ?: "cause", true) -> {
                    analyticsName = "giveit - causes"
                }
                baseUrl.contains(configManager.oloUrls?.get("coins") ?: "coins", true) -> {
                    analyticsName = "giveit - coins"
                }
                baseUrl.contains(configManager.oloUrls?.get("offers") ?: "offers", true) -> {
                    analyticsName = "giveit - offers"
                }
                baseUrl.contains(configManager.oloUrls?.get("account") ?: "profile/details", true) -> {
                    analyticsName = "giveit - account"
                }
                baseUrl.contains(configManager.oloUrls?.get("help") ?: "help", true) -> {
                    analyticsName = "giveit - faqs"
                }
                baseUrl.contains(configManager.oloUrls?.get("giftbox") ?: "giftbox", true) -> {
                    analyticsName = "giveit - giftbox"
                }
            }
        }

        return analyticsName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state takes precedence over the arguments. A saved URL already carries a token,
        // but the rebuild below drops the old token and Environment values, so they are not
        // duplicated.
        url = (savedInstanceState?.getString(ARG_LOYALTY_OLO_URL) ?: arguments?.getString(ARG_LOYALTY_OLO_URL))
            ?.let {
                val sourceUri = Uri.parse(it)
                val loyaltyOloUrlBuilder = sourceUri.buildUpon().also { builder ->
                    if (sourceUri.isHierarchical) {
                        // Only hierarchical URIs have their query rebuilt. All parameters except
                        // token and Environment are added back, with repeated values kept in their
                        // order.
                        builder.clearQuery()
                        sourceUri.queryParameterNames.filter { name -> name != "token" && name != "Environment" }
                            .forEach { name ->
                                sourceUri.getQueryParameters(name).forEach { value -> builder.appendQueryParameter(name, value) }
                            }
                    }
                    // Example: ".../p?a=1&token=old" becomes ".../p?a=1&token=" followed by the
                    // current session token. Environment is added only when the startup config
                    // supplies an Azure environment.
                    builder.appendQueryParameter("token", appSession.token)
                    appSession.appStartupConfig?.azureEnvironment?.let { azureValue ->
                        builder.appendQueryParameter("Environment", azureValue)
                    }
                }

                loyaltyOloUrlBuilder.build().toString()
            }

        // Private variables
        oloBaseUrl = ((activity as? AbstractBaseActivity)?.configManager?.oloBaseUrl ?: "")
        oloOffers = (activity as? AbstractBaseActivity)?.configManager?.oloUrls?.get("offers") ?: "offers"
        regexPatternExploreOffer = "(?<=" + oloOffers + "\\?selected=)\\d*"
        // CASE_INSENSITIVE lets "Offers?Selected=5" match as well.
        exploreUrlPatternMatcher = Pattern.compile(regexPatternExploreOffer, Pattern.CASE_INSENSITIVE)

        appSession.shouldReloadLoyalty = true

        subscribeToViewModelData()
    }

    private fun subscribeToViewModelData() {
        // Observed with the fragment as the lifecycle owner, not the view's owner, so a result can
        // arrive before a view exists. The UI helpers use null-aware calls for that reason.
        loyaltyOloViewModel.exploreOfferLiveDataState.observe(this) { exploreOfferResult ->
            handleExploreOfferLiveDataResult(exploreOfferResult = exploreOfferResult)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 107 is the request code passed to onExploreOfferClick. On return, the loading state set
        // while the offer was fetched is replaced by the web view; the result code and data are
        // ignored.
        when (requestCode) {
            107 -> {
                displayWebViewUi()
            }
        }
    }

    private fun handleExploreOfferLiveDataResult(exploreOfferResult: ExploreOfferResult) {
        when (exploreOfferResult) {
            is ExploreOfferResult.ExploreOfferSuccess -> {
                // Nothing is opened when the fragment has no context or the offer cannot be
                // converted to deal view data.
                context?.let { ctx ->
                    (exploreOfferResult.offer.toLoyaltyDealViewData())?.let { loyaltyDealViewData ->
                        onExploreOfferClick(
                            ctx,
                            loyaltyDealViewData,
                            analytics,
                            referrer = "Loyalty Olo",
                            analyticsCategory = "Loyalty Overlay",
                            fragment = this,
                            requestCode = 107
                        )
                    }

                }
            }

            is ExploreOfferResult.ExploreOfferLoading -> {
                displayLoadingUi()
            }

            is ExploreOfferResult.ExploreOfferError -> {
                // Restores the web view before showing the error message over it.
                displayWebViewUi()
                view?.let { theView ->
                    WHSnackbar.make(theView, exploreOfferResult.errorMessage, BaseTransientBottomBar.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Listeners for overlay exit and NPS redirect, if the host activity provides them
        onlineOverlayActionListener = context as? OnlineOverlayActionListener
        npsRedirectActionListener = context as? NpsRedirectActionListener
        oloUrlSuccess = (activity as? AbstractBaseActivity)?.configManager?.oloUrls?.get("success") ?: "success"
    }

    override fun onNetworkStateChanged(state: NetworkInfo.State) {
        // Every state other than DISCONNECTED is reported as restored.
        val text = if (state == NetworkInfo.State.DISCONNECTED) "Network connection lost." else "Network connection restored."
        view?.let {
            WHSnackbar.make(it, text, BaseTransientBottomBar.LENGTH_LONG).show()
        }
    }

    private fun registerNetworkReceiver() {
        activity?.registerReceiver(
            networkConnectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    private fun unregisterNetworkReceiver() {
        activity?.unregisterReceiver(networkConnectivityReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerNetworkReceiver()

        // The screen name is worked out from url again on every resume.
        analytics.firebaseTracker().trackFirebaseScreen(
            screenName = getAnalyticsScreenName(),
            screenClass = this,
            params = Bundle().apply {
                putString("pageType", pageType)
            }
        )
    }

    override fun onPause() {
        super.onPause()
        unregisterNetworkReceiver()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val loyaltyLayout: View = inflater.inflate(R.layout.loyalty_fragment_olo, container, false)
        setupUi(loyaltyLayout)
        return loyaltyLayout
    }

    private fun setupUi(rootView: View) {
        mErrorLayoutGroup = rootView.findViewById(R.id.group_error_layout) as Group?
        mRetryButton = rootView.findViewById(R.id.btn_retry) as Button?
        mRetryButton?.setOnClickListener {
            // Retries with the same tokened URL; the page callbacks then move the UI out of the
            // loading state.
            displayLoadingUi()
            mWebView?.loadUrl(url ?: "")
        }

        mProgressBar = rootView.findViewById<ProgressBar?>(R.id.pb_loading)

        mWebView = rootView.findViewById(R.id.wv_loyalty_browser) as WebView?
        mWebView?.let { webView ->
            webView.webChromeClient = LoyaltyOloWebChromeClient()
            webView.webViewClient = LoyaltyOloWebViewClient()

            with(webView.settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
            }

            // Runs on every view creation, so a fragment that comes back from the back stack loads
            // the page again.
            webView.loadUrl(url ?: "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the tokened URL; onCreate swaps its token for the current one on restore.
        outState.putString(ARG_LOYALTY_OLO_URL, url)
        super.onSaveInstanceState(outState)
    }

    private fun shouldShowWebView(shouldShowWebView: Boolean) {
        mWebView?.let {
            it.visibility = if (shouldShowWebView) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns true when the WebView went back in its own history. On false, the caller should
     * handle Back itself.
     */
    fun onBackPressed(): Boolean {
        mWebView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return true
            }
        }
        return false
    }

    private fun displayWebViewUi() {
        mProgressBar?.visibility = View.GONE
        mErrorLayoutGroup?.visibility = View.GONE

        shouldShowWebView(true)
    }

    private fun displayErrorUi() {
        shouldShowWebView(false)

        mProgressBar?.visibility = View.GONE
        mErrorLayoutGroup?.visibility = View.VISIBLE
    }

    private fun displayLoadingUi() {
        shouldShowWebView(false)

        mErrorLayoutGroup?.visibility = View.GONE
        mProgressBar?.visibility = View.VISIBLE
    }

    /**
     * Extracts the explore offer ID from the given URL and passes it to the loyaltyOloViewModel.
     * An empty ID is passed when none can be extracted.
     */
    private fun handleExploreOfferSelection(url: String) {
        var exploreOfferId = ""
        // When find() fails, group() throws IllegalStateException, and the empty catch leaves the
        // ID as "".
        try {
            val exploreUrlPattern = exploreUrlPatternMatcher.matcher(url)
            exploreUrlPattern.find()
            exploreOfferId = exploreUrlPattern.group()
        } catch (e: Exception) {
        }
        loyaltyOloViewModel.selectedOfferId = exploreOfferId
    }

    inner class LoyaltyOloWebChromeClient : WebChromeClient()

    inner class LoyaltyOloWebViewClient : WebViewClient() {
        /**
         * onPageFinished still fires after a failed main-frame load. This flag stops that callback
         * from hiding the error layout, and it is cleared at the start and end of each load.
         */
        private var didReceiveError = false

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // The pre-API 24 overload. Native-action URLs go to an external app through
            // ACTION_VIEW and return true, so the WebView does not load them. When no app can
            // handle one, this is logged and the URL is still consumed.
            return url?.let {
                if (WebViewUtils.urlRequiresNativeAction(it)) {
                    // Handle request with native app (e.g. email, SMS, dialer, etc.)
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
                    } catch (e: ActivityNotFoundException) {
                        Timber.w(e, "No app found to handle native action")
                    }
                    return true
                }
                super.shouldOverrideUrlLoading(view, it)
            } ?: super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * The API 24+ overload, with the same native-action handling using the request's Uri
         * directly.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.url?.let {
                if (WebViewUtils.urlRequiresNativeAction(it.toString())) {
                    // Handle request with native app (e.g. email, SMS, dialer, etc.)
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, it))
                    } catch (e: ActivityNotFoundException) {
                        Timber.w(e, "No app found to handle native action")
                    }
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Query string left out of the log as it carries the session token
            Timber.d("LOADING: ${url?.substringBefore('?')}")
            displayLoadingUi()
            this.didReceiveError = false
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Timber.d("LOADING FINISHED: ${url?.substringBefore('?')}")
            if (!didReceiveError) {
                displayWebViewUi()
            }
            this.didReceiveError = false
        }

        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            super.doUpdateVisitedHistory(view, url, isReload)
            url?.let { visitedUrl ->
                when {
                    isUrlNpsRedirectAction(visitedUrl) -> {
                        npsRedirectActionListener?.onNpsRedirect()
                    }
                    isUrlExitPoint(visitedUrl) -> {
                        onlineOverlayActionListener?.onOnlineOverlayExit()
                            ?: activity?.let {
                                it.setResult(Activity.RESULT_OK)
                                it.finish()
                            }
                    }
                    isUrlExploreOfferAction(visitedUrl) -> {
                        // Posted to the UI thread before the view model is updated.
                        activity?.runOnUiThread {
                            handleExploreOfferSelection(visitedUrl)
                        }
                    }
                }
            }
        }

        private fun isUrlExploreOfferAction(url: String): Boolean {
            val exploreUrlPattern = exploreUrlPatternMatcher.matcher(url)
            // find() is true even for an empty digit run. The handler then passes "" as the offer
            // ID.
            return exploreUrlPattern.find()
        }

        private fun isUrlNpsRedirectAction(url: String): Boolean =
            url.startsWith("https://app-nps.shop.example", ignoreCase = true)

        /*
        * Matches the success URL both with and without a slash between the base URL and the success path
        * */
        private fun isUrlOnBoardSuccess(url: String): Boolean {
            // With base B and success path S, this matches both "BS" and "B/S". An exact string
            // match is required, so a query or trailing slash defeats it.
            return url == ("$oloBaseUrl$oloUrlSuccess") ||
                    url == ("$oloBaseUrl/$oloUrlSuccess")
        }

        /**
         * Removing every '/' from both sides lets the base URL match with or without a trailing
         * slash. For example, ".../olo/" equals ".../olo" once the slashes are removed.
         */
        private fun isUrlExitPoint(url: String): Boolean =
            url == oloBaseUrl ||
                    url.replace("/", "") == oloBaseUrl.replace("/", "") ||
                    isUrlOnBoardSuccess(url)

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Only main-frame failures switch to the error UI; subresource errors are ignored.
            // Failures on the NPS address are skipped, since doUpdateVisitedHistory hands that URL
            // to the redirect listener.
            if (request?.isForMainFrame == true && !isUrlNpsRedirectAction(request.url.toString())) {
                displayErrorUi()
                didReceiveError = true
            }
        }
    }
}
