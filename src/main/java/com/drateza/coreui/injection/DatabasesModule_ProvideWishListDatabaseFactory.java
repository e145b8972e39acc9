/*
 * Creates the WishlistDatabase for the given Application through
 * DatabasesModule.provideWishListDatabase.
 */
package com.drateza.coreui.injection;

import android.app.Application;

import com.drateza.coreui.database.wishlist.WishlistDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class DatabasesModule_ProvideWishListDatabaseFactory implements Provider {
  public static WishlistDatabase provideWishListDatabase(DatabasesModule instance,
      Application application) {
    // The result has the type that provideWishListDao takes, and a null database throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideWishListDatabase(application));
  }
}
