/*
 * Base screen that shows HTML content in an embedded WebView, with a toolbar, progress bar, error
 * widget and a large continue button. onCreate inflates the layout and wireControls binds and
 * configures the views, so the lateinit fields are usable only after super.onCreate. A subclass
 * first passes content to setCustomContent and then calls initUI to load it.
 */
package nz.co.garvatia.wow.screens.webviews

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar

import com.drateza.middleware.models.domain.CustomContent
import com.drateza.middleware.models.domain.ErrorData

import java.net.URLEncoder

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.widgets.ErrorWidget
import nz.co.garvatia.wow.shared.AbstractBaseActivity

abstract class WebViewActivity : AbstractBaseActivity() {

    /**
     * Assigned in wireControls; because it is lateinit, reading it before onCreate throws.
     */
    protected lateinit var mWebview: WebView

    /**
     * Stays null until a subclass calls setCustomContent; while it is null, initUI loads nothing.
     */
    private var customContent: CustomContent? = null

    protected lateinit var btnContinueBigContainer: LinearLayout
    protected lateinit var btnContinueBig: Button

    protected lateinit var progressBar: ProgressBar
    private lateinit var mErrorWidget: ErrorWidget

    abstract override val analyticsName: String

    protected fun setCustomContent(customContent: CustomContent?) {
        this.customContent = customContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)

        wireControls()
    }

    override fun onDestroy() {
        compositeSubscription.clear()
        super.onDestroy()
    }

    /**
     * Must run after setContentView, because each findViewById call here looks up views in the
     * inflated layout.
     */
    private fun wireControls() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        mWebview = findViewById(R.id.webview)
        progressBar = findViewById(R.id.progress_bar)
        mErrorWidget = findViewById(R.id.error_widget)

        mWebview.isVerticalScrollBarEnabled = false
        mWebview.isHorizontalScrollBarEnabled = false
        val webSettings: WebSettings = mWebview.settings
        webSettings.domStorageEnabled = true
        //Enable interactivity on page
        webSettings.javaScriptEnabled = true
        //handle cookies in the web view
        with(CookieManager.getInstance()) {
            acceptCookie()
            acceptThirdPartyCookies(mWebview)
        }
        //Keep the web view hidden until the page has fully loaded
        mWebview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress runs from 0 to 100. Any value below 100, including the start of a new
                // load, hides the view again, so a partly rendered page is never shown.
                if (newProgress == 100) {
                    mWebview.visibility = View.VISIBLE
                } else mWebview.visibility = View.INVISIBLE
            }
        }

        mWebview.webViewClient = WarehouseAppWebViewClient()

        btnContinueBigContainer = findViewById(R.id.btn_continue_big_container)
        btnContinueBig = findViewById(R.id.btn_continue_big)
    }

    /**
     * Posts the update to the UI thread, so callers on background threads can report errors
     * without touching views from another thread.
     */
    protected fun showErrors(errors: ErrorData) {
        runOnUiThread {
            mErrorWidget.setErrors(errors)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the slide-right exit animation replaces the default
        // one. The 0 means no enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.activity_exit_to_right)
    }

    override fun onResume() {
        super.onResume()
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    private fun getHtmlDescription(contentText: String): String {
        return getString(R.string.custom_html_content, contentText)
    }

    protected fun initUI(htmlContentId: String) {

        customContent?.let { content: CustomContent ->
            content.contentText?.let { contentText ->
                val encodedContentId: String = URLEncoder.encode(htmlContentId, "utf-8");
                mWebview.loadDataWithBaseURL(
                    "https://www.retailer.example/$encodedContentId",
                    getHtmlDescription(contentText),
                    "text/html",
                    "utf-8",
                    null
                )
            }

        }
    }


    /**
     * Adds no overrides. Setting any client keeps link navigation inside this WebView instead of
     * handing it to another app.
     */
    private class WarehouseAppWebViewClient : WebViewClient()
}
