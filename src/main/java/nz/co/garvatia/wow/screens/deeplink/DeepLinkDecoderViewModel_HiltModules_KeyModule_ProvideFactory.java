/*
 * Static Dagger factory that returns the decoder's string key from the key module and throws if it
 * is null.
 */
package nz.co.garvatia.wow.screens.deeplink;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class DeepLinkDecoderViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DeepLinkDecoderViewModel_HiltModules$KeyModule.provide());
  }
}
