/*
 * Keeps product data in the local database. It records viewed items, fetches and deletes stored
 * products, and purges old history. It also manages back-in-stock availability alerts. Each method
 * hands back an RxJava type, and most of the stream wiring lives here rather than in the DAOs.
 * Reading all alerts has a side effect: any alert older than the configured number of days is
 * deleted and reported to analytics before the rest are returned.
 */
package nz.co.garvatia.wow.repository.inDb

import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductAvailabilityAlert
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.db.ProductAvailabilityAlertDao
import nz.co.garvatia.wow.db.ProductDao
import nz.co.garvatia.wow.db.ProductInWishlistDao
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsBackInStock

class LocalProductRepositoryImpl(
    private val productDao: ProductDao,
    private val productInWishlistDao: ProductInWishlistDao,
    private val productAvailabilityAlertDao: ProductAvailabilityAlertDao,
    private val configManager: ConfigManager,
    private val analytics: Analytics
) : LocalProductRepository {

    companion object {
        private var CACHED_WISHLIST_NEW_PRICE_DROP_ITEMS: ArrayList<ItemGist>? = arrayListOf()
    }

    /**
     * Both timestamps are stamped on the caller's object before the lookup, so they hold the time
     * of the call rather than of subscription.
     */
    override fun itemViewed(itemGist: ItemGist): Maybe<String> {
        itemGist.lastViewedTimeStamp = System.currentTimeMillis()
        itemGist.updatedOn = System.currentTimeMillis()

        // The blank default stands in when the product is not stored yet, so the flatMap still
        // runs and a first view is still inserted. Only the two now-cheaper fields are carried
        // over from the stored row, and everything else comes from the incoming item. The insert
        // runs synchronously inside the flatMap, so "Success" is emitted only after it returns.
        return productDao.getProductById(itemGist.productId)
            .defaultIfEmpty(ItemGist())
            .flatMap {
                itemGist.nowCheaperLastViewedPriceInfo = it?.nowCheaperLastViewedPriceInfo
                itemGist.nowCheaperLastViewedTimeStamp = it?.nowCheaperLastViewedTimeStamp
                productDao.insert(itemGist)

                Maybe.just("Success")
            }
    }

    override fun getItems(productIds: List<String>?): Observable<List<ItemGist>> {

        // A null or empty id list returns an empty list without querying the DAO.
        if (productIds.isNullOrEmpty()) {
            return Observable.just(arrayListOf())
        }

        return productDao.getItems(productIds).toObservable()
    }

    override fun deleteItems(itemGists: List<ItemGist>?): Observable<String> {
        // With nothing to delete, "Done" is still emitted so subscribers see the same result
        // shape.
        if (itemGists.isNullOrEmpty()) {
            return Observable.just("Done")
        }

        val itemIdArray = arrayListOf<String>()
        itemGists.forEach {
            itemIdArray.add(it.productId)
        }

        // Observable.create defers the delete until subscription. A DAO exception becomes onError
        // instead of escaping from this method.
        return Observable.create { emitter ->
            try {
                productDao.deleteProducts(itemIdArray)
                emitter.onNext("Done")
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    override fun purgeHistory(): Observable<String> {

        // The cut-off is read when purgeHistory is called, not when the returned Observable is
        // subscribed.
        val purgeUpto = configManager.historyUpToMillis

        return Observable.create { emitter ->
            try {
                productDao.purgeProducts(purgeUpto)
                emitter.onNext("Done")
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    override fun getAllAvailabilityAlerts(): Single<List<ProductAvailabilityAlert>> {
        // Worked example: with backInStockAvailabilityAlertDays = 30, the window is 30 * 86400 *
        // 1000 = 2,592,000,000 ms. An alert whose dateAddedTimeStamp is earlier than now minus
        // that window counts as expired.
        return productAvailabilityAlertDao.getAll().flatMap { allAlerts ->
            // Alerts added more than the configured number of days ago are expired
            val expiredAlerts = allAlerts
                .filter { alert ->
                    alert.dateAddedTimeStamp < System.currentTimeMillis() -
                            (configManager.backInStockAvailabilityAlertDays * 86400 * 1000L)
                }
            val expiredAlertIds = expiredAlerts.map { it.productId }
            when (expiredAlertIds.isNotEmpty()) {
                // The steps run in order: delete the expired alerts, then send one analytics event
                // per expired product id, then emit the survivors. If the delete fails, the error
                // propagates and no events are sent.
                true ->
                    removeAvailabilityAlertForProducts(*expiredAlertIds.toTypedArray()).andThen(Completable.fromCallable {
                        expiredAlertIds.forEach {
                            analytics.googleTracker().trackGAEvent(
                                AnalyticsBackInStock.BACK_IN_STOCK.label,
                                AnalyticsBackInStock.ALERT_EXPIRED.label,
                                it
                            )
                        }
                    }).andThen(Single.just(allAlerts.filterNot { expiredAlertIds.contains(it.productId) }))
                else ->
                    Single.just(allAlerts)
            }
        }
    }

    override fun getAvailabilityAlertForProduct(productId: String): Single<ProductAvailabilityAlert> {
        return productAvailabilityAlertDao.getById(productId)
    }

    override fun addAvailabilityAlertForProduct(productId: String): Completable {
        return productAvailabilityAlertDao.insert(ProductAvailabilityAlert(productId, System.currentTimeMillis()))
    }

    override fun removeAvailabilityAlertForProducts(vararg productIds: String): Completable {
        // The vararg array is wrapped as a list for the DAO, so an empty call passes an empty
        // list.
        return productAvailabilityAlertDao.delete(productIds.asList())
    }
}
