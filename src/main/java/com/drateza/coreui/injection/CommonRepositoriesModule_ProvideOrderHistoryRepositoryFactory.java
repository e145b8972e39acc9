/*
 * Produces an OrderHistoryRepository by calling CommonRepositoriesModule with a MiddlewareApi,
 * behind a single static method.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.OrderHistoryRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideOrderHistoryRepositoryFactory implements Provider {
  public static OrderHistoryRepository provideOrderHistoryRepository(
      CommonRepositoriesModule instance, MiddlewareApi middlewareApi) {
    // The module does all the construction, and this line adds only a null check that throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOrderHistoryRepository(middlewareApi));
  }
}
