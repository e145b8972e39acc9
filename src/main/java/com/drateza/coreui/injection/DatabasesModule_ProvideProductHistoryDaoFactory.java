/*
 * Obtains a ProductHistoryDao from a ProductHistoryDatabase through
 * DatabasesModule.provideProductHistoryDao.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.database.producthistory.ProductHistoryDao;
import com.drateza.coreui.database.producthistory.ProductHistoryDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DatabasesModule_ProvideProductHistoryDaoFactory implements Provider {
  public static ProductHistoryDao provideProductHistoryDao(DatabasesModule instance,
      ProductHistoryDatabase productHistoryDatabase) {
    // The database argument has the type that DatabasesModule_ProvideProductHistoryDatabaseFactory
    // returns, so a database must exist before the DAO can be made, and a null DAO throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProductHistoryDao(productHistoryDatabase));
  }
}
