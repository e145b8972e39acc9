package com.drateza.coreui.database.wishlist

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The wishlist products kept on the device and the price-drop notifications shown for them.
 */
@Dao
interface WishlistDao {
    @Query("SELECT * FROM wish_list WHERE productId = :productId")
    suspend fun get(productId: String): WishlistDbItem?

    @Query("SELECT * FROM wish_list WHERE productId IN (:productIds)")
    suspend fun get(productIds: List<String>): List<WishlistDbItem>

    @Query("SELECT * FROM wish_list")
    suspend fun getAll(): List<WishlistDbItem>

    @Query("SELECT * FROM wish_list WHERE nowCheaper = 1")
    suspend fun getNowCheaperWishlistItems(): List<WishlistDbItem>

    /**
     * A product already stored is replaced. Returns the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: WishlistDbItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(items: List<WishlistDbItem>)

    /**
     * Returns the number of rows removed.
     */
    @Query("DELETE FROM wish_list WHERE productId = :productId")
    suspend fun remove(productId: String): Int

    @Query("DELETE FROM wish_list WHERE productId IN (:productIds)")
    suspend fun remove(productIds: List<String>): Int

    @Query("DELETE FROM wish_list")
    suspend fun clearAll()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotification(notification: WishlistNotification)

    /**
     * Every product a price-drop notification was shown for.
     */
    @Query("SELECT * FROM WishlistNotification")
    suspend fun getAllNotifications(): List<WishlistNotification>

    /**
     * The ids of the notifications shown before, which may still be on screen.
     */
    @Query("SELECT notificationKeyId FROM WishlistNotification WHERE notificationKeyId IS NOT NULL")
    suspend fun getOldNotificationIds(): List<Int>

    /**
     * Forgets the notification ids and keeps the record of which products were notified.
     */
    @Query("UPDATE WishlistNotification SET notificationKeyId = NULL")
    suspend fun removeOldNotificationIds()
}
