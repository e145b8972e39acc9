/*
 * Shows server-provided HTML content identified by an id and can offer continue or agree controls
 * that report a result to the caller. startingIntent packs the id, title and button flag as
 * extras. onCreate restores these from saved state first and falls back to the intent. subscribeUI
 * observes the view model's LiveData, then fetchHtmlContent starts the load, and the Loading,
 * Success and Error states drive the progress bar, the content and the errors. Continue and agree
 * finish with RESULT_OK, while Up finishes with RESULT_CANCELED when the buttons are shown.
 */
package nz.co.garvatia.wow.screens.webviews

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R

@AndroidEntryPoint(WebViewActivity::class)
class HtmlContentActivity : Hilt_HtmlContentActivity() {
    private val viewModel: HtmlContentViewModel by viewModels()

    private lateinit var htmlContentId: String
    private lateinit var htmlContentTitle: String
    private var showContinueButtons: Boolean = false

    companion object {
        fun startingIntent(
            context: Context,
            htmlContentId: String?,
            htmlContentTitle: String? = null,
            showContinueButtons: Boolean = false
        ) = with(Intent(context, HtmlContentActivity::class.java)) {
            // These keys must match the ones read in onCreate and written in onSaveInstanceState.
            // putExtra returns the Intent, so with() yields the Intent itself.
            putExtra("HTML_CONTENT_ID", htmlContentId)
            putExtra("HTML_CONTENT_TITLE", htmlContentTitle)
            putExtra("showContinueButtons", showContinueButtons)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val contentId = savedInstanceState?.getString("HTML_CONTENT_ID")
            ?: intent.getStringExtra("HTML_CONTENT_ID")
        val contentTitle = savedInstanceState?.getString("HTML_CONTENT_TITLE")
            ?: intent.getStringExtra("HTML_CONTENT_TITLE")

        // Without an id there is nothing to fetch, so the activity finishes and skips the rest of
        // setup.
        if (contentId == null) {
            finish()
            return
        }
        htmlContentId = contentId

        // A null title becomes "", and a blank title leaves the action bar title untouched.
        htmlContentTitle = contentTitle.orEmpty()

        // Bundle.getBoolean never returns null, so the intent extra is consulted only when there
        // is no saved state.
        showContinueButtons = savedInstanceState?.getBoolean("showContinueButtons")
            ?: intent.getBooleanExtra("showContinueButtons", false)

        if (htmlContentTitle.isNotBlank()) {
            supportActionBar?.title = htmlContentTitle
        }

        // The container and the button are shown or hidden together.
        if (showContinueButtons) {
            btnContinueBigContainer.visibility = View.VISIBLE
            btnContinueBig.visibility = View.VISIBLE
        } else {
            btnContinueBigContainer.visibility = View.GONE
            btnContinueBig.visibility = View.GONE
        }
        btnContinueBig.setOnClickListener { continueAction() }

        // The observer is registered before the fetch starts.
        subscribeUI()
        fetchHtmlContent()

        trackPushNotificationOpened()
    }

    private fun subscribeUI() {
        viewModel.htmlContentState.observe(this) {
            when (it) {
                is HtmlContentState.Loading -> {
                    progressBar.visibility = View.VISIBLE
                }
                is HtmlContentState.Success -> {
                    progressBar.visibility = View.GONE
                    // The fetched data goes to setCustomContent first, and then initUI runs with
                    // the same id.
                    setCustomContent(it.data)
                    initUI(htmlContentId)
                }
                is HtmlContentState.Error -> {
                    progressBar.visibility = View.GONE
                    // getErrorData converts the throwable into the form that showErrors takes.
                    showErrors(it.error.getErrorData())
                }
            }
        }
    }

    private fun trackPushNotificationOpened() {
        analyticsHub.logPushNotificationClicked(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // The agree menu is inflated only when the continue buttons are enabled; returning true
        // lets the menu be displayed.
        if (showContinueButtons) {
            menuInflater.inflate(R.menu.content_menu_agree, menu)
        }
        return true
    }

    private fun continueAction() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Without the flag, every item goes straight to super. Up returns true after setting
        // RESULT_CANCELED. action_agree finishes with RESULT_OK and then still falls through to
        // super.
        if (showContinueButtons) {
            when (item.itemId) {
                android.R.id.home -> {
                    setResult(Activity.RESULT_CANCELED)
                    onBackPressed()
                    return true
                }
                R.id.action_agree -> {
                    continueAction()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override val analyticsName = "Html Content"

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("HTML_CONTENT_ID", htmlContentId)
        outState.putString("HTML_CONTENT_TITLE", htmlContentTitle)
        outState.putBoolean("showContinueButtons", showContinueButtons)
        super.onSaveInstanceState(outState)
    }

    private fun fetchHtmlContent() {
        viewModel.fetchCustomHtmlContent(htmlContentId)
    }
}
