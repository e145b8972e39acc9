/*
 * Checks the products the user saved back-in-stock alerts for, and notifies about any that now
 * have stock. For those products it fetches summaries, deletes their alerts, shows a local
 * notification and logs an analytics event for each. verifyBackInStockAvailabilities runs only
 * when isDueForCheck finds the stored timestamp older than the configured interval in minutes,
 * then records a new timestamp through updateLastCheckedTimestamp. The Rx chain works on the io
 * scheduler and delivers on ui, and its subscription joins the inherited disposables. The
 * notification switch state is kept under a separate preference key.
 */
package nz.co.garvatia.wow.shared

import android.app.Application
import android.content.SharedPreferences
import androidx.core.content.edit
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.request.ItemDto
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsBackInStock
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.repository.inDb.LocalProductRepository
import timber.log.Timber

@HiltViewModel
class ProductAvailabilityViewModel @Inject constructor(
    schedulerProvider: SchedulerProvider,
    private val application: Application,
    private val localProductRepository: LocalProductRepository,
    private val productRepository: ProductRepository,
    private val sharedPreferences: SharedPreferences,
    private val configManager: ConfigManager,
    private val analytics: Analytics,
    private val localNotificationHelper: LocalNotificationHelper
) : BaseViewModel(schedulerProvider) {

    fun verifyBackInStockAvailabilities() {
        if (isDueForCheck()) {
            // An empty alert list or no in-stock product is signalled by throwing, which sends the
            // chain to the error handler, so only a Timber log results and no alert is removed or
            // notified.
            val subscription: Disposable? =
                localProductRepository.getAllAvailabilityAlerts()
                    .map { availabilityAlerts ->
                        if (availabilityAlerts.isEmpty()) throw Throwable("No availability alerts to verify, skipping.")
                        else availabilityAlerts.map { it.productId }
                    }
                    .flatMap { productIds -> productRepository.fetchOnlineStockAvailability(productIds) }
                    .map {
                        // A product with no inventory counts as zero stock and is dropped.
                        it.filter { product ->
                            val stockOnHand: Int = product.inventory?.stockOnHand ?: 0
                            stockOnHand > 0
                        }.also { productsInStock ->
                            if (productsInStock.isEmpty()) throw Throwable("No products in availability alerts list are in stock, skipping.")
                        }
                    }
                    .map { products -> products.map { product -> ItemDto(product.productId) } }
                    .flatMap { itemDtos -> productRepository.fetchProductSummary(itemDtos) }
                    .map { it.products }
                    .flatMap { products ->
                        localProductRepository.removeAvailabilityAlertForProducts(
                            *products.map { it.productId }.toTypedArray()
                        ).andThen(Single.just(products))
                    }
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        { products ->
                            products?.forEach { product ->
                                localNotificationHelper.createStockAvailabilityNotification(
                                    application,
                                    product
                                )
                                // One event is logged per notified product, with the product id as
                                // the event label.
                                analytics.googleTracker().trackGAEvent(
                                    AnalyticsBackInStock.BACK_IN_STOCK.label,
                                    AnalyticsBackInStock.NOTIFICATION_DISPLAYED.label,
                                    product.productId
                                )
                            }
                        },
                        { error -> Timber.e(error) }
                    )
            subscription?.also { disposables.add(it) }
            // The timestamp is written right after subscribing rather than on success, so a run
            // that errors or finds nothing still waits the full interval before the next check.
            updateLastCheckedTimestamp()
        }
    }

    fun backInStockNotificationSwitchToggled(isChecked: Boolean) {
        // The androidx edit extension applies the change asynchronously by default.
        sharedPreferences.edit {
            putBoolean(PREF_PRODUCTS_AVAILABILITY_ALERT_NOTIFICATION, isChecked)
        }
    }

    private fun isDueForCheck(): Boolean {
        val lastCheckTimestamp = sharedPreferences.getLong(
            PREF_PRODUCTS_AVAILABILITY_ALERT_CHECK_TIMESTAMP,
            0
        )
        // With an interval of 30 minutes, the cutoff is now minus 1,800,000 ms, and a check is due
        // only if the last one was before that. With no stored timestamp the value defaults to 0,
        // so the first call is due.
        return lastCheckTimestamp < System.currentTimeMillis() - configManager.backInStockIntervalCheckMins * 60 * 1000
    }

    // This is used to decide if we need to do a check
    private fun updateLastCheckedTimestamp() {
        sharedPreferences.edit {
            putLong(PREF_PRODUCTS_AVAILABILITY_ALERT_CHECK_TIMESTAMP, System.currentTimeMillis())
        }
    }

    /**
     * Only the check timestamp key is read in this class, and the notification key is only
     * written.
     */
    private companion object {
        const val PREF_PRODUCTS_AVAILABILITY_ALERT_NOTIFICATION = "PREF_PRODUCTS_AVAILABILITY_ALERT_NOTIFICATION"
        const val PREF_PRODUCTS_AVAILABILITY_ALERT_CHECK_TIMESTAMP = "PREF_PRODUCTS_AVAILABILITY_ALERT_CHECK_TIMESTAMP"
    }
}
