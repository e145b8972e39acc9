/*
 * Hosts the online loyalty overlay fragment for a URL passed in the launch intent. onCreate reads
 * the URL, preferring saved state, then adds the fragment, or finishes at once when there is no
 * URL. onSaveInstanceState stores the URL under the same key.
 */
package nz.co.garvatia.wow.loyalty.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

import dagger.hilt.android.AndroidEntryPoint

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.AbstractBaseActivity

@AndroidEntryPoint(AbstractBaseActivity::class)
class LoyaltyOnlineOverlayActivity : Hilt_LoyaltyOnlineOverlayActivity() {

    companion object {
        /**
         * Puts the URL under the same extra key that onCreate and onSaveInstanceState read and
         * write.
         */
        fun createActivityIntentWithUrlData(context: Context, url: String): Intent {
            val loyaltyOloActivityIntent = Intent(context, LoyaltyOnlineOverlayActivity::class.java)
            loyaltyOloActivityIntent.putExtra("loyalty_olo_url", url)
            return loyaltyOloActivityIntent
        }
    }

    private var loyaltyOloFragment: LoyaltyOloFragment? = null
    private var url: String? = null

    override val analyticsName: String = "Online Loyalty Overlay"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = savedInstanceState?.getString("loyalty_olo_url") ?: intent?.getStringExtra("loyalty_olo_url")
        setContentView(R.layout.loyalty_olo_activity)
        createOloFragment()
    }

    private fun createOloFragment() {
        if (url != null) {
            val extracted = LoyaltyOloFragment.newInstance(url ?: "")
            // Adds the fragment into a container from the inflated layout, so setContentView must
            // run before this call.
            supportFragmentManager.beginTransaction().add(R.id.fl_olo_fragment_container, extracted).commit()
            loyaltyOloFragment = extracted
        } else {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("loyalty_olo_url", url)
        super.onSaveInstanceState(outState)
    }

    /**
     * Back always closes the whole activity directly, without going through the base back
     * handling.
     */
    override fun onBackPressed() {
        finish()
    }

}
