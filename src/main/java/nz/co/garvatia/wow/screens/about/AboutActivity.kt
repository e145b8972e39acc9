/*
 * Runs the About screen. It turns the terms, privacy, FAQ and open-source labels into links,
 * shares the app's store URL through a chooser, and reports the screen to analytics on each
 * resume. A tap gesture on the version label reveals the version code, a customer id and a labs
 * button, which pushes an admin fragment over the content. Back presses first unwind that
 * fragment's child back stack, then fall through to normal back handling.
 */
package nz.co.garvatia.wow.screens.about

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import com.drateza.coreui.screens.admin.AdminFragment
import com.synovo.common.extensions.lower
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.dialogs.OpenSourceLicensesDialog
import nz.co.garvatia.wow.infrastructure.helpers.ShareHelper
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(AbstractBaseActivity::class)
class AboutActivity : Hilt_AboutActivity() {
    override val analyticsName: String = "About"
    private val pageType: String = "about"
    /**
     * Counts the taps in the current window. startMillis marks the window's first tap and stays 0
     * until the first tap.
     */
    private var count = 0
    private var startMillis: Long = 0
    private var adminFragment: AdminFragment? = null

    // Five taps within three seconds reveal the extra version info
    private var versionClickListener: View.OnClickListener = View.OnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The window is measured from its first tap, not the previous one. Taps at 0, 1000, 2000,
        // 2500 and 2900 ms reach a count of 5, but a tap at 3100 ms starts a new window with a
        // count of 1.
        if (startMillis != 0L && currentTimeMillis - startMillis <= 3000) {
            count++
        } else {
            this.startMillis = currentTimeMillis
            count = 1
        }
        // The check is equality rather than >=, so the reveal runs once per window and a sixth tap
        // in the same window does not repeat it.
        if (count == 5) {
            showMoreVersionInfo()
        }
    }

    private fun openLabs() {
        // Adding to the back stack lets Back remove the fragment. The animations are set before
        // the add below, so they apply to it.
        supportFragmentManager.beginTransaction().apply {
            addToBackStack(null)
            setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
        }.also { ft ->
            AdminFragment().let {
                ft.add(android.R.id.content, it, "AppZilla Labs")
                // The fragment is kept so that onBackPressed can route presses into its child back
                // stack.
                adminFragment = it
            }
        }.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        wireControls()
    }

    private fun wireControls() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.share_app).setOnClickListener { shareApp() }
        setupClickableSpan(findViewById(R.id.tnc), object : ClickableSpan() {
            override fun onClick(widget: View) {
                appNavigator.openTermsAndConditions(this@AboutActivity)
            }
        })
        setupClickableSpan(findViewById(R.id.privacy_policy), object : ClickableSpan() {
            override fun onClick(widget: View) {
                appNavigator.openPrivacyPolicy(this@AboutActivity)
            }
        })
        setupClickableSpan(findViewById(R.id.open_source), object :ClickableSpan() {
            override fun onClick(widget: View) {
                showOpenSourceLicenses()
            }

        })
        setupClickableSpan(findViewById(R.id.faq), object : ClickableSpan() {
            override fun onClick(widget: View) {
                appNavigator.openFAQs(this@AboutActivity)
            }
        })
        setVersion(findViewById(R.id.version))
        findViewById<View>(R.id.version).setOnClickListener(versionClickListener)
        // Stored for showMoreVersionInfo, which only runs after the tap gesture.
        versionCode = findViewById(R.id.version_code)
        findViewById<View>(R.id.appzila_labs).setOnClickListener { openLabs() }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume rather than only on create, so returning to this screen from
        // another one is tracked again.
        analytics.firebaseTracker().trackFirebaseScreen(analyticsName.lower(), this, bundleOf("pageType" to pageType))
    }

    private var versionCode: TextView? = null

    fun showOpenSourceLicenses() {
        OpenSourceLicensesDialog().show(supportFragmentManager, "OpenSourceLicensesDialog")
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the exit uses the bottom slide animation instead of the
        // default one.
        overridePendingTransition(0, R.anim.activity_exit_to_bottom)
    }

    private fun setupClickableSpan(textView: TextView, clickableSpan: ClickableSpan) {
        val spannableString = SpannableString(textView.text)
        // The span covers the whole text, so the entire label is one link. The LinkMovementMethod
        // set below is what lets taps reach the ClickableSpan's onClick.
        spannableString.setSpan(clickableSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.text_hyperlink, null)),
                0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun shareApp() {
        val url = String.format("https://play.google.com/store/apps/details?id=%s", "nz.co.garvatia.wow")
        val shareIntent = ShareHelper.getShareIntentForApp(this, url)

        // If starting the chooser fails, the error is only printed, so the tap has no visible
        // effect.
        try{
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val fragment = adminFragment
        // If the labs fragment was never opened, Back behaves normally.
        if (fragment == null) {
            super.onBackPressed()
        } else if (fragment.isAdded && fragment.childFragmentManager.backStackEntryCount > 0)
            // Pops one child entry and consumes the press. Once the child stack is empty, super
            // pops the labs transaction itself off the activity back stack.
            fragment.childFragmentManager.popBackStackImmediate()
        else super.onBackPressed()
    }

    private fun setVersion(textView: TextView) {
        textView.text = String.format(Locale.ENGLISH, "Version %s", "13.6.1")
    }

    private fun showMoreVersionInfo() {
        // versionCode is null if wireControls has not run, in which case this step is skipped.
        versionCode?.let { it.text = String.format(Locale.ENGLISH, "Version Code %d, Api version %s", 250972257, "4.8"); it.visibility = View.VISIBLE }
        findViewById<View>(R.id.appzila_labs).visibility = View.VISIBLE
        findViewById<TextView>(R.id.sfmc_id).apply {
            // Shows the customer id held by the inherited loginManager.
            text = loginManager.salesforceCustomerId
            visibility = View.VISIBLE
        }
    }
}
