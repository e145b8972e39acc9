/*
 * Assembles the LogoutManager from seven inputs through ManagersModule.providesLogoutManager. They
 * include the login and checkout state managers, the order-history, reviews and wish-list
 * repositories, a coroutine context provider and the AppSession.
 */
package nz.co.garvatia.wow.di;

import com.drateza.coreui.repositories.wishlist.WishlistRepository;
import com.drateza.middleware.networking.CoroutineContextProvider;
import com.drateza.middleware.session.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.managers.CheckoutStateManager;
import nz.co.garvatia.wow.managers.LoginManager;
import nz.co.garvatia.wow.managers.LogoutManager;
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy;
import nz.co.garvatia.wow.repository.ReviewsRepository;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvidesLogoutManagerFactory implements Provider<LogoutManager> {
  // Depends on both a LoginManager and a CheckoutStateManager, so it sits above those two in the
  // dependency order and can only be built once both exist.
  public static LogoutManager providesLogoutManager(ManagersModule instance,
      LoginManager loginManager, CheckoutStateManager checkoutStateManager,
      OrderHistoryRepositoryLegacy orderHistoryRepository,
      ReviewsRepository reviewsRepository, WishlistRepository wishlistRepository,
      CoroutineContextProvider contextProvider, AppSession appSession) {
    // The seven arguments are forwarded in the order received, and the result is null-checked, so
    // a null throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesLogoutManager(loginManager, checkoutStateManager, orderHistoryRepository, reviewsRepository, wishlistRepository, contextProvider, appSession));
  }
}
