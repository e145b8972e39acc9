package nz.co.garvatia.wow.screens.browsehistory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class BrowsingHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  /**
   * Returns the view model key; a null result throws NullPointerException at provision.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BrowsingHistoryViewModel_HiltModules$KeyModule.provide());
  }
}
