/*
 * Runs Firebase App Indexing updates off the caller's thread through JobIntentService. enqueueWork
 * puts the items into an Intent as a parcelable list, and onHandleWork reads them back, turns them
 * into Indexables and sends them in one update. On success it starts the view action for the same
 * items, which is why the observers mark themselves as tracking when they enqueue.
 */
package nz.co.garvatia.wow.appindexing

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.firebase.appindexing.FirebaseAppIndex
import timber.log.Timber

class AppIndexingService : JobIntentService() {
    companion object {
        fun enqueueWork(context: Context, contentToIndex: ArrayList<AppIndexItem>) {
            val intent = Intent().apply { putParcelableArrayListExtra("content_to_index", contentToIndex) }
            // Each call uses the same fixed job ID for this service, so all indexing work shares
            // one queue.
            JobIntentService.enqueueWork(context, AppIndexingService::class.java, 42, intent)
        }
    }

    override fun onHandleWork(intent: Intent) {
        // A missing extra becomes an empty list, which then skips the update entirely.
        val websiteContent = intent.getParcelableArrayListExtra<AppIndexItem>("content_to_index") ?: ArrayList()

        val indexableContent = websiteContent.map { it.asIndexableItem() }

        if (indexableContent.isNotEmpty()) {
            // All items are sent together in a single update call.
            FirebaseAppIndex.getInstance(this).update(*indexableContent.toTypedArray())
                .addOnSuccessListener {
                    Timber.d("AppIndexing - Successfully index item $indexableContent")
                    // The view action starts only after indexing succeeds; on failure the item is
                    // logged and no action is started.
                    AppIndexHelper.startAction(this, websiteContent)
                }
                .addOnFailureListener {
                    Timber.d("AppIndexing - Failed to index item $it")
                }
        }
    }
}
