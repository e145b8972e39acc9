/*
 * Provides the wish-list DAO by passing the WarehouseDatabase to
 * DatabaseModule.provideProductInWishlistDao.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.db.ProductInWishlistDao;
import nz.co.garvatia.wow.db.WarehouseDatabase;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class DatabaseModule_ProvideProductInWishlistDaoFactory implements Provider<ProductInWishlistDao> {
  // The module and the database are explicit arguments, so the DAO always comes from whichever
  // WarehouseDatabase instance is passed here.
  public static ProductInWishlistDao provideProductInWishlistDao(DatabaseModule instance,
      WarehouseDatabase warehouseDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideProductInWishlistDao(warehouseDatabase));
  }
}
