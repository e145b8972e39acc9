/*
 * Shows a web page, given by url, in a WebView with JavaScript on, a progress bar and a fading
 * loading logo. WarehouseWebViewClient drives the loading state: when a page starts it shows the
 * bar and logo and sets the title to loading, and when the page finishes it hides them and takes
 * the page's title. The chrome client feeds in progress. Links the app can show natively are
 * intercepted: a home link closes the browser, and a product or category link goes to
 * DeepLinkActivity, except for the starting url. Back moves through web history before it leaves.
 */
package nz.co.garvatia.wow.screens.deeplink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.WHBaseActivity

@AndroidEntryPoint(WHBaseActivity::class)
class DeepLinkBrowserActivity : Hilt_DeepLinkBrowserActivity() {
    /**
     * The views are looked up in onCreate and setupWebView and stay nullable, so every use goes
     * through a safe call.
     */
    private var mCloseIcon: ImageView? = null
    private var mLoadingLogo: ImageView? = null
    private var mProgressBar: ProgressBar? = null
    private var mWebView: WebView? = null
    /**
     * The url this browser was opened with. isUrlHandledNatively compares links against it, so the
     * first page loads in the WebView instead of being sent away again.
     */
    private var url: String? = null
    private val BROWSER_LOADING_ANIMATION_DURATION = 100L
    override val analyticsName = "Deeplink Browser"
    override fun getRootContainerId(): Int {
        return R.id.wv_browser
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deeplink_browser)
        setupActionBar()
        setTitle(getString(R.string.loading))
        // Without the extra, nothing is loaded and the screen keeps the loading title.
        url = intent?.getStringExtra(URL_EXTRA)
        mProgressBar = findViewById(R.id.pb_loading)
        mLoadingLogo = findViewById(R.id.iv_loading)
        mCloseIcon = findViewById(R.id.iv_close)
        mCloseIcon?.setOnClickListener {
            closeBrowser()
        }
        // The clients are set before loadUrl so that the page start and finish callbacks fire for
        // the first load.
        setupWebView()
        url?.let {
            loadUrl(it)
        }
    }

    private fun closeBrowser() {
        finish()
    }

    private fun setupWebView() {
        mWebView = findViewById(R.id.wv_browser) as WebView?
        mWebView?.webChromeClient = WarehouseWebChromeClient()
        mWebView?.webViewClient = WarehouseWebViewClient()
        val webSettings = mWebView?.settings
        webSettings?.javaScriptEnabled = true
    }

    private fun loadUrl(url: String) {
        mWebView?.loadUrl(url)
    }

    override fun onBackPressed() {
        if (mWebView != null && mWebView!!.canGoBack()) {
            mWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Fades the logo and the WebView in opposite directions over 100 ms. Visibility changes only
     * when each fade ends, so the fading view stays laid out while it animates. With isLoading
     * true, the logo goes to alpha 1 and the WebView goes to alpha 0 and then GONE.
     */
    private fun showLoadingOrContent(isLoading: Boolean) {
        mLoadingLogo?.let { logo ->
            logo.animate()
                .alpha(if (isLoading) 1f else 0f)
                .setDuration(BROWSER_LOADING_ANIMATION_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        logo.visibility = if (isLoading) View.VISIBLE else View.GONE
                    }
                })
        }
        mWebView?.let { webView ->
            webView.animate()
                .alpha(if (isLoading) 0f else 1f)
                .setDuration(BROWSER_LOADING_ANIMATION_DURATION)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        webView.visibility = if (isLoading) View.GONE else View.VISIBLE
                    }
                })
        }
    }

    inner class WarehouseWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning true stops the WebView from loading the link, because the app has taken
            // it; false lets the page load in place.
            return if (url != null) {
                isUrlHandledNatively(Uri.parse(url))
            } else {
                super.shouldOverrideUrlLoading(view, url as String?)
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            mProgressBar?.visibility = View.GONE
            title = mWebView?.title ?: ""
            showLoadingOrContent(false)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mProgressBar?.visibility = View.VISIBLE
            title = getString(R.string.loading)
            showLoadingOrContent(true)
        }
    }

    inner class WarehouseWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            mProgressBar?.progress = newProgress
        }
    }

    private fun isUrlHandledNatively(url: Uri): Boolean {
        // The comparison is by exact string, so the starting url with a different query counts as
        // a new link. Because of short-circuiting, the helpers, which finish the activity, are
        // never reached for the starting url.
        return url.toString() != this.url && (isUrlHomePage(url) || isCategoryOrUrlProductPage(url))
    }

    /**
     * Besides answering, this closes the browser when the link is the home page.
     */
    private fun isUrlHomePage(url: Uri): Boolean {
        return if (url.isWarehouseHome()) {
            finish()
            true
        } else {
            false
        }
    }

    private fun isCategoryOrUrlProductPage(url: Uri): Boolean {
        return if (url.isWarehouseProduct() || url.isWarehouseCategory()) {
            // The link is passed as intent data, which is how DeepLinkActivity's routing reads it.
            val intent = Intent(this, DeepLinkActivity::class.java)
            intent.data = url
            startActivity(intent)
            finish()
            true
        } else {
            false
        }
    }

    companion object {
        private const val URL_EXTRA = "URL"

        /**
         * The url is required, and onCreate loads it only after the views and clients are set up.
         */
        fun startingIntentWith(context: Context, url: String): Intent {
            val intent = Intent(context, DeepLinkBrowserActivity::class.java)
            intent.putExtra(URL_EXTRA, url)
            return intent
        }
    }
}
