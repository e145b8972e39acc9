/*
 * Supplies the four repository types, handing each the DAOs, ConfigManager, Analytics or Retrofit
 * services it needs. The network services come from NetworkingModules: WarehouseTokenizeService
 * rides the Tokenize client, while WarehouseService and MiddlewareApi ride the WarehouseApp
 * client. Every provider here carries @AppScope, unlike the unscoped providers in
 * NetworkingModules.
 */
package nz.co.garvatia.wow.di

import com.drateza.analytics.Analytics
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.db.ProductAvailabilityAlertDao
import nz.co.garvatia.wow.db.ProductDao
import nz.co.garvatia.wow.db.ProductInWishlistDao
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacyImpl
import nz.co.garvatia.wow.repository.ProductRepository
import nz.co.garvatia.wow.repository.ScanRepository
import nz.co.garvatia.wow.repository.inDb.LocalProductRepository
import nz.co.garvatia.wow.repository.inDb.LocalProductRepositoryImpl

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    companion object {
        @Provides
        @AppScope
        fun provideLocalProductRepository(
            productDao: ProductDao,
            productInWishlistDao: ProductInWishlistDao,
            productAvailabilityAlertDao: ProductAvailabilityAlertDao,
            configManager: ConfigManager,
            analytics: Analytics
        ): LocalProductRepository {
            // This is the only repository built without a network service, using just the three
            // DAOs, ConfigManager and Analytics.
            return LocalProductRepositoryImpl(
                productDao,
                productInWishlistDao,
                productAvailabilityAlertDao,
                configManager,
                analytics
            )
        }

        @Provides
        @AppScope
        fun provideOrderHistoryRepositoryLegacy(
            warehouseTokenizeService: WarehouseTokenizeService,
            configManager: ConfigManager
        ): OrderHistoryRepositoryLegacy {
            // Receives the Tokenize-client service, so its calls pass through tokenInterceptor.
            return OrderHistoryRepositoryLegacyImpl(
                warehouseTokenizeService,
                configManager
            )
        }

        @Provides
        @AppScope
        fun provideScanRepository(
            warehouseTokenizeService: WarehouseTokenizeService
        ): ScanRepository {
            return ScanRepository(
                warehouseTokenizeService
            )
        }

        @Provides
        @AppScope
        fun provideProductRepository(
            warehouseService: WarehouseService,
            warehouseTokenizeService: WarehouseTokenizeService,
            middlewareApi: MiddlewareApi
        ): ProductRepository {
            // This is the only repository given all three network services, so it mixes
            // WarehouseApp-client calls with Tokenize-client calls.
            return ProductRepository(
                warehouseService,
                warehouseTokenizeService,
                middlewareApi
            )
        }

    }
}
