package nz.co.garvatia.wow.loyalty.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class LoyaltyOloViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(LoyaltyOloViewModel_HiltModules$KeyModule.provide());
  }
}
