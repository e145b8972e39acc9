/*
 * Gets a StoreRepository from CommonRepositoriesModule, built from the given MiddlewareApi.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.StoreRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideStoreRepositoryFactory implements Provider {
  public static StoreRepository provideStoreRepository(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi) {
    // A null from the module throws NullPointerException here, so callers can rely on a non-null
    // StoreRepository.
    return Preconditions.checkNotNullFromProvides(instance.provideStoreRepository(middlewareApi));
  }
}
