/*
 * Hilt module that binds each repository type to its implementation in the application-wide
 * component, handing each one the API services, preferences, DAOs and library object it needs.
 * Consumers ask for the repository type and Dagger runs the matching provider, building its
 * arguments from other bindings first.
 */
package com.drateza.coreui.injection

import android.content.SharedPreferences

import com.drateza.coreui.TwgCoreUiLib
import com.drateza.coreui.database.producthistory.ProductHistoryDao
import com.drateza.coreui.database.wishlist.WishlistDao
import com.drateza.coreui.repositories.AccountUpdateRepository
import com.drateza.coreui.repositories.AccountUpdateRepositoryImpl
import com.drateza.coreui.repositories.BandRepository
import com.drateza.coreui.repositories.BandRepositoryImpl
import com.drateza.coreui.repositories.BrowseRepository
import com.drateza.coreui.repositories.HtmlContentRepository
import com.drateza.coreui.repositories.HtmlContentRepositoryImpl
import com.drateza.coreui.repositories.LoyaltyRepository
import com.drateza.coreui.repositories.LoyaltyRepositoryImpl
import com.drateza.coreui.repositories.OrderHistoryRepository
import com.drateza.coreui.repositories.OrderHistoryRepositoryImpl
import com.drateza.coreui.repositories.ProductRepository
import com.drateza.coreui.repositories.ProductRepositoryImpl
import com.drateza.coreui.repositories.SearchSuburbRepository
import com.drateza.coreui.repositories.SearchSuburbRepositoryImpl
import com.drateza.coreui.repositories.StoreRepository
import com.drateza.coreui.repositories.StoreRepositoryImpl
import com.drateza.coreui.repositories.deals.DealsRepository
import com.drateza.coreui.repositories.deals.DealsRepositoryImpl
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepositoryImpl
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepository
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepositoryImpl
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepositoryImpl
import com.drateza.middleware.services.DealsApi
import com.drateza.middleware.services.WeldeVexApiService
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseService

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * None of these providers is scoped, so Dagger calls them on every injection and each consumer
 * gets a new repository instance. MiddlewareApi, DealsApi, WarehouseService,
 * WeldeVexApiService, SharedPreferences, TwgCoreUiLib and both DAOs must be bound in the same
 * component.
 */
@Module
@InstallIn(SingletonComponent::class)
class CommonRepositoriesModule {
    /**
     * Dagger keys each binding by return type, not method name, so changing a declared return type
     * to an implementation class would leave injection sites that request the interface
     * unsatisfied.
     */
    @Provides
    fun provideBandRepository(middlewareApi: MiddlewareApi): BandRepository {
        return BandRepositoryImpl(middlewareApi)
    }

    /**
     * The only repository here built on DealsApi instead of MiddlewareApi.
     */
    @Provides
    fun provideDealsRepository(dealsApi: DealsApi): DealsRepository {
        return DealsRepositoryImpl(dealsApi)
    }

    @Provides
    fun provideBrowseRepository(
        middlewareApi: MiddlewareApi, warehouseService: WarehouseService
    ): BrowseRepository {
        // BrowseRepository is bound as the concrete class itself rather than through an
        // implementation, and this is the only provider here that takes WarehouseService.
        return BrowseRepository(middlewareApi, warehouseService)
    }

    /**
     * Eleven of the twelve providers take MiddlewareApi, and eight, this one included, take it
     * alone, so a change to how that API is bound reaches nearly every repository.
     */
    @Provides
    fun provideProductRepository(middlewareApi: MiddlewareApi): ProductRepository {
        return ProductRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideOrderHistoryRepository(middlewareApi: MiddlewareApi): OrderHistoryRepository {
        return OrderHistoryRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideProductHistoryRepository(
        productHistoryDao: ProductHistoryDao,
        middlewareApi: MiddlewareApi,
        twgCoreUiLib: TwgCoreUiLib
    ): ProductHistoryRepository {
        // Needs the ProductHistoryDao from DatabasesModule, so the singleton
        // ProductHistoryDatabase is built the first time this repository is requested if nothing
        // built it earlier.
        return ProductHistoryRepositoryImpl(productHistoryDao, middlewareApi, twgCoreUiLib)
    }

    @Provides
    fun provideWeldeVexApiRepository(
        weldeVexApiService: WeldeVexApiService,
        sharedPreferences: SharedPreferences
    ): WeldeVexApiRepository {
        // The only provider using WeldeVexApiService; it shares the SharedPreferences binding with
        // the wishlist repository.
        return WeldeVexApiRepositoryImpl(weldeVexApiService, sharedPreferences)
    }

    @Provides
    fun provideLoyaltyRepository(
        middlewareApi: MiddlewareApi,
    ): LoyaltyRepository {
        return LoyaltyRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideWishlistRepositoryV2(
        middlewareApi: MiddlewareApi,
        sharedPreferences: SharedPreferences,
        wishlistDao: WishlistDao,
        twgCoreUiLib: TwgCoreUiLib
    ): WishlistRepository {
        // The method name carries V2 but the binding key is WishlistRepository, so this is the one
        // binding for that type in this module; it draws on the network API, preferences, the
        // wishlist DAO and the library object.
        return WishlistRepositoryImpl(
            middlewareApi, sharedPreferences, wishlistDao, twgCoreUiLib
        )
    }

    @Provides
    fun provideAccountUpdateRepository(middlewareApi: MiddlewareApi): AccountUpdateRepository {
        return AccountUpdateRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideHtmlContentRepository(middlewareApi: MiddlewareApi): HtmlContentRepository {
        return HtmlContentRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideStoreRepository(middlewareApi: MiddlewareApi): StoreRepository {
        return StoreRepositoryImpl(middlewareApi)
    }

    @Provides
    fun provideSearchSuburbRepository(middlewareApi: MiddlewareApi): SearchSuburbRepository {
        return SearchSuburbRepositoryImpl(middlewareApi)
    }
}
