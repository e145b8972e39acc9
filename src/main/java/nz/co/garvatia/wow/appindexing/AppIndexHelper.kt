package nz.co.garvatia.wow.appindexing

import android.content.Context
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseUserActions
import timber.log.Timber

/**
 * Object class (similar to a singleton java class) to abstract out Firebase App Indexing code
 */
object AppIndexHelper {

    /**
     * Public function used for queuing websiteContent to be indexed by Firebase App Indexing
     */
    fun indexBundle(context: Context, bundle: ArrayList<AppIndexItem>) {
        // Indexing runs in the background service, which starts the view action itself once the
        // update succeeds.
        AppIndexingService.enqueueWork(context, bundle)
    }

    /**
     * Public function used to mark content as viewed when the experience is resumed
     */
    fun startAction(context: Context, bundle: ArrayList<AppIndexItem>) {
        // Each item gets its own view action, and an empty bundle starts nothing.
        for (item in bundle) {
            FirebaseUserActions.getInstance(context).start(generateViewAction(item))
            Timber.d("AppIndexing - Start Action for $item")
        }
    }

    /**
     * Public function used to stop tracking viewed content when the experience is stopped
     */
    fun endAction(context: Context, bundle: ArrayList<AppIndexItem>) {
        for (item in bundle) {
            // End builds a fresh action from the same name and url as start, so the item must be
            // unchanged between the two calls.
            FirebaseUserActions.getInstance(context).end(generateViewAction(item))
            Timber.d("AppIndexing - End Action for $item")
        }
    }

    /**
     * Generate Appindexing Action object to signify that an item has been viewed
     */
    fun generateViewAction(appIndexItem: AppIndexItem): Action {
        // Only name and url reach the action; description and image are used only for the
        // Indexable.
        return Action.Builder(Action.Builder.VIEW_ACTION)
            .setObject(appIndexItem.name, appIndexItem.url)
            .setMetadata(Action.Metadata.Builder())
            .build()
    }
}
