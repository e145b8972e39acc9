package com.drateza.coreui.bus

import com.drateza.middleware.VersionInfo

/**
 * Events of the app-wide bus: subscribers react to the event type; VersionInfoLoaded also carries
 * the loaded configuration.
 */
object RxEvents {
    class ReceiptSavedFinishEvent

    class RefreshHomepage

    class LoggedInEvent

    class LogoutEvent

    class StoreSelectionChangeEvent

    class VersionInfoLoadingError

    /**
     * The start-up configuration has been loaded.
     */
    class VersionInfoLoaded(val versionInfo: VersionInfo)
}
