/*
 * Gets a WishlistDao from a WishlistDatabase through DatabasesModule.provideWishListDao.
 */
package com.drateza.coreui.injection;

import com.drateza.coreui.database.wishlist.WishlistDao;
import com.drateza.coreui.database.wishlist.WishlistDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DatabasesModule_ProvideWishListDaoFactory implements Provider {
  public static WishlistDao provideWishListDao(DatabasesModule instance,
      WishlistDatabase wishlistDatabase) {
    // A WishlistDatabase must exist before this call, and a null DAO from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideWishListDao(wishlistDatabase));
  }
}
