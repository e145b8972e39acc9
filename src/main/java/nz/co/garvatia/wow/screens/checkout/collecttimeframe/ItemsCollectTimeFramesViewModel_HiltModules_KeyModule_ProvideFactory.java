package nz.co.garvatia.wow.screens.checkout.collecttimeframe;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class ItemsCollectTimeFramesViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(ItemsCollectTimeFramesViewModel_HiltModules$KeyModule.provide());
  }
}
