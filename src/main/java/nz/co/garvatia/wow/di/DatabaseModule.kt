/*
 * Hilt module for the app-wide Room database and its DAOs. One WarehouseDatabase lives in the
 * singleton component, and each DAO provider asks that shared database for its DAO whenever a DAO
 * is injected.
 */
package nz.co.garvatia.wow.di

import android.app.Application
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import nz.co.garvatia.wow.db.ProductAvailabilityAlertDao
import nz.co.garvatia.wow.db.ProductDao
import nz.co.garvatia.wow.db.ProductInWishlistDao
import nz.co.garvatia.wow.db.WarehouseDatabase

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

    @Provides
    @Singleton
    fun provideWarehouseDatabase(context: Application): WarehouseDatabase =
        Room.databaseBuilder(context, WarehouseDatabase::class.java, WarehouseDatabase.NAME)
            .fallbackToDestructiveMigration()
            .build()

    /**
     * Unscoped: every injection asks the singleton database for the DAO again.
     */
    @Provides
    fun provideProductDao(db: WarehouseDatabase): ProductDao = db.productDao()

    @Provides
    fun provideProductInWishlistDao(warehouseDatabase: WarehouseDatabase): ProductInWishlistDao =
        warehouseDatabase.productInWishlistDao()

    @Provides
    fun provideProductAvailabilityAlertDao(db: WarehouseDatabase): ProductAvailabilityAlertDao =
        db.productAvailabilityAlertDao()
}
