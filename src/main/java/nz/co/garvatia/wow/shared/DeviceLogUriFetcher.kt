package nz.co.garvatia.wow.shared

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The result goes into the caller's ref, so both a timeout and a null lookup result store null.
 */
internal suspend fun AbstractBaseActivity.fetchDeviceLogUri(deviceLogUri: Ref.ObjectRef<Any?>) {

    // Gives up after three seconds, leaving the uri null
    deviceLogUri.element = withTimeoutOrNull(3000L) {
        lookUpDeviceLogsUri()
    }

}
