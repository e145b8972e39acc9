/*
 * Creates a SearchSuburbRepository by passing a MiddlewareApi into
 * CommonRepositoriesModule.provideSearchSuburbRepository.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.SearchSuburbRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideSearchSuburbRepositoryFactory implements Provider {
  public static SearchSuburbRepository provideSearchSuburbRepository(
      CommonRepositoriesModule instance, MiddlewareApi middlewareApi) {
    // The caller supplies the module instance, so that instance decides the result, and a null
    // return throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchSuburbRepository(middlewareApi));
  }
}
