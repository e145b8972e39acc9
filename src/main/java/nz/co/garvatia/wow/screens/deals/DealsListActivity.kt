/*
 * Hosts a deals screen that shows a title from the launching intent, or a string resource when
 * none was given, and places one list fragment into fl_content. The options menu adds search and
 * common items, and search hands this activity to TwgDealsLib's listener. Callers build the
 * launching intent with startingIntentWith, so the title extra uses the same key that onCreate
 * reads.
 */
package nz.co.garvatia.wow.screens.deals

import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.synovo.productlisting.deals.TwgDealsLib
import com.synovo.productlisting.deals.presentation.dealslist.DealsListFragment

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.specials.SpecialsFragment

@AndroidEntryPoint(AbstractBaseActivity::class)
class DealsListActivity: Hilt_DealsListActivity() {

    /**
     * Set once in onCreate, either to the fragment already in fl_content or to a newly created
     * one.
     */
    private lateinit var listFragment: Fragment

    override val analyticsName: String = "all deals"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_deals)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A missing extra becomes an empty string, so the ifBlank below covers both cases; a title
        // of "  " or no title at all shows the deals string.
        val titleText = intent.getStringExtra(TITLE_EXTRA) ?: ""
        findViewById<TextView>(R.id.title).text = titleText.ifBlank { getString(R.string.deals) }

        // The config flag decides which fragment fills fl_content, and a fragment the system restored
        // there is kept. The rest of the screen is the same either way.
        listFragment = supportFragmentManager.findFragmentById(R.id.fl_content) ?: if (configManager.isDealsListEnabled) {
            DealsListFragment.newInstance()
        } else {
            SpecialsFragment.newInstance()
        }

        // A restored fragment is already added and must not be added a second time, so only a new
        // instance is committed.
        if (!listFragment.isAdded) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_content, listFragment)
                commit()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_search, menu)
        menuInflater.inflate(R.menu.common_menu, menu)
        // Returning true makes both inflated menus visible.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handled items return true; any other item, including the common menu's entries, goes to
        // the base class.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_item_search -> {
                TwgDealsLib.instance().browseDealActionSelectListener.onSearchSelect(this@DealsListActivity)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val TITLE_EXTRA = "title"
        fun startingIntentWith(context: Context, title: String?): Intent {
            val intent = Intent(context, DealsListActivity::class.java)
            // A null title leaves the extra out, which onCreate treats like a blank title.
            if (title != null) {
                intent.putExtra(TITLE_EXTRA, title)
            }
            return intent
        }
    }
}
