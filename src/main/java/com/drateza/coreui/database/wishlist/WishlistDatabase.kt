/*
 * Room database at schema version 2 that holds the wish_list and WishlistNotification tables, both
 * reached through wishListDao(), with PriceInfoConverters registered for price fields.
 */
package com.drateza.coreui.database.wishlist

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.drateza.coreui.database.PriceInfoConverters

@Database(entities = [WishlistDbItem::class, WishlistNotification::class], version = 2, exportSchema = false)
@TypeConverters(PriceInfoConverters::class)
abstract class WishlistDatabase : RoomDatabase() {
    abstract fun wishListDao(): WishlistDao
    
    companion object
}
