/*
 * Returns the ProductRepository that CommonRepositoriesModule builds from the supplied
 * MiddlewareApi.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.ProductRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideProductRepositoryFactory implements Provider {
  public static ProductRepository provideProductRepository(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi) {
    // If provideProductRepository returns null, checkNotNullFromProvides throws
    // NullPointerException instead of returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideProductRepository(middlewareApi));
  }
}
