package nz.co.garvatia.wow.di;

import com.drateza.middleware.services.MiddlewareApi;
import com.drateza.middleware.services.WarehouseService;
import com.drateza.middleware.services.WarehouseTokenizeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.repository.ProductRepository;

public abstract class RepositoryModule_ProvideProductRepositoryFactory implements Provider<ProductRepository> {
  public static ProductRepository provideProductRepository(RepositoryModule.Companion instance,
      WarehouseService warehouseService, WarehouseTokenizeService warehouseTokenizeService,
      MiddlewareApi middlewareApi) {
    // The plain and tokenize services and the middleware API go to the module's companion, and a
    // null repository is rejected here with an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideProductRepository(warehouseService, warehouseTokenizeService, middlewareApi));
  }
}
