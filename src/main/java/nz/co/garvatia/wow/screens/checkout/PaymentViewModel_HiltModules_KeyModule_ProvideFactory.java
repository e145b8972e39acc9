package nz.co.garvatia.wow.screens.checkout;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PaymentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(PaymentViewModel_HiltModules$KeyModule.provide());
  }
}
