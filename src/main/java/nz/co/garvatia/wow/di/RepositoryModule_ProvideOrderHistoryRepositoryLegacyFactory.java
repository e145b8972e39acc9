/*
 * Obtains the legacy order history repository from the RepositoryModule companion, using the
 * tokenize warehouse service and the config manager.
 */
package nz.co.garvatia.wow.di;

import com.drateza.middleware.services.WarehouseTokenizeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy;

public abstract class RepositoryModule_ProvideOrderHistoryRepositoryLegacyFactory implements Provider<OrderHistoryRepositoryLegacy> {
  public static OrderHistoryRepositoryLegacy provideOrderHistoryRepositoryLegacy(
      RepositoryModule.Companion instance, WarehouseTokenizeService warehouseTokenizeService,
      ConfigManager configManager) {
    // The call throws rather than returning null when the companion yields no repository, so
    // anything depending on it can rely on a non-null value.
    return Preconditions.checkNotNullFromProvides(instance.provideOrderHistoryRepositoryLegacy(warehouseTokenizeService, configManager));
  }
}
