package nz.co.garvatia.wow.screens.checkout;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class PaymentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  /**
   * Returns the view model key; null throws NullPointerException at provision.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PaymentViewModel_HiltModules$KeyModule.provide());
  }
}
