/*
 * Static Dagger factory that supplies the product list filter view model's string key. It rejects
 * a null key with an exception.
 */
package com.synovo.productlisting.filter;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class ProductListFilterViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ProductListFilterViewModel_HiltModules$KeyModule.provide());
  }
}
