/*
 * Turns the URL passed in the "URL" extra into an in-app screen. Email click links are loaded in a
 * WebView so their redirects can run. Shop URLs reached that way are caught before loading:
 * product links go to DeepLinkActivity and other shop links go to the view model for decoding. Any
 * other URL is sent to the view model directly. The view model's request state drives the loading
 * and error views, and its decoded result picks the screen to open, after which this activity
 * finishes.
 */
package nz.co.garvatia.wow.screens.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import com.drateza.coreui.network.NetworkState
import com.drateza.coreui.network.Status
import com.drateza.middleware.models.response.category.Category
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.master.MasterContentActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.shared.WHBaseActivity
import timber.log.Timber

@AndroidEntryPoint(WHBaseActivity::class)
class DeepLinkDelegatorActivity : Hilt_DeepLinkDelegatorActivity() {

    /**
     * Exposes the two LiveData streams observed in onCreate, decodeRequestState for progress and
     * errors and decodeResult for the routing outcome.
     */
    private val decoderViewModel: DeepLinkDecoderViewModel by viewModels()
    /**
     * Only used to follow the redirect chain of email links.
     */
    private var webView: WebView? = null

    override fun getRootContainerId(): Int = R.id.progress_and_error_container

    override val analyticsName = "DeepLink Delegator"

    /**
     * Holds the original extra, or an empty string when it is missing. The retry button and every
     * browser fallback use this value, not any URL reached through redirects.
     */
    private lateinit var deepLinkUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink_delegator)
        webView = findViewById(R.id.wv_browser)
        webView?.webViewClient = DeepLinkDelegatorWebViewClient()

        // The lambda reads deepLinkUrl only when clicked, so it is assigned by then even though
        // the assignment comes below.
        errorResolveButtonOnClickListener(errorResolveButton) {
            requestCategoryData(deepLinkUrl)
        }

        deepLinkUrl = intent?.getStringExtra("URL") ?: ""

        // Both observers are registered before handleUrl starts a request, so no emitted state is
        // missed. Null emissions are ignored.
        decoderViewModel.decodeRequestState.observe(this) { networkState ->
            networkState ?: return@observe
            onDecodeRequestStateUpdate(networkState)
        }
        decoderViewModel.decodeResult.observe(this) { decodeResult ->
            decodeResult ?: return@observe
            onDecodeResultUpdate(decodeResult)
        }

        handleUrl()
    }

    private fun handleUrl() {
        val uri = Uri.parse(deepLinkUrl)
        if (uri.isEmailDeepLink()) {
            showScreenLoading()
            followRedirectChain()
        } else {
            requestCategoryData(deepLinkUrl)
        }
    }

    private fun followRedirectChain() {
        Timber.d("DeepLinkDelegator loading - $deepLinkUrl - ")
        webView?.loadUrl(deepLinkUrl)
    }

    /**
     * For the app-link and page-link branches, only the finish() at the end closes this activity.
     * The other branches' helpers also call finish().
     */
    private fun onDecodeResultUpdate(decodeResult: DeepDelegatorLinkCategoryResponse) {
        when (decodeResult.type) {
            DecodedCategoryType.DECODED_CATEGORY_URL -> {
                openDeepLinkBrowserActivity(deepLinkUrl)
            }
            DecodedCategoryType.DECODED_CATEGORY_PLP -> {
                // A PLP result without a category falls back to the browser with the original URL.
                // Missing filters become an empty list.
                decodeResult.category?.let {
                    openProductListPage(
                        category = it,
                        filters = decodeResult.filters ?: ArrayList(),
                        sort = decodeResult.sortBy
                    )
                } ?: openDeepLinkBrowserActivity(deepLinkUrl)
            }
            DecodedCategoryType.DECODED_VENDOR_PLP -> {
                decodeResult.vendorName?.let {
                    openVendorProductListPage(it)
                } ?: openDeepLinkBrowserActivity(deepLinkUrl)

            }
            DecodedCategoryType.DECODED_CATEGORY_APP_LINK -> {
                appNavigator.onAppLinkNavigation(this, decodeResult.linkId)
            }
            DecodedCategoryType.DECODED_CATEGORY_PAGE_LINK -> {
                startMasterContentActivityWithPageId(
                    pageId = decodeResult.pageId,
                    title = decodeResult.title
                )
            }
        }
        finish()
    }

    private fun startMasterContentActivityWithPageId(pageId: String, title: String?) {
        val intent = MasterContentActivity.startingIntent(pageId, this, title)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_enter_from_right, R.anim.hold)
    }

    private fun openDeepLinkBrowserActivity(categoryUrl: String) {
        startActivity(DeepLinkBrowserActivity.startingIntentWith(this, categoryUrl))
        finish()
    }

    private fun openProductListPage(category: Category, filters: ArrayList<String>, sort: String) {
        startActivity(ProductListActivity.startingIntentWith(category, this, filters, sort))
        finish()
    }

    private fun openVendorProductListPage(vendorName: String) {
        startActivity(ProductListActivity.startingIntentForVendor(this, vendorName))
        finish()
    }

    /**
     * Only LOADING and FAILED change the UI here, because a successful decode is handled through
     * decodeResult.
     */
    private fun onDecodeRequestStateUpdate(requestState: NetworkState) {
        when (requestState.status) {
            Status.LOADING -> showScreenLoading()
            Status.FAILED -> showFullScreenError(requestState.throwable)
            else -> { /* No-op */ }
        }
    }

    private fun requestCategoryData(categoryUrl: String) {
        showScreenLoading()
        decoderViewModel.getDecodedCategoryData(categoryUrl)
    }

    inner class DeepLinkDelegatorWebViewClient : WebViewClient() {

        /**
         * Every finished page is tracked. A page whose host does not contain "shop.example" marks
         * the end of the redirect chain and is opened in the in-app browser.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Timber.d("DeepLinkDelegator finished - $url")
            trackUrlIfRequired(url ?: "")

            // Check if we've navigated off the warehouse site
            val uri = Uri.parse(url)
            if (!uri.isWarehouseUrl()) {
                openDeepLinkBrowserActivity(url ?: "")
            }
        }

        /**
         * This older overload and the WebResourceRequest overload both route to handleUri. A null
         * URL becomes an empty Uri with no host, which is left to the WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleUri(Uri.parse(url ?: ""))
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return handleUri(request?.url ?: Uri.parse(""))
        }

        /**
         * Returning true stops the WebView from loading shop URLs. A URL containing "/p/" starts
         * DeepLinkActivity with the Uri as its data. Other shop URLs are decoded. Non-shop URLs
         * return false so the redirect can continue.
         */
        private fun handleUri(uri: Uri): Boolean {
            Timber.d("DeepLinkDelegator override - $uri - ")
            var handled = false
            if (uri.isWarehouseUrl()) {
                when {
                    uri.isWarehouseProduct() -> {
                        val intent = Intent(this@DeepLinkDelegatorActivity, DeepLinkActivity::class.java)
                        intent.data = uri
                        startActivity(intent)
                        finish()
                    }
                    else -> {
                        requestCategoryData(uri.toString())
                    }
                }
                handled = true
            }
            return handled
        }

        /**
         * Empty URLs and shop product URLs are skipped. Any other URL is sent as a "Deep Link" /
         * "url" event.
         */
        private fun trackUrlIfRequired(url: String) {
            if (url.isNotEmpty()) {
                val uri = Uri.parse(url)
                if (!uri.isWarehouseProduct()) {
                    analytics
                        .googleTracker()
                        .trackGAEvent("Deep Link", "url", url)
                }
            }
        }
    }
}
