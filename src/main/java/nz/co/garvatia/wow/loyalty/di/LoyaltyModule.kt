/*
 * Hilt module in the singleton component that tells Dagger how to build a LoyaltyRepository,
 * handing the application, the tokenize service and the login manager to LoyaltyRepositoryImpl.
 */
package nz.co.garvatia.wow.loyalty.di

import android.app.Application
import com.drateza.middleware.services.WarehouseTokenizeService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import nz.co.garvatia.wow.loyalty.service.LoyaltyRepository
import nz.co.garvatia.wow.loyalty.service.LoyaltyRepositoryImpl
import nz.co.garvatia.wow.managers.LoginManager

@Module
@InstallIn(SingletonComponent::class)
class LoyaltyModule {

    /**
     * With no scope annotation, Dagger runs this for every injection request, so each consumer
     * gets its own repository instance.
     */
    @Provides
    fun provideLoyaltyRepository(
        application: Application,
        warehouseTokenizeService: WarehouseTokenizeService,
        loginManager: LoginManager
    ): LoyaltyRepository {
        return LoyaltyRepositoryImpl(application, warehouseTokenizeService, loginManager)
    }

}
