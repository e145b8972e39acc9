/*
 * Screen that hosts the browse-deal fragment for one promotion, taken from the launching intent or
 * saved state. onCreate sets up the up-enabled action bar and adds the fragment only on first
 * creation. The menu's search item and the home button are routed to the library's listener and
 * back navigation, and the promotion data is written back into saved state.
 */
package com.synovo.deals.presentation.browsedeal

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.synovo.deals.R
import com.synovo.deals.TwgDealsLib
import com.synovo.deals.presentation.browsedeal.model.BrowseDealPromotionData

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
internal class BrowseDealActivity :
    Hilt_BrowseDealActivity(R.layout.activity_browse_deals) {

    companion object {
        private const val ARG_DEAL_PROMOTION_DATA = "deal_promotion_data"
    }

    private lateinit var browseDealPromotionData: BrowseDealPromotionData


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.explore_the_deal)

        // The intent extra wins; saved state is the fallback, and the screen cannot run without
        // one of them, so it throws.
        browseDealPromotionData = intent?.getParcelableExtra(ARG_DEAL_PROMOTION_DATA)
            ?: savedInstanceState?.getParcelable(ARG_DEAL_PROMOTION_DATA)
                    ?: throw IllegalArgumentException("No data.")

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy in fl_content.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .apply {
                    add(R.id.fl_content, BrowseDealFragment.newInstance(browseDealPromotionData))
                    commit()
                }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_browse_deal, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Up arrow acts exactly like the system back action.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_item_search -> {
                // Search is not handled here; the library's registered listener receives this
                // activity and decides what to open.
                TwgDealsLib.instance().browseDealActionSelectListener.onSearchSelect(this)
                true
            }
            else -> false
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key onCreate reads as its saved-state fallback.
        outState.putParcelable(ARG_DEAL_PROMOTION_DATA, browseDealPromotionData)
    }
}
