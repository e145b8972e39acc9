/*
 * Shows the listing for one promotion, with a side drawer for filtering it. The companion launcher
 * puts the promotion data into the intent under a key. onCreate reads that data back, swaps in the
 * user's filtered store ids, sets the title, and adds the deal fragment and the parent filter
 * fragment. A shared ProductListFilterViewModel drives the drawer: its live data opens and closes
 * the drawer and switches between the parent filter list and a child list. The child list is
 * pushed on the back stack and popped on close, and its facet is reported back to the view model
 * before the pop.
 */
package nz.co.garvatia.wow.screens.deals

import nz.co.garvatia.wow.shared.AbstractBaseActivity
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import com.synovo.productlisting.deals.TwgDealsLib
import com.synovo.productlisting.deals.presentation.browsedeal.BrowseDealFragment
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealPromotionData
import com.synovo.productlisting.filter.ProductFilterChildrenFragment
import com.synovo.productlisting.filter.ProductFilterParentFragment
import com.synovo.productlisting.filter.ProductListFilterViewModel
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint(AbstractBaseActivity::class)
class BrowseDealActivity : Hilt_BrowseDealActivity() {
    companion object {
        /**
         * With a request code, the result-returning start is tried on the activity first, then on
         * the fragment, and falls back to a plain start. Without a request code it is always a
         * plain start. For example, requestCode 5 with a null activity and a fragment set calls
         * fragment.startActivityForResult(intent, 5).
         */
        fun startBrowseDealActivity(
            context: Context,
            activity: Activity? = null,
            fragment: Fragment? = null,
            requestCode: Int? = null,
            browseDealPromotionData: BrowseDealPromotionData
        ) {
            val intent = Intent(context, BrowseDealActivity::class.java)
            // This key must match the one read in onCreate and written in onSaveInstanceState.
            intent.putExtra("deal_promotion_data", browseDealPromotionData)

            if (requestCode != null) {
                when {
                    activity != null -> activity.startActivityForResult(intent, requestCode)
                    fragment != null -> fragment.startActivityForResult(intent, requestCode)
                    else -> context.startActivity(intent)
                }
            } else {
                context.startActivity(intent)
            }
        }
    }

    private lateinit var filterNavView: NavigationView

    private val filterViewModel by viewModels<ProductListFilterViewModel>()

    @Inject
    lateinit var storeManager: StoreManager

    /**
     * The isInitialized check avoids the exception from reading an unassigned lateinit field,
     * falling back to the general deal name. Lowercasing with Locale.ROOT keeps the result the
     * same on every device locale.
     */
    override val analyticsName: String
        get() {
            val pageName: Int =
                if (this::browseDealPromotionData.isInitialized && browseDealPromotionData.marketClubExclusive) {
                    R.string.explore_the_marketclub_deal
                } else {
                    R.string.explore_the_deal
                }

            return getString(pageName).lowercase(Locale.ROOT)
        }

    private lateinit var browseDealFragment: BrowseDealFragment

