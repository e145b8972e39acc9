/*
 * Obtains an AccountUpdateRepository from CommonRepositoriesModule by passing it the
 * MiddlewareApi, through one static method.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.AccountUpdateRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideAccountUpdateRepositoryFactory implements Provider {
  public static AccountUpdateRepository provideAccountUpdateRepository(
      CommonRepositoriesModule instance, MiddlewareApi middlewareApi) {
    // A null from the module method ends here in a NullPointerException instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(instance.provideAccountUpdateRepository(middlewareApi));
  }
}
