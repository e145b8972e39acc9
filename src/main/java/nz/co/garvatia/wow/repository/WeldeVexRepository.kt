/*
 * Turns two calls made through the manager's dyApi into Rx streams. A callback-based
 * recommendation request becomes an Observable that emits once, and a direct smart-object lookup
 * becomes a Single. When dyApi is absent, both streams fail with an error instead of never
 * finishing.
 */
package nz.co.garvatia.wow.repository

import com.weldevex.engine.DYPageContext
import com.weldevex.engine.DYRecommendationListenerItf
import com.drateza.middleware.models.response.containers.DYWidgetItems
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import org.json.JSONObject
import timber.log.Timber

class WeldeVexRepository(private val weldeVexManager: WeldeVexManager) {

    /**
     * The result arrives through the listener, which emits one DYWidgetItems and completes. A null
     * array or a parse failure in toDYProducts gives an empty product list, not an error. The
     * emitted item carries the widget id reported by the callback.
     */
    fun fetchRecommendations(widgetId: String, dyPageContext: DYPageContext, count: Int = 20): Observable<DYWidgetItems> {
        return Observable.create { e: ObservableEmitter<DYWidgetItems> ->
            val itf = DYRecommendationListenerItf { array, widId ->
                if (e.isDisposed) {
                    // The callback can arrive after the subscriber has gone, so nothing is emitted
                    // then.
                    return@DYRecommendationListenerItf
                }

                val products = array?.toDYProducts() ?: listOf()

                e.onNext(DYWidgetItems(widId, products))
                e.onComplete()
            }

            // A null result means dyApi is absent; null and false both end the stream through
            // onError.
            val success = weldeVexManager.dyApi?.sendRecommendationsRequest(widgetId, dyPageContext, false, itf, 0, count)
            if (success == null || success == false) {
                Timber.d("Unable to fetch recommendation.")
                e.onError(Exception("Unable to fetch recommendation."))
                e.onComplete()
            }
        }
    }

    /**
     * The lookup runs synchronously on the subscribing thread. If the subscriber disposes during
     * the lookup, the result is dropped. A null result, from a missing dyApi or missing data,
     * becomes an error.
     */
    fun fetchSmartObject(id: String): Single<JSONObject> {
        return Single.create<JSONObject> { emitter ->
            val smartObjectData = weldeVexManager.dyApi?.getSmartObjectData(id)
            if (emitter.isDisposed) {
                return@create
            }
            if (smartObjectData == null) {
                emitter.onError(Exception("Unable to fetch smartObject $id"))
            } else {
                emitter.onSuccess(smartObjectData)
            }
        }
    }
}
