/*
 * Creates the AppConfigService through NetworkingModules.provideAppConfigService from the given
 * TwgHttpLoggingInterceptor.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.networking.AppConfigService;
import nz.co.garvatia.wow.networking.TwgHttpLoggingInterceptor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class NetworkingModules_ProvideAppConfigServiceFactory implements Provider<AppConfigService> {
  // Takes the app's own TwgHttpLoggingInterceptor rather than OkHttp's HttpLoggingInterceptor,
  // which the OkHttpClient provider in this package takes.
  public static AppConfigService provideAppConfigService(NetworkingModules instance,
      TwgHttpLoggingInterceptor loggingInterceptor) {
    // A null service from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAppConfigService(loggingInterceptor));
  }
}
