/*
 * Exposes that key as a raw Provider: get and the static provide both return it, and
 * checkNotNullFromProvides throws if it is null.
 */
package nz.co.garvatia.wow.loyalty.wallet;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoyaltyWalletViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LoyaltyWalletViewModel_HiltModules$KeyModule.provide());
  }
}
