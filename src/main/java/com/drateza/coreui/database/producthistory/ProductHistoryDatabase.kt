/*
 * Room database at schema version 1 that holds only product_history, with PriceInfoConverters
 * registered so ProductPriceInfo fields persist; productHistoryDao() is the way to its queries.
 */
package com.drateza.coreui.database.producthistory

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.drateza.coreui.database.PriceInfoConverters

@Database(entities = [ProductHistoryItem::class],
          version = 1, exportSchema = false)
@TypeConverters(PriceInfoConverters::class)
abstract class ProductHistoryDatabase : RoomDatabase() {
    abstract fun productHistoryDao(): ProductHistoryDao
    
    companion object
    
}
