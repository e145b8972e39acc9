/*
 * Creates the ProductHistoryDatabase for the given Application by calling
 * DatabasesModule.provideProductHistoryDatabase.
 */
package com.drateza.coreui.injection;

import android.app.Application;

import com.drateza.coreui.database.producthistory.ProductHistoryDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DatabasesModule_ProvideProductHistoryDatabaseFactory implements Provider {
  public static ProductHistoryDatabase provideProductHistoryDatabase(DatabasesModule instance,
      Application application) {
    // This database is the input that DatabasesModule_ProvideProductHistoryDaoFactory takes, and a
    // null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProductHistoryDatabase(application));
  }
}
