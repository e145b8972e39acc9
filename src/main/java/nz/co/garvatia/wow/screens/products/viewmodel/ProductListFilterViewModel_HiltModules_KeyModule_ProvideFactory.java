/*
 * Provider that hands out the ProductListFilterViewModel key string taken from KeyModule.
 */
package nz.co.garvatia.wow.screens.products.viewmodel;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProductListFilterViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // Dagger's check throws here if the key comes back null.
    return Preconditions.checkNotNullFromProvides(ProductListFilterViewModel_HiltModules$KeyModule.provide());
  }
}
