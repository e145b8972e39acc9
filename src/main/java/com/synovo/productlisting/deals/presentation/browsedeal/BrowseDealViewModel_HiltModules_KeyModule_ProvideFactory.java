package com.synovo.productlisting.deals.presentation.browsedeal;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BrowseDealViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  /**
   * Returns the view model key; a null result throws NullPointerException at provision.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BrowseDealViewModel_HiltModules$KeyModule.provide());
  }
}
