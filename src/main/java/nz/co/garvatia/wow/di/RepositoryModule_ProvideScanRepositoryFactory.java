/*
 * Provides the scan repository by giving the RepositoryModule companion its one dependency, the
 * tokenize warehouse service.
 */
package nz.co.garvatia.wow.di;

import com.drateza.middleware.services.WarehouseTokenizeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.repository.ScanRepository;

public abstract class RepositoryModule_ProvideScanRepositoryFactory implements Provider<ScanRepository> {
  public static ScanRepository provideScanRepository(RepositoryModule.Companion instance,
      WarehouseTokenizeService warehouseTokenizeService) {
    // Throws if the companion returns null instead of a repository.
    return Preconditions.checkNotNullFromProvides(instance.provideScanRepository(warehouseTokenizeService));
  }
}
