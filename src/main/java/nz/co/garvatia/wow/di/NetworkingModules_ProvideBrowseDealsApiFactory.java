/*
 * Supplies the BrowseDealApi that NetworkingModules.provideBrowseDealsApi builds from an
 * OkHttpClient.
 */
package nz.co.garvatia.wow.di;

import com.drateza.middleware.services.BrowseDealApi;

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
public abstract class NetworkingModules_ProvideBrowseDealsApiFactory implements Provider<BrowseDealApi> {
  // The OkHttpClient passed in is the one forwarded to the module; this method does not pick a
  // client itself.
  public static BrowseDealApi provideBrowseDealsApi(NetworkingModules instance,
      OkHttpClient okHttpClient) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideBrowseDealsApi(okHttpClient));
  }
}
