/*
 * Builds the LocalProductRepository through the RepositoryModule companion, passing the DAOs for
 * products, wishlist entries and availability alerts, plus the config manager and analytics.
 */
package nz.co.garvatia.wow.di;

import com.drateza.analytics.Analytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.db.ProductAvailabilityAlertDao;
import nz.co.garvatia.wow.db.ProductDao;
import nz.co.garvatia.wow.db.ProductInWishlistDao;
import nz.co.garvatia.wow.repository.inDb.LocalProductRepository;

public abstract class RepositoryModule_ProvideLocalProductRepositoryFactory implements Provider<LocalProductRepository> {
  public static LocalProductRepository provideLocalProductRepository(RepositoryModule.Companion instance,
      ProductDao localProductDao, ProductInWishlistDao productInWishList,
      ProductAvailabilityAlertDao productAvailabilityAlert, ConfigManager configManager,
      Analytics analytics) {
    // Arguments pass through in their declared order, and checkNotNullFromProvides throws if the
    // companion returns null, so dependants never receive a null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideLocalProductRepository(localProductDao, productInWishList, productAvailabilityAlert, configManager, analytics));
  }
}