    /**
     * Assigned in onCreate. If onCreate finishes early for lack of data, this and
     * browseDealFragment stay unassigned.
     */
    private lateinit var browseDealPromotionData: BrowseDealPromotionData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_deals)

        // On this first call the promotion data field is not yet assigned, so the name comes from
        // the general deal string.
        productListTracker.setProductListName(analyticsName)

        filterNavView = findViewById(R.id.filter_nav_view)

        // The intent extra takes precedence over the saved state
        val browseDealPromotionData: BrowseDealPromotionData? =
            intent?.getParcelableExtra<BrowseDealPromotionData>("deal_promotion_data")
                ?: savedInstanceState?.getParcelable<BrowseDealPromotionData>("deal_promotion_data")

        // Finishing and returning here keeps the rest of onCreate from touching the unassigned
        // lateinit fields.
        if (browseDealPromotionData == null) {
            Timber.e("This activity requires a BrowseDealPromotionData object in the bundle.")
            this.finish()
            return
        }

        // Only selectedStoreIds changes in the copy; it becomes the user's selection after
        // StoreManager filtering.
        this.browseDealPromotionData = browseDealPromotionData.copy(
            selectedStoreIds = filteredValidSelectedBranchIdList
        )

        findViewById<TextView>(R.id.title).text =
            if (this.browseDealPromotionData.marketClubExclusive) {
                getString(R.string.explore_the_marketclub_deal)
            } else if (browseDealPromotionData.loyaltyOffer) {
                getString(R.string.explore_the_marketclub_deal)
            } else {
                getString(R.string.explore_the_deal)
            }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The fragment is built on every onCreate, but the transaction below runs only on first
        // creation. After recreation, the fragment manager restores its earlier fragments, and
        // adding them again would stack duplicates.
        browseDealFragment = BrowseDealFragment.newInstance(
            this.browseDealPromotionData,
            configManager.groupByConfig,
            configManager.getGroupByExperiment(),
            "13.6.1"
        )
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_content, browseDealFragment)
                // Tagging by class name lets fragments be looked up later by that same name.
                replace(
                    R.id.filter_content_frame,
                    ProductFilterParentFragment.newInstance(analyticsName),
                    ProductFilterParentFragment::class.java.name
                )
            }.commit()
        }

        // Opening the drawer reports a "Filter" screen. Closing it first collapses any child
        // filter list, then reports this screen's name again.
        drawer?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                analytics.googleTracker().trackScreen("Filter")
                analytics.salesforceTracker().trackPageView("Filter")
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                closeFilterDrawerChildOptions()
                analytics.googleTracker().trackScreen(analyticsName)
                analytics.salesforceTracker().trackPageView(analyticsName)
            }
        })

        filterViewModel.openDrawerClickedLiveData.observe(this) {
            drawer?.openDrawer(filterNavView)
        }

        filterViewModel.filterEditingDoneLiveData.observe(this) {
            drawer?.closeDrawers()
        }

        // A null selected facet returns the drawer to the parent list; a non-null facet pushes the
        // child list for that facet.
        filterViewModel.selectedParentFilterFacetLiveData.observe(this) {
            if (it == null) {
                closeFilterDrawerChildOptions()
            } else {
                showFilterDrawerChildOptions()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_search, menu)
        menuInflater.inflate(R.menu.common_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow behaves exactly like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menu_item_search -> {
                TwgDealsLib.instance().browseDealActionSelectListener.onSearchSelect(this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * onCreate prefers the intent extra, so this saved copy is used only when the intent lacks the
     * data.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("deal_promotion_data", browseDealPromotionData)
    }

    /**
     * The four animations cover the forward move and the reverse played when the back stack is
     * popped. commitAllowingStateLoss lets the swap run even after state is saved, but then it is
     * not kept in that state.
     */
    private fun showFilterDrawerChildOptions() {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            replace(
                R.id.filter_content_frame,
                ProductFilterChildrenFragment.newInstance(),
                ProductFilterChildrenFragment::class.java.name
            )
            addToBackStack(ProductFilterChildrenFragment::class.java.name)
        }.commitAllowingStateLoss()
    }

    /**
     * This acts only when the back stack is non-empty and the tagged child fragment is found. Its
     * facet, if non-null, is sent to the view model before the pop, so the change is recorded
     * while the child still exists.
     */
    private fun closeFilterDrawerChildOptions() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val currentFragment =
                supportFragmentManager.findFragmentByTag(ProductFilterChildrenFragment::class.java.name)
            if (currentFragment is ProductFilterChildrenFragment) {
                currentFragment.facetModel?.let {
                    filterViewModel.filterFacetChanged(it, analyticsName.lowercase(Locale.ROOT))
                }
                supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * A null selection is treated as an empty list before StoreManager removes the ids it rejects.
     */
    private val filteredValidSelectedBranchIdList: List<String>
        get() {
            return storeManager.filterInvalidSelectedStoreIds(userManager.selectedStoreIds ?: arrayListOf())
        }
}
