/*
 * Room queries for the product_history table. Rows are upserted by productId and read back by id
 * or newest-first, and old rows can be dropped wholesale or by age.
 */
package com.drateza.coreui.database.producthistory

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ProductHistoryDao {
    /**
     * A productId that is already stored is replaced by the new row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(product: ProductHistoryItem)
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(products: List<ProductHistoryItem>)
    
    @Query("SELECT * FROM product_history WHERE productId in (:productIds) ORDER BY lastViewedDate DESC")
    suspend fun getItems(productIds: List<String>): List<ProductHistoryItem>
    
    @Query("SELECT * FROM product_history WHERE productId = :productId")
    suspend fun get(productId: String): ProductHistoryItem?
    
    /**
     * Pages through the browse history, newest first.
     * The offset is a page index (last page requested).
     */
    @Query("SELECT * FROM product_history ORDER BY lastViewedDate DESC LIMIT :count OFFSET :offset * :count")
    suspend fun getBrowseHistoryItems(count: Int, offset: Int = 0): List<ProductHistoryItem>
    
    /**
     * A null show also counts as visible, so rows saved from a plain detail view appear here; only
     * rows with show false are left out.
     */
    @Query("SELECT * FROM product_history WHERE (show OR show IS NULL) ORDER BY lastViewedDate DESC LIMIT :limit")
    suspend fun getHomeWidgetItems(limit: Int): List<ProductHistoryItem>
    
    @Query("DELETE FROM product_history")
    suspend fun clearAll()

    @Delete
    suspend fun remove(items: List<ProductHistoryItem>)

    /**
     * Ages rows by lastUpdated, not lastViewedDate, and keeps rows stamped exactly at timestamp.
     */
    @Query("DELETE FROM product_history WHERE lastUpdated < :timestamp")
    suspend fun removeProductsOlderThan(timestamp: Long)
}
