/*
 * Exposes the ManageAddressesViewModel key as a raw Provider: get delegates to the static provide,
 * which throws if the key is null.
 */
package nz.co.garvatia.wow.screens.addresses;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManageAddressesViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ManageAddressesViewModel_HiltModules$KeyModule.provide());
  }
}
