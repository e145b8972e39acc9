/*
 * Hands out the ProductAvailabilityAlertDao by asking DatabaseModule for it from the given
 * WarehouseDatabase, so a database must be available before the DAO can be obtained.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.db.ProductAvailabilityAlertDao;
import nz.co.garvatia.wow.db.WarehouseDatabase;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class DatabaseModule_ProvideProductAvailabilityAlertDaoFactory implements Provider<ProductAvailabilityAlertDao> {
  public static ProductAvailabilityAlertDao provideProductAvailabilityAlertDao(
      DatabaseModule instance, WarehouseDatabase db) {
    // Null from the module raises NullPointerException rather than producing a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideProductAvailabilityAlertDao(db));
  }
}
