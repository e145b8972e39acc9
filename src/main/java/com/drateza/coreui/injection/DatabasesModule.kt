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

@Module
@InstallIn(SingletonComponent::class)
class DatabasesModule {

    @Provides
    fun provideProductHistoryDatabase(application: Application): ProductHistoryDatabase {
        // The file name is the on-disk identity. Renaming it opens a new, empty database.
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
     * Unscoped, so each DAO request builds a fresh database through the provider above.
     */
    @Provides
    fun provideProductHistoryDao(productHistoryDatabase: ProductHistoryDatabase): ProductHistoryDao {
        return productHistoryDatabase.productHistoryDao()
    }

    @Provides
    fun provideWishListDatabase(application: Application): WishlistDatabase {
        return Room.databaseBuilder(
            application,
            WishlistDatabase::class.java,
            "Wishlist.db"
        )
            .addMigrations()
            .fallbackToDestructiveMigration()
            .build()
    }

    @Provides
    fun provideWishListDao(wishlistDatabase: WishlistDatabase): WishlistDao {
        return wishlistDatabase.wishListDao()
    }
}
