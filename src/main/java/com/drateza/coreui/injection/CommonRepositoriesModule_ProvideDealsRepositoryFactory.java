/*
 * Returns the DealsRepository that CommonRepositoriesModule makes from a DealsApi, the only
 * repository in this package built on DealsApi rather than MiddlewareApi.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.deals.DealsRepository;
import com.drateza.middleware.services.DealsApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideDealsRepositoryFactory implements Provider {
  public static DealsRepository provideDealsRepository(CommonRepositoriesModule instance,
      DealsApi dealsApi) {
    // A null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDealsRepository(dealsApi));
  }
}
