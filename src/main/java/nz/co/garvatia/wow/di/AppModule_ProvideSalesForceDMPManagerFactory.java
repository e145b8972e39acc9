/*
 * Supplies the SalesForceDMPManager by passing the config manager and analytics to the AppModule
 * instance, which alone decides how the manager is built.
 */
package nz.co.garvatia.wow.di;

import com.drateza.analytics.Analytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.infrastructure.managers.SalesForceDMPManager;

public abstract class AppModule_ProvideSalesForceDMPManagerFactory implements Provider<SalesForceDMPManager> {
  public static SalesForceDMPManager provideSalesForceDMPManager(AppModule instance,
      ConfigManager configManager, Analytics analytics) {
    // A null from the module makes this call throw instead of returning.
    return Preconditions.checkNotNullFromProvides(instance.provideSalesForceDMPManager(configManager, analytics));
  }
}
