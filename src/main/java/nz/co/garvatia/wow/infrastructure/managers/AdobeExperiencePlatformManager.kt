/*
 * Starts the analytics Adobe tracker, passing an app id taken from string resources.
 */
package nz.co.garvatia.wow.infrastructure.managers

import android.app.Application
import com.drateza.analytics.Analytics
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R

class AdobeExperiencePlatformManager @Inject constructor(
    private val analytics: Analytics,
    private val configManager: ConfigManager
) {

    /**
     * The CDP flag is read from config once, when init runs, so later config changes do not reach
     * the tracker.
     */
    fun init(application: Application) = analytics.adobeTracker().init(
        application,
        application.getString(R.string.aep_app_id),
        false,
        configManager.isCdpEnabled
    )
}
