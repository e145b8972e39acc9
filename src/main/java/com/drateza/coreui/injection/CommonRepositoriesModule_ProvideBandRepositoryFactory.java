/*
 * Asks CommonRepositoriesModule for a BandRepository built on the given MiddlewareApi and returns
 * it.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.BandRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideBandRepositoryFactory implements Provider {
  public static BandRepository provideBandRepository(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi) {
    // The module's return value is checked, and a NullPointerException is thrown if it is null.
    return Preconditions.checkNotNullFromProvides(instance.provideBandRepository(middlewareApi));
  }
}
