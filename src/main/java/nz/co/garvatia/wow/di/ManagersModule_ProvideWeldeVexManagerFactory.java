/*
 * Builds the WeldeVexManager from the CartManager, SharedPreferences and the WeldeVexApiRepository
 * through ManagersModule.provideWeldeVexManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager;
import nz.co.garvatia.wow.shared.CartManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideWeldeVexManagerFactory implements Provider<WeldeVexManager> {
  // Takes a CartManager as input, and the CartManager provider method in turn needs
  // SharedPreferences and the AppSession, so those must be available first.
  public static WeldeVexManager provideWeldeVexManager(ManagersModule instance,
      CartManager cartManager, SharedPreferences preferences,
      WeldeVexApiRepository weldeVexApiRepository) {
    // A null manager from the module becomes a NullPointerException instead of a return value.
    return Preconditions.checkNotNullFromProvides(instance.provideWeldeVexManager(cartManager, preferences, weldeVexApiRepository));
  }
}
