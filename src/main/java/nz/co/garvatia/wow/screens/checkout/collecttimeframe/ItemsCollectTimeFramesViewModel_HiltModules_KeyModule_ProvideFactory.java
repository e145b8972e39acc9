package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class ItemsCollectTimeFramesViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  /**
   * Returns the view model key; a null result throws NullPointerException at provision.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ItemsCollectTimeFramesViewModel_HiltModules$KeyModule.provide());
  }
}
