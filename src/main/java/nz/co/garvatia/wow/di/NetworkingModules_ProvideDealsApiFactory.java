/*
 * Provides the DealsApi that NetworkingModules.provideDealsApi creates from an OkHttpClient.
 */
package nz.co.garvatia.wow.di;

import com.drateza.middleware.services.DealsApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class NetworkingModules_ProvideDealsApiFactory implements Provider<DealsApi> {
  // Works like the BrowseDealApi provider: the caller picks the OkHttpClient, and a null result
  // throws NullPointerException.
  public static DealsApi provideDealsApi(NetworkingModules instance, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideDealsApi(okHttpClient));
  }
}
