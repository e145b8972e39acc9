/*
 * Wraps the analytics DMP tracker. init configures it with the configured id, or with a fallback
 * constant when that id is null, and login and logout pass the user change on to the tracker.
 */
package nz.co.garvatia.wow.infrastructure.managers

import com.drateza.analytics.Analytics
import nz.co.garvatia.wow.ConfigManager
import timber.log.Timber

class SalesForceDMPManager(
    private val configManager: ConfigManager,
    private val analytics: Analytics
) {
    companion object {
        private const val DEFAULT_KRUX_CONFIG_ID = "KRUX_CONFIG_ID_PLACEHOLDER"
    }

    fun init() {
        // Any failure during setup is logged and not rethrown; onLogin and onLogout have no such
        // guard.
        try {
            analytics.dmpTracker().initialize(
                configManager.getKruxConfigId() ?: DEFAULT_KRUX_CONFIG_ID,
                false
            )
        } catch (e: Exception) {
            Timber.e(e, "Error while initializing SalesForceDMP")
        }
    }

    fun onLogout() {
        Timber.d("User logged out")
        analytics.dmpTracker().clearUserAttributes()
    }

    fun onLogin(hashedEmail: String) {
        Timber.d("User logged in, resending consent request...")
        analytics.dmpTracker().onLogin(hashedEmail)
    }
}
