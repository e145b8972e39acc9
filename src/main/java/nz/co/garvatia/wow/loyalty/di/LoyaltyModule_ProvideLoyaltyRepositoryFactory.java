/*
 * Supplies the LoyaltyRepository by handing the application, the tokenize warehouse service and
 * the login manager to the LoyaltyModule instance.
 */
package nz.co.garvatia.wow.loyalty.di;

import android.app.Application;

import com.drateza.middleware.services.WarehouseTokenizeService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.loyalty.service.LoyaltyRepository;
import nz.co.garvatia.wow.managers.LoginManager;

public abstract class LoyaltyModule_ProvideLoyaltyRepositoryFactory implements Provider<LoyaltyRepository> {
  public static LoyaltyRepository provideLoyaltyRepository(LoyaltyModule instance,
      Application application, WarehouseTokenizeService warehouseService,
      LoginManager loginManager) {
    // The tokenize service is passed under the name warehouseService, and the call throws instead
    // of returning null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoyaltyRepository(application, warehouseService, loginManager));
  }
}
