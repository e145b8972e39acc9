/*
 * Assembles the CheckoutStateManager from six dependencies, among them SharedPreferences,
 * schedulers and the tokenization service, by forwarding them to
 * ManagersModule.provideCheckoutStateManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.feature.addresses.manager.TemporaryAddressManager;
import com.drateza.middleware.services.WarehouseTokenizeService;
import com.synovo.common.rx.SchedulerProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.infrastructure.store.StoreManager;
import nz.co.garvatia.wow.managers.CheckoutStateManager;
import nz.co.garvatia.wow.managers.impl.UserManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideCheckoutStateManagerFactory implements Provider<CheckoutStateManager> {
  // Every dependency must be supplied by the caller, so a CheckoutStateManager cannot be built
  // before its UserManager, StoreManager and TemporaryAddressManager exist.
  public static CheckoutStateManager provideCheckoutStateManager(ManagersModule instance,
      SharedPreferences sharedPreferences, SchedulerProvider schedulers,
      WarehouseTokenizeService tokenizationService, UserManager userManager,
      StoreManager storeManager, TemporaryAddressManager temporaryAddressManager) {
    // The six arguments reach the module in the order they were received, and each has a distinct
    // type, so two of them cannot be swapped.
    return Preconditions.checkNotNullFromProvides(instance.provideCheckoutStateManager(sharedPreferences, schedulers, tokenizationService, userManager, storeManager, temporaryAddressManager));
  }
}
