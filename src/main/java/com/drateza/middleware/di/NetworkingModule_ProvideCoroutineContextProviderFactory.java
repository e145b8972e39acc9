/*
 * Hands Dagger the coroutine context provider from NetworkingModule.
 * Preconditions.checkNotNullFromProvides throws if the module method returns null.
 */
package com.drateza.middleware.di;

import com.drateza.middleware.networking.CoroutineContextProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class NetworkingModule_ProvideCoroutineContextProviderFactory implements Provider {
  public static CoroutineContextProvider provideCoroutineContextProvider(NetworkingModule networkingModule) {
    return Preconditions.checkNotNullFromProvides(networkingModule.provideCoroutineContextProvider());
  }
}
