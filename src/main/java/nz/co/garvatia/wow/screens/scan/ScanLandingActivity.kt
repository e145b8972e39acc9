package nz.co.garvatia.wow.screens.scan

import android.os.Bundle
import dagger.hilt.android.AndroidEntryPoint
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.scan.fragments.ScannerLandingFragment
import nz.co.garvatia.wow.shared.AbstractBaseActivity

/**
 * The price scanner's start page on its own (the scanner app link and deep link): the store the
 * prices are for, and the button that opens the camera.
 */
@AndroidEntryPoint(AbstractBaseActivity::class)
class ScanLandingActivity : Hilt_ScanLandingActivity() {

    override val analyticsName: String = "Scan Landing"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_host)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, ScannerLandingFragment())
                .commit()
        }
    }
}
