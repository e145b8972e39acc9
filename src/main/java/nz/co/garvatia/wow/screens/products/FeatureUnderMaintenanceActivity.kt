/*
 * Full-screen notice that a feature is under maintenance. The TITLE extra, or a default, becomes
 * the action bar title. Matching that title without regard to case against two string resources
 * picks a more specific analytics name. Closing the screen plays a slide-down exit.
 */
package nz.co.garvatia.wow.screens.products

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(AbstractBaseActivity::class)
class FeatureUnderMaintenanceActivity : Hilt_FeatureUnderMaintenanceActivity() {

    override var analyticsName: String = "Maintenance Mode"
    private var title: String = "Under Maintenance"



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null TITLE extra keeps the default title.
        title = intent?.getStringExtra("TITLE") ?: title
        when {
            // Any title that matches neither resource keeps the generic "Maintenance Mode" name.
            title.equals(getString(R.string.store_availability), true) -> analyticsName = "Maintenance Mode Stock"
            title.equals(getString(R.string.online_orders), true) -> analyticsName = "Maintenance Mode Order"
        }
        setContentView(R.layout.activity_feature_maintenance)
        wireControl()
    }


    private fun wireControl() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_clear)
        setTitle(title)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish(). An enter animation of 0 shows the revealed activity without
        // animation while this screen slides down.
        overridePendingTransition(0, R.anim.slide_down)
    }


}
