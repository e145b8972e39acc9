/*
 * On first creation, places a fragment in the content frame. A user with a last known location
 * gets the scanner landing fragment; anyone else gets the onboarding fragment. Onboarding then
 * calls showScanLandingScreen, which swaps in the landing fragment with the scanLandingSel flag
 * set. Recreations keep whichever fragment the fragment manager restores.
 */
package nz.co.garvatia.wow.screens.scan

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.fragments.ScanOnboardingFragment
import nz.co.garvatia.wow.screens.scan.fragments.ScannerLandingFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * The price scanner reached from links: asks for a store first (onboarding) and then offers to
 * start the scanner for that store.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class ScanLandingActivity : Hilt_ScanLandingActivity(), ScanOnboardingFragment.ScanListener {

    override val analyticsName: String = "Scan"

    override val autoLogScreenViewAnalytics: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_landing)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        if (savedInstanceState == null) {
            // A store chosen earlier skips the onboarding.
            show(if (userManager.hasLastKnownLocation()) ScannerLandingFragment() else ScanOnboardingFragment.newInstance())
        }
    }

    private fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit()
    }

    /**
     * Scan begin and end need no handling on this screen; the empty bodies only satisfy the
     * listener.
     */
    override fun onScanBegin() {
    }

    override fun onScanEnd() {
    }

    override fun showScanLandingScreen() {
        // The flag marks a landing reached through onboarding, as opposed to the one shown
        // directly in onCreate, which gets no arguments.
        show(ScannerLandingFragment().apply { arguments = bundleOf("scanLandingSel" to true) })
    }
}
