/*
 * Assembles a WishlistRepository from a MiddlewareApi, SharedPreferences, a WishlistDao and the
 * TwgCoreUiLib by forwarding all four to CommonRepositoriesModule.provideWishlistRepositoryV2 in
 * that order.
 */
package com.drateza.coreui.injection;

import android.content.SharedPreferences;

import com.drateza.coreui.TwgCoreUiLib;
import com.drateza.coreui.database.wishlist.WishlistDao;
import com.drateza.coreui.repositories.wishlist.WishlistRepository;
import com.drateza.middleware.services.MiddlewareApi;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CommonRepositoriesModule_ProvideWishlistRepositoryV2Factory implements Provider {
  public static WishlistRepository provideWishlistRepositoryV2(CommonRepositoriesModule instance,
      MiddlewareApi middlewareApi, SharedPreferences preferences, WishlistDao dao,
      TwgCoreUiLib twgCoreUiLib) {
    // WishlistDao is the type that DatabasesModule_ProvideWishListDaoFactory returns, and a null
    // repository from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideWishlistRepositoryV2(middlewareApi, preferences, dao, twgCoreUiLib));
  }
}
