/*
 * Fetches an HTML fragment for a URL, wraps it in a string-resource template that names a bundled
 * font, and shows it in a WebView. onCreate reads the URL and title, then loadUrl enqueues an
 * asynchronous Retrofit call on warehouseService. A successful response goes through
 * initUI(HTMLContent?), which stores the content, and then initUI(), which renders it. Failed
 * calls and non-2xx responses are passed to fullScreenErrorAction, and the error-resolve button
 * runs loadUrl again.
 */
package nz.co.garvatia.wow.screens.webviews

import android.os.Bundle
import android.webkit.WebView
import com.drateza.middleware.models.domain.HTMLContent
import com.drateza.middleware.services.WarehouseService
import dagger.hilt.android.AndroidEntryPoint
import java.nio.charset.StandardCharsets
import javax.inject.Inject
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.WHBaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

@AndroidEntryPoint(WHBaseActivity::class)
class BrowserActivity : Hilt_BrowserActivity() {

    @Inject
    lateinit var warehouseService: WarehouseService

    private lateinit var url: String
    private var pageTitle: String? = null

    private var webView: WebView? = null

    private var htmlContent: HTMLContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)

        wireControl()

        // Saved state takes precedence over the intent extra; when both are missing, orEmpty turns
        // the null into an empty string.
        url = savedInstanceState?.getString("URL") ?: intent.getStringExtra("URL").orEmpty()
        pageTitle =
            savedInstanceState?.getString("TITLE") ?: intent.getStringExtra("TITLE")

        if (url.isEmpty()) {
            finish()
        }

        loadUrl()

        // The activity title changes only when a title was supplied; otherwise it keeps its
        // default.
        pageTitle?.let { title = it }
    }

    private fun wireControl() {
        webView = findViewById(R.id.webview)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }

        // This listener is registered before url is assigned, which works because the URL is only
        // read when the button is clicked.
        errorResolveButtonOnClickListener(errorResolveButton) {
            loadUrl()
        }
    }

    override val analyticsName = "Size Chart"

    override fun getRootContainerId(): Int {
        return R.id.container
    }

    private fun loadUrl() {
        // Returns early while isLoading is true; setLoading(true) is called before the request is
        // enqueued.
        if (isLoading) return

        showScreenLoading()
        setLoading(true)
        warehouseService.fetchHTMLContent(url).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    val htmlContent = HTMLContent(response.body()!!)
                    initUI(htmlContent)
                } else {
                    // HttpException(response) wraps the non-2xx response so it takes the same
                    // error path as network failures.
                    fullScreenErrorAction.accept(HttpException(response))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                fullScreenErrorAction.accept(t)
            }
        })
    }

    private fun initUI(htmlContent: HTMLContent?) {
        this.htmlContent = htmlContent
        // When there is no HTML body, this returns before rendering, so showScreenContent is not
        // called.
        if (this.htmlContent?.html == null) return
        initUI()
    }

    // Fills the HTML template with the font name, font file and the content
    private fun getHtmlDescription(description: String): String {
        // The template arguments are, in order, the font name, the font file name, the content and
        // 's'; for example, "Book.otf" gives the font name "Book".
        return getString(
            R.string.html_content_2,
            "Book.otf".substringBeforeLast('.'),
            "Book.otf",
            description,
            's'
        )
    }

    private fun initUI() {
        val html = htmlContent?.html ?: return
        // With a null base URL and "about:blank" as the history URL, the template is loaded as
        // UTF-8 text/html.
        webView?.loadDataWithBaseURL(
            null,
            getHtmlDescription(html),
            "text/html",
            StandardCharsets.UTF_8.name(),
            "about:blank"
        )
        showScreenContent()
    }
}
