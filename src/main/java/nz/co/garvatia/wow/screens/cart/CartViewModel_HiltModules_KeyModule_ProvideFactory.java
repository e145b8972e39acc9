package nz.co.garvatia.wow.screens.cart;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class CartViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(CartViewModel_HiltModules$KeyModule.provide());
  }
}
