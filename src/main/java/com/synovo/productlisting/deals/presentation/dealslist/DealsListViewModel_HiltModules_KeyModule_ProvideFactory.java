/*
 * Static Dagger factory that hands out the string key for the deals list view model. Preconditions
 * throws if the key is null.
 */
package com.synovo.productlisting.deals.presentation.dealslist;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class DealsListViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DealsListViewModel_HiltModules$KeyModule.provide());
  }
}
