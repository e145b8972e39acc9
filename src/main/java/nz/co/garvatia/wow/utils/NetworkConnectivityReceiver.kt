/*
 * Tells an optional listener about network changes, reduced to either CONNECTED or DISCONNECTED.
 */
package nz.co.garvatia.wow.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo

import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil

class NetworkConnectivityReceiver(private val listener: NetworkConnectivityListener?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // The sticky broadcast replayed at registration is ignored, so the listener only hears
        // later changes.
        if (!isInitialStickyBroadcast) {
            var state = NetworkInfo.State.CONNECTED
            // The state is read from ConnectivityUtil, not from the intent, and any state other
            // than disconnected is reported as CONNECTED.
            if (ConnectivityUtil.isDisconnected) {
                state = NetworkInfo.State.DISCONNECTED
            }

            this.listener?.onNetworkStateChanged(state)
        }
    }

    companion object {
    }
}
