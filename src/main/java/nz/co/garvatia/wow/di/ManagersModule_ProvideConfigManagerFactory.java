/*
 * Builds the ConfigManager from the middleware API, SharedPreferences and a coroutine context
 * provider by forwarding them to ManagersModule.provideConfigManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.middleware.networking.CoroutineContextProvider;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.ConfigManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideConfigManagerFactory implements Provider<ConfigManager> {
  // The Config, CartHelper and WarehouseAppWorkManager provider methods in this package each take
  // a ConfigManager as input, so they need one built here or elsewhere first.
  public static ConfigManager provideConfigManager(ManagersModule instance,
      MiddlewareApi middlewareApi, SharedPreferences sharedPref,
      CoroutineContextProvider coroutinesContextProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfigManager(middlewareApi, sharedPref, coroutinesContextProvider));
  }
}
