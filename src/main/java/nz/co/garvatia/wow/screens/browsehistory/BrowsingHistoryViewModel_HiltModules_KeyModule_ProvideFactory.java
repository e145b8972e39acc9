package nz.co.garvatia.wow.screens.browsehistory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BrowsingHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<Boolean> {
  /**
   * Returns the key module's marker, which is always true.
   */
  public static boolean provide() {
    return Preconditions.checkNotNullFromProvides(BrowsingHistoryViewModel_HiltModules$KeyModule.provide());
  }
}
