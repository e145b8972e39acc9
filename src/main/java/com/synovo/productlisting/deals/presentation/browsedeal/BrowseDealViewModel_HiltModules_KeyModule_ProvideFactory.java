package com.synovo.productlisting.deals.presentation.browsedeal;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BrowseDealViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(BrowseDealViewModel_HiltModules$KeyModule.provide());
  }
}
