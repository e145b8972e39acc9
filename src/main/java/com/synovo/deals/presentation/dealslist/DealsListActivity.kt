/*
 * Hosts the deals list screen. It sets up an up-enabled action bar with the page title, adds the
 * list fragment once, and inflates a menu whose search item hands off to the library's listener.
 * The home button runs the normal back behaviour.
 */
package com.synovo.deals.presentation.dealslist

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.synovo.deals.R
import com.synovo.deals.TwgDealsLib
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
internal class DealsListActivity : Hilt_DealsListActivity(R.layout.activity_browse_deals) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set up the action bar.
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.deals_list_page)
        }

        // Add Deals List Fragment
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.fl_content, DealsListFragment.newInstance())
            commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_deals_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_search -> {
                // Search is delegated to the library singleton's listener with this activity, so
                // the navigation target is decided outside this screen.
                TwgDealsLib.instance().browseDealActionSelectListener.onSearchSelect(this)
                true
            }

            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> false
        }
    }

    companion object
}
