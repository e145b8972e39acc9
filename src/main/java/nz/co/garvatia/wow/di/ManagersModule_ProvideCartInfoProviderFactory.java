/*
 * Obtains the addresses feature's CartInfoProvider from the CartManager through
 * ManagersModule.provideCartInfoProvider.
 */
package nz.co.garvatia.wow.di;

import com.drateza.feature.addresses.data.CartInfoProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.shared.CartManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideCartInfoProviderFactory implements Provider<CartInfoProvider> {
  public static CartInfoProvider provideCartInfoProvider(ManagersModule instance,
      CartManager cartManager) {
    // A null provider from the module results in a NullPointerException instead of a null return
    // value.
    return Preconditions.checkNotNullFromProvides(instance.provideCartInfoProvider(cartManager));
  }
}
