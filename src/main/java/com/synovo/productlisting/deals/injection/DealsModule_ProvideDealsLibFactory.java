/*
 * Gets a DealsLib from a DealsModule instance; the Preconditions check throws instead of letting a
 * null result through.
 */
package com.synovo.productlisting.deals.injection;

import com.synovo.productlisting.deals.DealsLib;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DealsModule_ProvideDealsLibFactory implements Provider<DealsLib> {
  public static DealsLib provideDealsLib(DealsModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideDealsLib());
  }
}
