/*
 * Gets the ProductDao from the WarehouseDatabase through DatabaseModule.provideProductDao.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.db.ProductDao;
import nz.co.garvatia.wow.db.WarehouseDatabase;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class DatabaseModule_ProvideProductDaoFactory implements Provider<ProductDao> {
  // The database is a required argument, so it must exist when this runs, and the result is
  // null-checked before it is returned.
  public static ProductDao provideProductDao(DatabaseModule instance, WarehouseDatabase db) {
    return Preconditions.checkNotNullFromProvides(instance.provideProductDao(db));
  }
}
