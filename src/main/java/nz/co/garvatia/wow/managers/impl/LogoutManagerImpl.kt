/*
 * Runs the app-wide logout. It marks AppSession to reload the home screen and logs the session
 * out, then calls onUserLogOut on each injected IManager, posts a LogoutEvent on the Rx bus, and
 * clears the order-history and review-vote caches. Wishlist clearing is launched on the IO context
 * and can finish after logout returns.
 */
package nz.co.garvatia.wow.managers.impl

import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.session.AppSession

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import nz.co.garvatia.wow.managers.IManager
import nz.co.garvatia.wow.managers.LogoutManager
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.repository.ReviewsRepository

import timber.log.Timber

class LogoutManagerImpl(
    private val managers: Set<@JvmSuppressWildcards IManager>,
    private val orderHistoryRepository: OrderHistoryRepositoryLegacy,
    private val reviewsRepository: ReviewsRepository,
    private val wishlistRepository: WishlistRepository,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val appSession: AppSession,
) : LogoutManager {
    /**
     * Failures in the background wishlist clearing are only logged and never reach the caller of
     * logout.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        Timber.e(exception)
    }

    @Synchronized
    override fun logout() {
        appSession.shouldReloadHomeScreen = true
        // AppSession is logged out before the managers run, so any manager reading isLoggedIn()
        // sees the signed-out state.
        appSession.onUserLogout()
        for (manager in managers) {
            manager.onUserLogOut()
        }
        RxEventBus.getInstance().post(RxEvents.LogoutEvent())
        orderHistoryRepository.clearCache()
        reviewsRepository.clearLocalVotesCache()

        // This is a new scope not tied to any lifecycle; nothing waits for or cancels this job.
        CoroutineScope(coroutineContextProvider.IO).launch(exceptionHandler) {
            wishlistRepository.clearWishlist()
        }
    }
}
