package nz.co.garvatia.wow.screens.master

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu

import androidx.core.os.bundleOf

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.feature.BandFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(AbstractBaseActivity::class)
class MasterContentActivity: Hilt_MasterContentActivity() {

    /**
     * Assigned in onCreate before onResume or onPrepareOptionsMenu read it.
     */
    private lateinit var pageId : String
    private val pageType = "homepage"

    private val analyticsScreenName: String get() = "$pageId"

    companion object {
        fun startingIntent(pageId: String, context: Context?, title: String?) : Intent {
            val intent = Intent(context, MasterContentActivity::class.java)
            intent.putExtra("PAGE_ID", pageId)
            if (title != null) {
                intent.putExtra("TITLE", title)
            }
            return intent
        }
    }

    /**
     * Adds a "Home-" prefix to match the tag passed to BandFragment, e.g. "deals" becomes
     * "Home-deals". The Firebase screen in onResume uses the bare pageId.
     */
    override val analyticsName get() = "Home-$pageId"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master_content)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = intent.getStringExtra("TITLE")?: ""
        // Falls back to "homePage" only if PAGE_ID is missing; startingIntent always sets it.
        pageId = intent.getStringExtra("PAGE_ID") ?: "homePage"
        showMasterContentFragment(pageId)
    }

    override fun onResume() {
        super.onResume()
        analytics.firebaseTracker().trackFirebaseScreen(
            analyticsScreenName,
            this,
            bundleOf("pageType" to pageType)
        )
    }

    private fun showMasterContentFragment(pageId: String) {
        val fragment = supportFragmentManager.beginTransaction()
        fragment.replace(
            R.id.content_frame,
            BandFragment.newInstance(pageId, "Campaign", "Home-$pageId"),
            BandFragment::class.java.simpleName
        )
        fragment.commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.product_list, menu)
        menuInflater.inflate(R.menu.common_menu, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Hides help only on the configured contact-us page; if getPageNames() is null, nothing
        // matches and help stays visible.
        if (pageId == configManager.pageNames?.contactUs) {
            menu.findItem(R.id.go_to_help)?.let {
                it.isVisible = false
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }
}
