/*
 * Keeps viewed products as rows keyed by product id, each holding the whole ItemGist as JSON plus
 * its last view time. insert serialises through the shared Moshi adapter and replaces any existing
 * row, so viewing a product again updates its time. Reads parse the JSON back. purgeProducts and
 * deleteProducts remove rows.
 */
package nz.co.garvatia.wow.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.moshi.MoshiHelper
import io.reactivex.Maybe
import io.reactivex.Single
import nz.co.garvatia.wow.db.entities.ProductEntity

/**
 * Viewed products. The Rx methods run their query when subscribed.
 */
@Dao
abstract class ProductDao {

    /**
     * No row, or JSON that parses to null, makes fromCallable complete empty instead of emitting.
     */
    fun getProductById(id: String): Maybe<ItemGist> =
        Maybe.fromCallable { findById(id)?.toItemGist() }

    /**
     * Runs synchronously on the calling thread, unlike the Rx readers.
     */
    fun insert(itemGist: ItemGist) {
        insertEntity(
            ProductEntity(itemGist.productId, itemGist.lastViewedTimeStamp, MoshiHelper.itemGistAdapter.toJson(itemGist))
        )
    }

    /**
     * mapNotNull drops rows whose JSON parses to null. Results keep findByIds' newest-first order,
     * not the order of ids.
     */
    fun getItems(ids: List<String>): Single<List<ItemGist>> =
        Single.fromCallable { findByIds(ids).mapNotNull { it.toItemGist() } }

    @Query("DELETE FROM product WHERE productId IN (:ids)")
    abstract fun deleteProducts(ids: List<String>)

    /** Removes the products last viewed before [upTo] (epoch milliseconds). */
    @Query("DELETE FROM product WHERE lastViewedTimeStamp IS NULL OR lastViewedTimeStamp < :upTo")
    abstract fun purgeProducts(upTo: Long)

    @Query("SELECT * FROM product WHERE productId = :id")
    protected abstract fun findById(id: String): ProductEntity?

    @Query("SELECT * FROM product WHERE productId IN (:ids) ORDER BY lastViewedTimeStamp DESC")
    protected abstract fun findByIds(ids: List<String>): List<ProductEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertEntity(product: ProductEntity)

    private fun ProductEntity.toItemGist(): ItemGist? = MoshiHelper.itemGistAdapter.fromJson(json)
}
