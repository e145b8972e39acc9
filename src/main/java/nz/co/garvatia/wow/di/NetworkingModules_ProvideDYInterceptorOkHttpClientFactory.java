/*
 * Builds an OkHttpClient from OkHttp's HttpLoggingInterceptor and the WeldeVexApiHeaderInterceptor
 * through NetworkingModules.provideDYInterceptorOkHttpClient.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.networking.WeldeVexApiHeaderInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class NetworkingModules_ProvideDYInterceptorOkHttpClientFactory implements Provider<OkHttpClient> {
  // Both interceptors are forwarded unchanged, logging first and header second, to the module
  // method, which alone decides what client is built from them.
  public static OkHttpClient provideDYInterceptorOkHttpClient(NetworkingModules instance,
      HttpLoggingInterceptor loggingInterceptor,
      WeldeVexApiHeaderInterceptor apiHeaderInterceptor) {
    // The built client is null-checked before it is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideDYInterceptorOkHttpClient(loggingInterceptor, apiHeaderInterceptor));
  }
}
