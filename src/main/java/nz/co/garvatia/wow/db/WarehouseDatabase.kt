/*
 * Room database of three local tables: viewed products, wish-list products and back-in-stock
 * alerts, each reached through its own DAO. NAME is the database file name.
 */
package nz.co.garvatia.wow.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import nz.co.garvatia.wow.db.entities.ProductAvailabilityAlertEntity
import nz.co.garvatia.wow.db.entities.ProductEntity
import nz.co.garvatia.wow.db.entities.ProductInWishList
import nz.co.garvatia.wow.db.entities.typeconverters.ProductInWishListTypeConverter

/**
 * exportSchema false means no schema file is written. Changing any entity needs a higher version,
 * and Room rejects the stored schema otherwise.
 */
@Database(
    entities = [ProductEntity::class, ProductInWishList::class, ProductAvailabilityAlertEntity::class],
    version = 1,
    exportSchema = false
)
/**
 * Room needs these converters for ProductInWishList's price, image list and badge columns, which
 * are not SQLite types.
 */
@TypeConverters(ProductInWishListTypeConverter::class)
abstract class WarehouseDatabase : RoomDatabase() {

    abstract fun productDao(): ProductDao

    abstract fun productInWishlistDao(): ProductInWishlistDao

    abstract fun productAvailabilityAlertDao(): ProductAvailabilityAlertDao

    companion object {
        const val NAME = "warehouse.db"
    }
}
