/*
 * Serves the AddressSearchViewModel key string as a javax.inject Provider; get delegates to the
 * static provide.
 */
package nz.co.garvatia.wow.screens.checkout;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AddressSearchViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    // Dagger's Preconditions check throws if the key module returns null.
    return Preconditions.checkNotNullFromProvides(AddressSearchViewModel_HiltModules$KeyModule.provide());
  }
}
