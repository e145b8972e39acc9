package nz.co.garvatia.wow.loyalty.ui;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class LoyaltyOloViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  /**
   * Returns the view model key; null throws NullPointerException at provision.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LoyaltyOloViewModel_HiltModules$KeyModule.provide());
  }
}
