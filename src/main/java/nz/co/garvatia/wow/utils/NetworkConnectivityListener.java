/*
 * Lets a class receive updates when the network connection state changes.
 */
package nz.co.garvatia.wow.utils;

import android.net.NetworkInfo;

public interface NetworkConnectivityListener {

    void onNetworkStateChanged(NetworkInfo.State state);
}
