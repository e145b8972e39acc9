/*
 * Combines a ProductHistoryDao, a MiddlewareApi and the TwgCoreUiLib into a
 * ProductHistoryRepository by forwarding all three to CommonRepositoriesModule.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.TwgCoreUiLib;
import com.drateza.coreui.database.producthistory.ProductHistoryDao;
import com.drateza.coreui.repositories.producthistory.ProductHistoryRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideProductHistoryRepositoryFactory implements Provider {
  public static ProductHistoryRepository provideProductHistoryRepository(
      CommonRepositoriesModule instance, ProductHistoryDao productHistoryDao,
      MiddlewareApi middlewareApi, TwgCoreUiLib twgCoreUiLib) {
    // DatabasesModule_ProvideProductHistoryDaoFactory in this package returns the
    // ProductHistoryDao type taken here, and a null repository from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProductHistoryRepository(productHistoryDao, middlewareApi, twgCoreUiLib));
  }
}
