/*
 * Gets a BrowseDealRepository from a DealsModule instance given a BrowseDealApi. Dagger's
 * Preconditions check throws if the module returns null, so callers never receive null.
 */
package com.synovo.productlisting.deals.injection;

import com.drateza.middleware.services.BrowseDealApi;
import com.synovo.productlisting.deals.data.browsedeal.BrowseDealRepository;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DealsModule_ProvideBrowseDealRepositoryFactory implements Provider<BrowseDealRepository> {
  public static BrowseDealRepository provideBrowseDealRepository(DealsModule instance,
      BrowseDealApi browseDealApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideBrowseDealRepository(browseDealApi));
  }
}
