/*
 * Indexes the product shown on a detail page and ties its Firebase view action to the host's
 * lifecycle. indexProductPageView queues the product's bundle and stores it, and ON_RESUME and
 * ON_STOP start and end the view action on that bundle. This mirrors the listing observer, with a
 * flag that keeps starts and ends paired.
 */
package nz.co.garvatia.wow.appindexing

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.drateza.middleware.models.domain.ProductDetails

/**
 * Lifecycle observer class for tracking action in a product detail activity/fragment
 */
class AppIndexingProductDetailLifecycleObserver(private val context: Context) : LifecycleObserver {
    private var appIndexBundle: ArrayList<AppIndexItem>? = null
    private var isTrackingAppIndexAction = false

    fun indexProductPageView(productDetail: ProductDetails) {
        val productIndexBundle = productDetail.asAppIndexableBundle()
        AppIndexHelper.indexBundle(context, productIndexBundle)
        // Marked as tracking at once, because the indexing service starts the view action once the
        // update succeeds.
        isTrackingAppIndexAction = true
        appIndexBundle = productIndexBundle
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Starts the action on resume only after a stop has ended it and a product bundle exists.
        if (!isTrackingAppIndexAction) {
            appIndexBundle?.let {
                AppIndexHelper.startAction(context, it)
                isTrackingAppIndexAction = true
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // The flag is cleared only when a bundle existed, so a resume with nothing indexed stays a
        // no-op.
        if (isTrackingAppIndexAction) {
            appIndexBundle?.let {
                AppIndexHelper.endAction(context, it)
                isTrackingAppIndexAction = false
            }
        }
    }
}
