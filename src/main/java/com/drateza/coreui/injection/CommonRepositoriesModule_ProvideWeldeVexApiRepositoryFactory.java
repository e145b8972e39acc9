/*
 * Builds a WeldeVexApiRepository from a WeldeVexApiService and Android SharedPreferences by
 * delegating to CommonRepositoriesModule, and unlike most repositories here it takes no
 * MiddlewareApi.
 */
package com.drateza.coreui.injection;

import android.content.SharedPreferences;

import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository;
import com.drateza.middleware.services.WeldeVexApiService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideWeldeVexApiRepositoryFactory implements Provider {
  public static WeldeVexApiRepository provideWeldeVexApiRepository(
      CommonRepositoriesModule instance, WeldeVexApiService weldeVexApiService,
      SharedPreferences preferences) {
    // The service and preferences pass through untouched, and a null repository result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideWeldeVexApiRepository(weldeVexApiService, preferences));
  }
}
