/*
 * Indexes a product listing page, which is either a search result or a category, and ties its
 * Firebase view action to the host's lifecycle. indexListing builds the bundle, queues it for
 * indexing and stores it, and ON_RESUME and ON_STOP then start and end the view action on that
 * stored bundle. The tracking flag keeps start and end paired, so each start is followed by at
 * most one end.
 */
package nz.co.garvatia.wow.appindexing

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * Lifecycle observer class for tracking action in a product listing activity/fragment
 */
class AppIndexingListingLifecycleObserver(private val context: Context) : LifecycleObserver {
    /**
     * Stays null until a listing has been indexed, so the lifecycle callbacks do nothing before
     * that.
     */
    private var appIndexBundle: ArrayList<AppIndexItem>? = null
    private var isTrackingAppIndexAction = false

    private fun indexSearchQuery(searchQuery: String) {
        val searchQueryIndexBundle = createSearchResultAppIndexableBundle(searchQuery)
        AppIndexHelper.indexBundle(context, searchQueryIndexBundle)
        // Set to true at once because AppIndexingService starts the view action itself after a
        // successful index, so the next resume does not start it a second time.
        isTrackingAppIndexAction = true
        appIndexBundle = searchQueryIndexBundle
    }

    /**
     * A non-null search query takes precedence, and the category ID and title are then ignored.
     */
    fun indexListing(searchQuery: String?, categoryId: String?, listTitle: String?) {
        if (searchQuery != null) {
            indexSearchQuery(searchQuery)
        } else {
            indexProductListing(categoryId, listTitle)
        }
    }

    private fun indexProductListing(categoryId: String?, listTitle: String?) {
        // Without both a category ID and a title nothing is indexed, and any bundle stored earlier
        // stays in place.
        if (categoryId.isNullOrEmpty() || listTitle.isNullOrEmpty()) return
        val productListIndexBundle = createProductListAppIndexableBundle(categoryId, listTitle)
        AppIndexHelper.indexBundle(context, productListIndexBundle)
        isTrackingAppIndexAction = true
        appIndexBundle = productListIndexBundle
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Starts tracking again only after an ON_STOP has ended it, for example when the host
        // returns from the background.
        if (!isTrackingAppIndexAction) {
            appIndexBundle?.let {
                AppIndexHelper.startAction(context, it)
                isTrackingAppIndexAction = true
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Ends the action only if one was started and a bundle exists; clearing the flag lets the
        // next resume start it again.
        if (isTrackingAppIndexAction) {
            appIndexBundle?.let {
                AppIndexHelper.endAction(context, it)
                isTrackingAppIndexAction = false
            }
        }
    }
}
