/*
 * Builds a BrowseRepository through CommonRepositoriesModule from two services, MiddlewareApi and
 * WarehouseService, passed in that same order.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.BrowseRepository;
import com.drateza.middleware.services.MiddlewareApi;
import com.drateza.middleware.services.WarehouseService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideBrowseRepositoryFactory implements Provider {
  public static BrowseRepository provideBrowseRepository(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi, WarehouseService warehouseService) {
    // Both services go straight to the module, and a null BrowseRepository throws
    // NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideBrowseRepository(middlewareApi, warehouseService));
  }
}
