/*
 * Forwards a MiddlewareApi to CommonRepositoriesModule and returns the LoyaltyRepository that the
 * module creates.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.LoyaltyRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideLoyaltyRepositoryFactory implements Provider {
  public static LoyaltyRepository provideLoyaltyRepository(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi) {
    // Nothing is cached here, so each call invokes the module method again, and a null result
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLoyaltyRepository(middlewareApi));
  }
}
