/*
 * Static Dagger factory that supplies the splash screen view model's string key. It fails fast on
 * null.
 */
package nz.co.garvatia.wow.boot;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class SplashScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SplashScreenViewModel_HiltModules$KeyModule.provide());
  }
}
