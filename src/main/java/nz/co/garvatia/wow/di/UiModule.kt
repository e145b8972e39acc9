/*
 * Supplies AppNavigator as a WarehouseAppNavigator built from ConfigManager; the provider is
 * unscoped, so each injection gets a new navigator.
 */
package nz.co.garvatia.wow.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.shared.AppNavigator
import nz.co.garvatia.wow.shared.WarehouseAppNavigator

@Module
@InstallIn(SingletonComponent::class)
class UiModule {

    @Provides
    fun provideAppNavigator(configManager: ConfigManager): AppNavigator {
        return WarehouseAppNavigator(configManager)
    }
}
