/*
 * Receives broadcasts for App Indexing; it returns at once on a null context and does nothing for
 * index-update requests.
 */
package nz.co.garvatia.wow.appindexing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.firebase.appindexing.FirebaseAppIndex

class AppIndexingUpdateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        if (intent != null && FirebaseAppIndex.ACTION_UPDATE_INDEX == intent.action) {
            // Index update requests are not handled here
        }
    }
}
