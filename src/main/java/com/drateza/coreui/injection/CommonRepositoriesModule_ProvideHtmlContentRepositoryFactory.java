/*
 * Builds an HtmlContentRepository by forwarding a MiddlewareApi to
 * CommonRepositoriesModule.provideHtmlContentRepository.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.repositories.HtmlContentRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideHtmlContentRepositoryFactory implements Provider {
  public static HtmlContentRepository provideHtmlContentRepository(
      CommonRepositoriesModule instance, MiddlewareApi middlewareApi) {
    // The module's result is passed back unchanged unless it is null, in which case
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideHtmlContentRepository(middlewareApi));
  }
}
