/*
 * Hilt module that builds the product history and wishlist Room databases once per application
 * component and hands out their DAOs.
 */
package com.drateza.coreui.injection

import android.app.Application

import androidx.room.Room

import com.drateza.coreui.database.producthistory.ProductHistoryDao
import com.drateza.coreui.database.producthistory.ProductHistoryDatabase
import com.drateza.coreui.database.wishlist.WishlistDao
import com.drateza.coreui.database.wishlist.WishlistDatabase

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
class DatabasesModule {

    @Provides
    @Singleton
    fun provideProductHistoryDatabase(application: Application): ProductHistoryDatabase {
        // No migrations are registered, so with fallbackToDestructiveMigration any schema version
        // change drops and recreates the tables in ProductHistory.db, losing stored history.
        return Room.databaseBuilder(
            application,
            ProductHistoryDatabase::class.java,
            "ProductHistory.db"
        )
            .addMigrations()
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Unscoped; each DAO request reuses the single database from the provider above.
     */
    @Provides
    fun provideProductHistoryDao(productHistoryDatabase: ProductHistoryDatabase): ProductHistoryDao {
        return productHistoryDatabase.productHistoryDao()
    }

    @Provides
    @Singleton
    fun provideWishListDatabase(application: Application): WishlistDatabase {
        // Same rule for Wishlist.db: a version bump with no migration wipes the saved wishlist
        // rows.
        return Room.databaseBuilder(
            application,
            WishlistDatabase::class.java,
            "Wishlist.db"
        )
            .addMigrations()
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Unscoped as well; every request asks the one WishlistDatabase for its DAO.
     */
    @Provides
    fun provideWishListDao(wishlistDatabase: WishlistDatabase): WishlistDao {
        return wishlistDatabase.wishListDao()
    }
}
