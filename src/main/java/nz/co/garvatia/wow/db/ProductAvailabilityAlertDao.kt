/*
 * Keeps back-in-stock alerts in Room and exposes them through RxJava types. The public methods
 * wrap the protected Room calls in fromCallable or fromAction. Nothing touches the database until
 * subscription, and the work runs on the subscriber's scheduler. Rows convert to and from the
 * domain alert by product id and added time.
 */
package nz.co.garvatia.wow.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.drateza.middleware.models.domain.ProductAvailabilityAlert
import io.reactivex.Completable
import io.reactivex.Single
import nz.co.garvatia.wow.db.entities.ProductAvailabilityAlertEntity

/**
 * Back-in-stock alerts. The Rx methods run their statement when subscribed.
 */
@Dao
abstract class ProductAvailabilityAlertDao {

    /**
     * findAll has no ORDER BY, so the alerts come in whatever order SQLite returns.
     */
    fun getAll(): Single<List<ProductAvailabilityAlert>> =
        Single.fromCallable { findAll().map { it.toAlert() } }

    /** Fails with NoSuchElementException when there is no alert for the product. */
    fun getById(id: String): Single<ProductAvailabilityAlert> =
        Single.fromCallable {
            // Single cannot emit null. A missing row is therefore turned into a
            // NoSuchElementException error rather than the NullPointerException that fromCallable
            // would raise.
            findById(id)?.toAlert() ?: throw NoSuchElementException("No availability alert for $id")
        }

    /**
     * insertEntity uses REPLACE. Adding an alert for a product that already has one overwrites its
     * timestamp instead of failing.
     */
    fun insert(alert: ProductAvailabilityAlert): Completable =
        Completable.fromAction { insertEntity(ProductAvailabilityAlertEntity(alert.productId, alert.dateAddedTimeStamp)) }

    fun delete(ids: List<String>): Completable = Completable.fromAction { deleteByIds(ids) }

    @Query("SELECT * FROM product_availability_alert")
    protected abstract fun findAll(): List<ProductAvailabilityAlertEntity>

    @Query("SELECT * FROM product_availability_alert WHERE productId = :id")
    protected abstract fun findById(id: String): ProductAvailabilityAlertEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertEntity(alert: ProductAvailabilityAlertEntity)

    @Query("DELETE FROM product_availability_alert WHERE productId IN (:ids)")
    protected abstract fun deleteByIds(ids: List<String>)

    private fun ProductAvailabilityAlertEntity.toAlert() = ProductAvailabilityAlert(productId, dateAddedTimeStamp)
}
