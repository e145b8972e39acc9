/*
 * Builds the addresses feature's TemporaryAddressManager from SharedPreferences through
 * ManagersModule.provideTemporaryAddressManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.feature.addresses.manager.TemporaryAddressManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideTemporaryAddressManagerFactory implements Provider<TemporaryAddressManager> {
  // A TemporaryAddressManager is one of the six inputs of the CheckoutStateManager provider method
  // in this package.
  public static TemporaryAddressManager provideTemporaryAddressManager(ManagersModule instance,
      SharedPreferences sharedPreferences) {
    // Null from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideTemporaryAddressManager(sharedPreferences));
  }
}
